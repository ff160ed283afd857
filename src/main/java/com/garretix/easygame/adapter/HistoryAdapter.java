/*
 * Binds play-history rows to a draggable list, looking up each entry's game in GameCache before
 * showing its name, maker, like count and rounded logo. It also filters by game name. getFilter
 * copies the current data into mAllData on its first call, performFiltering keeps the entries
 * whose cached game name matches the query, and publishResults writes the matches back into the
 * adapter's own list and redraws. The copy is made only once, so items added to the adapter after
 * the first getFilter call are not searched.
 */
package com.garretix.easygame.adapter;

import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseItemDraggableAdapter
        implements Filterable {

    // Full list captured before the first filtering, so later queries search every entry.
    private List<HistoryPlay> mAllData;

    /**
     * Looks up the game for item.gameId in GameCache; rows whose game is no longer cached are not
     * bound.
     */
    protected void bindHistory(BaseViewHolder holder, HistoryPlay item) {
        GameItem game = GameCache.getInstance().getGame(item.gameId);
        if (game == null) {
            return;
        }
        // The maker text gets a fixed caption prefix, and like_num is shown as plain decimal text.
        holder.setText(R.id.tv_name, game.name)
                .setText(R.id.tv_factory, "厂商：" + game.factory)
                .setText(R.id.tv_favorite_value, String.valueOf(game.like_num));

        ImageLoader.loadRoundedUrlImage(mContext, game.logo, 8,
                R.drawable.ic_game_logo_default, (ImageView) holder.getView(R.id.iv_icon));

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHistory(helper, (HistoryPlay) item);
    }

    @Override
    public Filter getFilter() {
        // The copy is made only on the first request, before any filter result has shrunk
        // getData().
        if (null == mAllData) {
            mAllData = new ArrayList<>((List<HistoryPlay>) getData());
        }
        final List<HistoryPlay> datas = mAllData;
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<HistoryPlay> newDatas = new ArrayList<>();
                for (HistoryPlay item : datas) {
                    GameItem game = GameCache.getInstance().getGame(item.gameId);
                    // The match is a case-sensitive substring test, since startsWith adds nothing
                    // beyond contains. Query "ar" keeps "Star" but not "Arena", an empty query
                    // keeps every entry whose game is cached, and entries with no cached game are
                    // dropped.
                    if (game != null && (game.name.startsWith(constraint.toString()) || game.name.contains(constraint))) {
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
                ArrayList<HistoryPlay> datas = (ArrayList<HistoryPlay>) results.values;

                // Clears and refills the list that getData returns, so afterwards the adapter's
                // backing list holds only the matches.
                getData().clear();
                getData().addAll(datas);
                int count = results.count;
                notifyDataSetChanged();
            }
        };
    }

    protected HistoryAdapter() {
        // Protected, so only subclasses or code in this package can create instances.
        super(null);
    }

}
