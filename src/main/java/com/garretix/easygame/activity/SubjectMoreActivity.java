/*
 * Fills the list from the discover cache first, then asks DiscoverPresenter for categories and
 * replaces the rows with the subjects of the detail it returns. The presenter kept by
 * createPresenter is the one that initData and the empty view's retry both call.
 */
package com.garretix.easygame.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.adapter.SubjectMoreAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;

import java.util.List;

/**
 * All subjects, from the detail sheet's "more" footer; a card opens its subject page. The
 * discover page's subjects show while the list loads.
 */
public class SubjectMoreActivity extends BaseActivity implements DiscoverContract.DiscoverView {

    /**
     * Kept from createPresenter so that initData and the empty view's retry call loadCategories on
     * the same presenter.
     */
    private DiscoverPresenter presenter;
    private SubjectMoreAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        presenter = new DiscoverPresenter();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    public void initData() {
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The cached subjects show at once, and showDetail later swaps them for the loaded list.
        adapter = new SubjectMoreAdapter(DiscoverCache.getInstance().getSubjectList());
        adapter.bindToRecyclerView(rvList);
        // This comes after bindToRecyclerView because setEmptyView by layout id inflates into the
        // bound RecyclerView.
        adapter.setEmptyView(R.layout.empty_view);
        presenter.loadCategories();
    }

    @Override
    public void showDetail(Detail detail) {
        // Replaces every row, cached ones included; an empty subject list brings up the empty
        // view.
        adapter.setNewData(detail.subjects);
    }

    @Override
    public void onLoadFinished() {
        // Text, icon and colour are set after every load, but the empty view shows only while the
        // adapter has no rows.
        showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_empty,
                R.color.sub_dark_text_color);
        // Tapping the empty view loads the categories again.
        adapter.getEmptyView().setOnClickListener(v -> presenter.loadCategories());
    }

    @Override
    public void showDiscover(Discover discover) {

    }

    @Override
    public void showGames(List<GameItem> games) {

    }
}
