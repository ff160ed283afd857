/*
 * Shows GameItem rows with name, maker, like count, non-empty tag chips and a rounded logo, and
 * filters them by name. The two-argument constructor uses the top-list layout and can mark the
 * first three rows with rank badges; the one-argument one uses the attention layout. On its first
 * call, getFilter copies the current list into mAllData and filters that copy. publishResults then
 * replaces the adapter's list with the matches.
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
import com.garretix.easygame.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> implements Filterable {

    /**
     * When true, rows at the first three data positions get a rank badge in iv_top, and later rows
     * hide it.
     */
    boolean showTop;
    /**
     * Indexed by data position, so it covers positions 0 to 2 only.
     */
    int[] topIconResIds = new int[]{R.drawable.ic_top1, R.drawable.ic_top2, R.drawable.ic_top3};
    // Full list captured before the first filtering, so later queries search every game.
    private List<GameItem> mAllData;

    public GameAdapter(boolean showTop, List<GameItem> data) {
        super(R.layout.rv_top_item, data);
        this.showTop = showTop;

    }

    /**
     * showTop stays false here, so the rank badge logic never runs.
     */
    public GameAdapter(List<GameItem> data) {
        super(R.layout.rv_attention_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        bindGame(helper, item);
    }

    protected void bindGame(BaseViewHolder helper, GameItem item) {
        if (item == null) {
            return;
        }

        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_factory, "厂商：" + item.factory)
                .setText(R.id.tv_favorite_value, String.valueOf(item.like_num));

        FlexboxLayout flexboxLayout = helper.getView(R.id.fl_tag);
        flexboxLayout.removeAllViews();
        if (item.tags != null && item.tags.size() > 0) {
            // Strips blank and null tags from the item's own list, so the change persists in the
            // shared GameItem.
            item.tags.removeAll(Arrays.asList("", null));
            for (String tag : item.tags) {
                TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.rv_tag_item, null);
                tagView.setText(tag);
                tagView.setBackgroundResource(R.drawable.shape_tags_rect_bg);
                flexboxLayout.addView(tagView);
            }
        }
        ImageLoader.loadRoundedUrlImage(mContext, item.logo, 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));

        if (showTop) {
            // Subtracting header views turns layout position into data position. With one header,
            // layout position 3 is data position 2 and gets the third badge.
            if ((helper.getLayoutPosition() - getHeaderLayoutCount()) < 3) {
                helper.setImageResource(R.id.iv_top, topIconResIds[helper.getLayoutPosition() - getHeaderLayoutCount()]);
                helper.setGone(R.id.iv_top, true);
            } else {
                // A recycled row that once showed a badge must hide it explicitly.
                helper.setGone(R.id.iv_top, false);
            }
        }
    }

    @Override
    public Filter getFilter() {
        if (null == mAllData) {
            mAllData = new ArrayList<>(getData());
        }
        final List<GameItem> sourceList = mAllData;
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<GameItem> filterList = new ArrayList<>();
                List<GameItem> originList = sourceList;
                for (GameItem item : originList) {
                    // An empty query keeps every game, because any string contains the empty
                    // sequence.
                    if (item.name.startsWith(charSequence.toString()) || item.name.contains(charSequence)) {
                        filterList.add(item);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.count = filterList.size();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                List<GameItem> resultList = (ArrayList<GameItem>) filterResults.values;
                // The adapter's list is replaced in place by the matches; mAllData keeps the full
                // list for later filters.
                getData().clear();
                getData().addAll(resultList);
                notifyDataSetChanged();
            }
        };
    }

}
