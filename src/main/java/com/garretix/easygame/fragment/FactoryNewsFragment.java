/*
 * Lists the news entries of the detail held by DetailBaseFragment and opens each tapped entry's
 * link in WebViewActivity. initData creates the adapter, with no data if detail is still null, and
 * loadData later swaps in detail.news once both adapter and detail exist.
 */
package com.garretix.easygame.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.WebViewActivity;
import com.garretix.easygame.adapter.NewsAdapter;
import com.garretix.easygame.bean.NewsItem;

public class FactoryNewsFragment extends DetailBaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    private NewsAdapter adapter;

    @Override
    public void initData() {
        adapter = new NewsAdapter(detail != null ? detail.news : null);
        mRvList.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onNewsItemClick(adapter,
                view, position));
    }

    private void onNewsItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items are the NewsItem entries taken from detail.news.
        NewsItem item = (NewsItem) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", item.link);
        startActivity(intent);
    }

    @Override
    public void loadData() {
        // Calls made before initData or before detail is set do nothing.
        if (this.adapter != null && this.detail != null) {
            this.adapter.setNewData(this.detail.news);
        }
    }
}
