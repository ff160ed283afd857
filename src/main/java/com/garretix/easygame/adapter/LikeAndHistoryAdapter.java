/*
 * Shows GameItem rows with name, maker, like count and rounded logo, and marks each game online or
 * offline depending on whether GameCache still holds its item_id. Online rows get dark text and
 * one inflated tag view per non-empty tag inside a FlexboxLayout. Offline rows get lighter text
 * and a visible offline badge. getFilter narrows the list by name. The first filtering run copies
 * the current data into mAllData, and every later run matches against that copy and writes the
 * result into the adapter's own list.
 */
package com.garretix.easygame.adapter;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LikeAndHistoryAdapter extends BaseQuickAdapter<GameItem,BaseViewHolder>
        implements Filterable {

    // Full list captured before the first filtering, so later queries search every game.
    private List<GameItem> mAllData;

    public LikeAndHistoryAdapter(List<GameItem> data) {
        super(R.layout.rv_like_and_history_item, data);
    }

    protected void bindGame(BaseViewHolder holder, GameItem item) {

        // A null row is skipped, and its recycled view keeps whatever it showed last.
        if (null == item) {
            return;
        }
        holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_factory, "厂商：" + item.factory)
                .setText(R.id.tv_favorite_value, String.valueOf(item.like_num));

        ImageLoader.loadRoundedUrlImage(mContext, item.logo, 8, R.drawable.ic_game_logo_default,
                (ImageView) holder.getView(R.id.iv_icon));
        FlexboxLayout flexboxLayout = holder.getView(R.id.fl_tag);
        // A recycled holder still carries the tag views of its previous row, so they are cleared
        // before any are added.
        flexboxLayout.removeAllViews();
        //检查游戏是否已下线
        boolean isExisted = GameCache.getInstance().getGame(item.item_id) != null;
        if (isExisted) {
            // Holders are reused between online and offline rows, so each branch sets the text
            // colors and the badge visibility again.
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.dark_text_color))
                    .setGone(R.id.iv_offline, Boolean.FALSE)
                    .setTextColor(R.id.tv_factory, mContext.getResources().getColor(R.color.dark_text_color));
            //创建并添加tag标签
            if (null != item.tags && item.tags.size()>0) {
                // Removes empty strings and nulls from item.tags itself, so for example ["RPG",
                // "", null] becomes ["RPG"] before the views are built.
                item.tags.removeAll(Arrays.asList(new String[]{"",null}));
                for (String tag : item.tags) {
                    // Inflated with no parent, so the layout's root layout parameters are not
                    // applied.
                    TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.rv_tag_item, null);
                    tagView.setText(tag);
                    tagView.setBackgroundResource(R.drawable.shape_tags_rect_bg);
                    flexboxLayout.addView(tagView);
                }
            }
        } else {
            holder.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.sub_light_text_color))
                    .setGone(R.id.iv_offline, Boolean.TRUE)
                    .setTextColor(R.id.tv_factory, mContext.getResources().getColor(R.color.sub_light_text_color));
            // Loads the offline badge as a rounded local drawable, using the same resource as its
            // placeholder.
            ImageLoader.loadRoundedResImage(mContext, R.drawable.ic_offline, 8,
                    R.drawable.ic_offline, (ImageView) holder.getView(R.id.iv_offline));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        bindGame(helper, item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The copy is made inside performFiltering, which Filter runs on a worker thread,
                // rather than when getFilter is called.
                if (null == mAllData) {
                    mAllData = new ArrayList<>(getData());
                }
                List<GameItem> datas = mAllData;
                ArrayList<GameItem> newDatas = new ArrayList<>();
                for (GameItem item : datas) {
                    // A case-sensitive substring match on item.name, so an empty query keeps every
                    // game.
                    if (item.name.startsWith(constraint.toString()) || item.name.contains(constraint)) {
                        newDatas.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.count = newDatas.size();
                results.values = newDatas;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<GameItem> datas = (ArrayList<GameItem>) results.values;

                // The adapter's live list is overwritten in place, and the full set remains only
                // in mAllData.
                getData().clear();
                getData().addAll(datas);
                int count = results.count;
                notifyDataSetChanged();
            }
        };
    }
}
