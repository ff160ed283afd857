/*
 * Shows search results in a list, without a presenter; the host feeds the data through
 * showSearchResults. Each call replaces both the list and the listener that receives the id of a
 * tapped game.
 */
package com.garretix.easygame.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.adapter.GameAdapter;
import com.garretix.easygame.base.BaseFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.util.DividerFactory;

import java.util.List;

/**
 * Search results of SearchActivity, which shows and hides this fragment as the query changes.
 * Tapping a game hands its id to the listener.
 */
public class SearchResultFragment extends BaseFragment {

    public interface OnKeywordSelectedListener {
        void onKeywordSelected(String gameId);
    }

    private GameAdapter adapter;
    /**
     * Replaced on every showSearchResults call; it stays null until the first call, so taps before
     * that do nothing.
     */
    private OnKeywordSelectedListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_view;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: the data only comes from showSearchResults.
        return null;
    }

    @Override
    public void initView(View view) {
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addItemDecoration(DividerFactory.createLineDivider(getContext()));
        adapter = new GameAdapter(null);
        adapter.bindToRecyclerView(rvList);
        adapter.setEmptyView(R.layout.empty_view);
        // getItem can return null for a position outside the data, so the null check skips such
        // taps.
        adapter.setOnItemClickListener((adapter, v, position) -> {
            GameItem game = (GameItem) adapter.getItem(position);
            if (listener != null && game != null) {
                listener.onKeywordSelected(game.item_id);
            }
        });
    }

    /**
     * A submitted query with no match says so; while typing, no match leaves the list blank.
     */
    public void showSearchResults(List<GameItem> games, boolean submitted, OnKeywordSelectedListener listener) {
        this.listener = listener;
        adapter.setNewData(games);
        // The empty view's text and icon are filled in on every call, so its look is ready
        // whenever the list is empty.
        showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_empty,
                getResources().getColor(R.color.sub_dark_text_color));
        // INVISIBLE hides the message but keeps its space, so typing with no match shows a blank
        // list.
        adapter.getEmptyView().setVisibility(submitted ? View.VISIBLE : View.INVISIBLE);
    }
}
