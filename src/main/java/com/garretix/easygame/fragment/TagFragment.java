/*
 * Lists the games of one tag from the argument "tag", loading them through DiscoverPresenter.
 * Cached games from DiscoverCache are shown at once, and a network load always follows. A tap
 * opens PlayVideoActivity with the tag as key and the tapped position.
 */
package com.garretix.easygame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.adapter.GameAdapter;
import com.garretix.easygame.base.BaseFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.util.DividerFactory;

import java.util.List;

/**
 * Games of one tag, one page of TagPagerAdapter; a tap opens the tag's video pager there, as in
 * TagListActivity.
 */
public class TagFragment extends BaseFragment implements DiscoverContract.DiscoverView {

    private DiscoverPresenter presenter;
    private GameAdapter adapter;
    private String tag;

    /**
     * The tag is passed through arguments, so it is still there when the fragment is recreated.
     */
    public static Fragment newInstance(String tag) {
        TagFragment fragment = new TagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_view;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new DiscoverPresenter();
        return presenter;
    }

    @Override
    public void initView(View view) {
        // Without arguments the tag is null, and the cache lookup and load below run with a null
        // tag.
        tag = getArguments() != null ? getArguments().getString("tag") : null;
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addItemDecoration(DividerFactory.createLineDivider(getContext()));
        adapter = new GameAdapter(null);
        adapter.bindToRecyclerView(rvList);
        // Key is the tag, so MainFragment finds the list cached under it in DiscoverCache and
        // opens at this position; page "tag" is handed on to its players.
        adapter.setOnItemClickListener((adapter, v, position) -> {
            Intent intent = new Intent(getContext(), PlayVideoActivity.class);
            intent.putExtra("key", tag);
            intent.putExtra("position", position);
            intent.putExtra("title", tag);
            intent.putExtra("page", "tag");
            startActivity(intent);
        });
        // cached games show while the tag loads
        if (DiscoverCache.getInstance().getTagGames(tag) != null) {
            // The cache is read a second time here rather than stored in a local.
            showGames(DiscoverCache.getInstance().getTagGames(tag));
        }
        // The empty view is set after any cached data, and the load below runs either way.
        adapter.setEmptyView(R.layout.empty_view);
        presenter.loadTagGames(0, tag);
    }

    @Override
    public void showGames(List<GameItem> games) {
        adapter.setNewData(games);
    }

    @Override
    public void onLoadFinished() {
        // The empty view's text and icon are filled in after every load; it only shows when the
        // list is empty.
        showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_empty,
                getResources().getColor(R.color.sub_dark_text_color));
        // Tapping the empty view repeats the load for the same tag.
        adapter.getEmptyView().setOnClickListener(v -> presenter.loadTagGames(0, tag));
    }

    /**
     * Only showGames is used here; the other view callbacks do nothing.
     */
    @Override
    public void showDiscover(Discover discover) {

    }

    @Override
    public void showDetail(Detail detail) {

    }
}
