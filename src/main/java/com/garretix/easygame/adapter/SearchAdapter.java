/*
 * Drives a sectioned search list of SectionMultiFindItem rows. Section headers go through
 * convertHead, and all other rows are bound by their view type. Type 1 is a plain text row showing
 * item.toString(). Type 3 is a search-history row whose delete icon reports its taps through the
 * adapter's child-click listener. Type 4 is a hot-search section layout that bindItem does not
 * bind.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.HistorySearch;
import com.garretix.easygame.bean.SectionMultiFindItem;

import java.util.List;

public class SearchAdapter extends BaseSectionMultiItemQuickAdapter {

    public SearchAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        addItemType(1, R.layout.rv_search_text_item);
        addItemType(3, R.layout.rv_search_history);
        addItemType(4, R.layout.rv_search_section_hot);
    }

    protected void bindHeader(BaseViewHolder holder, SectionMultiFindItem item) {
        holder.setText(R.id.header, item.header);
    }

    protected void bindItem(BaseViewHolder holder, SectionMultiFindItem item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_name, item.item.toString());
                break;
            case 3:
                HistorySearch historySearch = (HistorySearch) item.item;
                holder.setText(R.id.tv_history, historySearch.data)
                        .addOnClickListener(R.id.iv_delete);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SectionMultiFindItem) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiEntity item) {
        bindHeader(helper, (SectionMultiFindItem) item);
    }
}
