/*
 * Fills rv_news_item rows with a title, a Chinese-formatted date-time from the timestamp, a source
 * line with a fixed prefix, and the body text.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.NewsItem;
import com.garretix.easygame.util.DateUtil;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<NewsItem,BaseViewHolder> {

    public NewsAdapter(List<NewsItem> data) {
        super(R.layout.rv_news_item, data);
    }

    protected void bindNews(BaseViewHolder holder, NewsItem item) {
        // item.timestamp is unboxed with longValue, so the bind fails if the timestamp is null.
        holder.setText(R.id.tv_news_title, item.title)
                .setText(R.id.tv_time, DateUtil.formatChineseDateTime(item.timestamp.longValue()))
                .setText(R.id.tv_news_origin, "来源:" + item.source)
                .setText(R.id.tv_news_content, item.info);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItem item) {
        bindNews(helper, item);
    }
}
