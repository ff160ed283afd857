/*
 * Binds each category entry into a list row with its title, a play-count label, a cover image and
 * a tinted cover background. The cover URL is the item's own image, or a URL looked up in the
 * shared game cache by item id when that image is empty. The color string is parsed either into a
 * two-stop left-to-right gradient or into one solid color. Any parse failure falls back to a fixed
 * translucent color.
 */
package com.garretix.easygame.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.CategoryItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.util.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<CategoryItem, BaseViewHolder> {

    public CategoryAdapter(@Nullable List<CategoryItem> data) {
        super(R.layout.rv_category_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryItem item) {
        bindCategory(helper, item);
    }

    protected void bindCategory(BaseViewHolder holder, CategoryItem item) {
        // The play count is joined to a fixed suffix by string concatenation, so a count of 0
        // still shows.
        holder.setText(R.id.tv_name, item.title).setText(R.id.tv_play_num, item.list_size + "人在玩");
        ImageView imageView = holder.getView(R.id.iv_item_img);
        // TextUtils.isEmpty treats both null and "" as empty, so either one triggers the cache
        // lookup.
        ImageLoader.loadUrlImage(mContext, TextUtils.isEmpty(item.image) ? GameCache.getInstance().getCoverUrl(item.id) : item.image, R.drawable.shape_loading_bg, imageView);

        // resolution holds either a single color or two comma-separated colors for a gradient
        try {
            // A null resolution throws here, and the Throwable catch below turns that into the
            // fallback color.
            if (item.resolution.contains(",")) {
                String[] colors = item.resolution.split(",");
                // "#ff0000,#00ff00" gives two stops. Parts after the second are ignored, and if
                // only one part survives the split, the second stop stays 0.
                int[] int_colors = new int[2];
                if (colors.length > 0) {
                    int_colors[0] = Color.parseColor(colors[0]);
                }
                if (colors.length > 1) {
                    int_colors[1] = Color.parseColor(colors[1]);
                }
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, int_colors);
                holder.getView(R.id.ll_cover).setBackground(gd);
            } else {
                holder.getView(R.id.ll_cover).setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.resolution) ? "#66131c62" : item.resolution));
            }
        } catch (Throwable throwable) {
            // Color.parseColor throws IllegalArgumentException on malformed strings, and that
            // exception ends up here.
            holder.getView(R.id.ll_cover).setBackgroundColor(Color.parseColor("#66131c62"));
        }
    }
}
