/*
 * Shows the games of one category tag in a two-column grid, fetched from CategoryPresenter in
 * pages of 24. Results arrive in showDiscover, which skips ids already recorded in loadedIds and
 * appends the rest, then either completes or ends load-more. showDiscover relies on initView
 * having created loadedIds and the adapter, and loadData relies on presenter having been set
 * through createPresenter. Grid scrolling and pull-down gestures are forwarded to the parent
 * fragment when it is a CategoryTabFragment. Tapping a cell opens PlayVideoActivity for that game.
 */
package com.garretix.easygame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.adapter.CategoryAdapter;
import com.garretix.easygame.base.BaseMvpFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.CategoryItem;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.mvp.CategoryPresenter;
import com.garretix.easygame.model.GameListContract;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.widget.pulldown.PullDownListener2;
import com.garretix.easygame.widget.pulldown.PullDownRecyclerView;
import com.garretix.sdk.common.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends BaseMvpFragment<GameListContract.CategoryTabView, CategoryPresenter> implements GameListContract.CategoryTabView {
    @BindView(R.id.rv_list)
    PullDownRecyclerView rvList;

    /**
     * One-based page index: load-more increments it, and an empty-view tap resets it to 1.
     */
    private int page = 1;
    private String tag;
    private CategoryAdapter adapter;
    private CategoryPresenter presenter;
    private Fragment tabFragment;
    /**
     * Ids already added to the adapter; it serves as the duplicate filter and as the loaded-item
     * count for the load-more check.
     */
    private Map<String, Boolean> loadedIds;

    @Override
    public BasePresenter createPresenter() {
        // Delegates so the presenter field used by loadData and paging is the same instance
        // returned to the base class.
        return newPresenter();
    }

    public static CategoryFragment newInstance(String tag) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData() {
        Bundle b = getArguments();
        // The tag is read from the arguments only while it is still empty, so later calls reuse
        // the stored value.
        if (b != null && TextUtils.isEmpty(tag)) {
            tag = getArguments().getString("arg_tag");
        }
        presenter.getCategoryList(tag, page, 24);
    }

    public CategoryPresenter newPresenter() {
        presenter = new CategoryPresenter();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void initView(View view) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        rvList.setAnimation(null);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(DividerFactory.createTransRectDivider(context));
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling of more than 10 pixels in one callback collapses the
                // parent; small or upward moves are ignored.
                if (dy > 10) {
                    if (tabFragment != null && tabFragment instanceof CategoryTabFragment) {
                        ((CategoryTabFragment)tabFragment).collapse();
                    }
                }
            }
        });

        loadedIds = new HashMap<>(24);

        adapter = new CategoryAdapter(null);
        adapter.bindToRecyclerView(rvList);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                intent.putExtra("key", tag);
                intent.putExtra("position", position);
                intent.putExtra("title", tag);
                intent.putExtra("game_id", ((CategoryItem)CategoryFragment.this.adapter.getItem(position)).id);
                // With tag "rpg" this extra is "rpg;;category".
                intent.putExtra("page", tag + ";;category");
                startActivity(intent);
            }
        });

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Counts distinct items across all pages, so a first page returning fewer than 24
                // (say 20) ends paging at once. Once 24 are loaded, paging ends only when a page
                // comes back empty.
                if (loadedIds.size() < 24) {
                    Logger.info("CategoryFragment", "onLoadMoreRequested adapter count less pagesize");
                    adapter.loadMoreEnd();
                    return;
                }
                page++;
                // page is advanced before the request, which is posted 50 ms later on the list
                // view.
                loadMoreDelayed();
            }
        }, rvList);
        adapter.setEmptyView(R.layout.empty_view);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is an ordinary game cell taking one of two columns; any other view
                // type spans the full width.
                if (adapter.getItemViewType(position) != 0) {
                    return 2;
                }
                return 1;
            }
        });

        rvList.setOnRefreshListener(new PullDownListener2() {
            @Override
            public void onRefresh() {
                if (tabFragment != null && tabFragment instanceof CategoryTabFragment) {
                    ((CategoryTabFragment)tabFragment).onPullDown();
                }
                // Refresh is ended straight away: pull-down only notifies the parent and does not
                // reload this list.
                rvList.completeRefresh();
            }

            @Override
            public void onScroll(int dy) {
                if (tabFragment != null && tabFragment instanceof CategoryTabFragment) {
                    ((CategoryTabFragment)tabFragment).onScrollChanged(dy);
                }
            }

            @Override
            public boolean onRelease() {
                if (tabFragment != null && tabFragment instanceof CategoryTabFragment) {
                    // Release handling is decided by the parent; without a CategoryTabFragment
                    // parent it reports false.
                    return ((CategoryTabFragment)tabFragment).onRelease();
                }
                return false;
            }
        });

        // Assigned last, so the listeners above read it lazily at event time and must null-check
        // it.
        tabFragment = getParentFragment();
    }

    private void loadMoreDelayed() {
        rvList.postDelayed(() -> requestPage(), 50L);
    }

    private void requestPage() {
        presenter.getCategoryList(tag, page, 24);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (adapter.getEmptyView() != null) {
            // Fills the adapter's empty view with the warning text, icon and color, and makes
            // tapping it retry page 1.
            showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_dialog_network_error, getActivity().getResources().getColor(R.color.sub_dark_text_color));
            adapter.getEmptyView().setOnClickListener(CategoryFragment.this::onEmptyViewClick);
        }
    }

    private void onEmptyViewClick(View view) {
        // Retry restarts at page 1 without clearing loadedIds or the adapter, so items already
        // shown are skipped as duplicates.
        page = 1;
        presenter.getCategoryList(tag, page, 24);
    }

    /**
     * Kept in a field so removeCallbacks can cancel a pending scroll; repeated calls within 50 ms
     * run only one smooth scroll.
     */
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            rvList.smoothScrollToPosition(0);
        }
    };

    public void scrollToTop() {
        if (rvList == null) {
            return;
        }

        GridLayoutManager layoutManager = (GridLayoutManager)rvList.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        Log.d("scrollToTop", "refreshData: position = " + position);

        // For example, with item 20 first visible the list jumps to 3 and then smooth-scrolls to
        // 0; with item 2 it smooth-scrolls directly.
        if (position == 0) {
            return;
        }

        // jump close to the top first so the smooth scroll stays short
        if (position > 3) {
            layoutManager.scrollToPosition(3);
        }

        rvList.removeCallbacks(scrollToTopRunnable);
        rvList.postDelayed(scrollToTopRunnable, 50L);
    }

    @Override
    public void showDiscover(Discover discover) {
        // Expects category_list to be non-null; a non-empty list is appended, an empty one ends
        // load-more, also on page 1.
        if (discover.category_list.size() > 0) {
            for (CategoryItem item : discover.category_list) {
                if (loadedIds.get(item.id) != null) {
                    Logger.info("CategoryFragment", "showDiscover already has item " + item.id);
                    continue;
                }
                adapter.addData(item);
                loadedIds.put(item.id, true);
            }

            // The first page just adds data; only later pages need to close the load-more footer.
            if (page > 1) {
                adapter.loadMoreComplete();
            }
            return;
        }
        adapter.loadMoreEnd();
    }

    /**
     * These contract callbacks have no effect on this screen.
     */
    @Override
    public void showDetail(Detail detail) {

    }

    @Override
    public void showObject(Object objects) {

    }

    @Override
    public void showGames(List<GameItem> games) {

    }
}
