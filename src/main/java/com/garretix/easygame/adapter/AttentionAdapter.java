/*
 * Shows followed games as rows looked up by id in GameCache, and filters them by name. Each row
 * shows the game's name, maker, like count, non-empty tags as inflated chips, and a rounded logo.
 * On its first call, getFilter copies the current ids into mAllData. Filtering searches that copy
 * through GameCache, and publishResults swaps the adapter's list for the matches. The copy must
 * therefore be taken while the list is still complete.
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

public class AttentionAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements Filterable {
    // Full list captured before the first filtering, so later queries search every id.
    private List<String> mAllData;

    /**
     * Passes layout id 0 to the base adapter; this class sets no row layout of its own.
     */
    protected AttentionAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindAttentionItem(helper, item);
    }

    protected void bindAttentionItem(BaseViewHolder helper, String item) {
        GameItem gameItem = GameCache.getInstance().getGame(item);
        // An id with no cached game returns early and leaves the recycled row's views as they were
        // last bound.
        if (gameItem == null) {
            return;
        }
        helper.setText(R.id.tv_name, gameItem.name)
                .setText(R.id.tv_factory, "厂商：" + gameItem.factory)
                .setText(R.id.tv_favorite_value, String.valueOf(gameItem.like_num));
        FlexboxLayout flexboxLayout = helper.getView(R.id.fl_tag);
        // Recycled rows still hold chips from their previous game, so the container is cleared
        // before tags are added.
        flexboxLayout.removeAllViews();
        if (gameItem.tags != null && gameItem.tags.size() > 0) {
            // Removes blank and null tags from the cached game's own list, so the change lasts for
            // every later bind of that game.
            gameItem.tags.removeAll(Arrays.asList("",null));
            for (String tag : gameItem.tags) {
                TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.rv_tag_item, null);
                tagView.setText(tag);
                tagView.setBackgroundResource(R.drawable.shape_tags_rect_bg);
                flexboxLayout.addView(tagView);
            }
        }
        ImageLoader.loadRoundedUrlImage(mContext, gameItem.logo, 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));
    }

    @Override
    public Filter getFilter() {
        if (null == mAllData) {
            mAllData = new ArrayList<>(getData());
        }
        final List<String> originList = mAllData;
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<String> filterList = new ArrayList<>();
                for (String item : originList) {
                    GameItem gameItem = GameCache.getInstance().getGame(item);
                    // An empty query matches every id whose game is cached, because contains of an
                    // empty sequence is true. Ids missing from the cache are always dropped.
                    if (gameItem != null && (gameItem.name.startsWith(charSequence.toString()) || gameItem.name.contains(charSequence))) {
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
                List<String> resultList = (ArrayList<String>) filterResults.values;
                // The adapter's list is replaced in place by the matches; mAllData keeps the full
                // list for later filters.
                getData().clear();
                getData().addAll(resultList);
                AttentionAdapter.this.notifyDataSetChanged();
            }
        };
    }
}
