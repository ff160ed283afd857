/*
 * Shows discover-page games in one of two looks and opens the video player screen when a row is
 * tapped. In mode 2, each row gets a name background built from the game's color theme, a numbered
 * rank badge and a background image. In any other mode, a row shows only a rounded logo. The
 * adapter is its own item-click listener, and a click passes the current key, title, mode and
 * position with the game id. So setKey and setMode must run before rows are tapped for those
 * extras to reflect them.
 */
package com.garretix.easygame.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.util.ImageLoader;

import java.util.List;

public class DiscoverGameAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * This holds badges for ranks 1 to 3, followed by the default badge, and is indexed by layout
     * position.
     */
    int[] rankIcons = new int[]
            {R.drawable.ic_hot_1, R.drawable.ic_hot_2, R.drawable.ic_hot_3, R.drawable.ic_hot_default};

    private String title;
    private String key;
    private int mode;

    public DiscoverGameAdapter(int layoutResId, String title, List<GameItem> data) {
        super(layoutResId, data);
        this.title = title;
        // The key defaults to the title until setKey replaces it.
        setKey(title);
        setOnItemClickListener(this);
    }

    public DiscoverGameAdapter(String title, List<GameItem> data) {
        super(R.layout.rv_find_image_text_item, data);
        this.title = title;
        setKey(title);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        bindGame(helper, item);
    }

    protected void bindGame(BaseViewHolder holder, GameItem item) {
        // A null item leaves the row with whatever the recycled view already showed.
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_name, item.name);

        if (mode == 2) {
            try {
                // "#a,#b" gives a two-stop gradient. A single color fills both stops, which gives
                // a flat fill. A null theme throws, and the catch handles it.
                String[] colors = item.colorTheme.split(",");
                int[] int_colors = new int[2];
                if (colors.length > 0) {
                    int_colors[0] = Color.parseColor(colors[0]);
                }
                if (colors.length > 1) {
                    int_colors[1] = Color.parseColor(colors[1]);
                } else {
                    int_colors[1] = int_colors[0];
                }
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, int_colors);
                holder.getView(R.id.tv_name).setBackground(gd);
            } catch (Throwable throwable) {
                // The fallback parses the whole theme as one solid color, an empty theme uses the
                // default color, and a bad string reaches the inner catch.
                try {
                    holder.getView(R.id.tv_name).setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.colorTheme) ? "#66131c62" : item.colorTheme));
                } catch (IllegalArgumentException e) {
                    holder.getView(R.id.tv_name).setBackgroundColor(Color.parseColor("#66131c62"));
                }
            }
            int rank = holder.getLayoutPosition();
            // positions beyond the icon list fall back to the default rank icon
            try {
                // The chained calls run in order, so the text and visibility are set before the
                // icon lookup. Row 0 shows "1" with the first badge, and row 3 shows "4" with the
                // default badge. Row 4 reads past the array, and the catch then sets the default
                // badge.
                holder.setText(R.id.tv_rank, String.valueOf(++rank)).setGone(R.id.tv_rank, true).setBackgroundRes(R.id.tv_rank, rankIcons[holder.getLayoutPosition()]);
            } catch (Exception e) {
                holder.setBackgroundRes(R.id.tv_rank, R.drawable.ic_hot_default);
            }
            ImageLoader.loadUrlImage(mContext, item.bgImg, R.drawable.shape_loading_bg, holder.getView(R.id.iv_icon));

        } else {
            ImageLoader.loadRoundedUrlImage(mContext, item.logo, 12, R.drawable.ic_game_logo_default, holder.getView(R.id.iv_icon));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read back from the adapter by the clicked position, and a null item opens
        // nothing.
        GameItem item = (GameItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        intent.putExtra("game_id", item.item_id);
        // The mode travels as "type", while "page" is always "discover".
        intent.putExtra("type", mode);
        intent.putExtra("page", "discover");
        mContext.startActivity(intent);

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
