/*
 * Binds comment entries to rv_comment_item rows: the author name, the timestamp formatted by
 * DateUtil.formatChineseDateTime, the text, and the thumb-down and thumb-up counts in parentheses.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.CommentItem;
import com.garretix.easygame.util.DateUtil;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

    public CommentAdapter(List<CommentItem> datas) {
        super(R.layout.rv_comment_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        bindComment(helper, item);
    }

    protected void bindComment(BaseViewHolder helper, CommentItem item) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_time, DateUtil.formatChineseDateTime(item.timestamp))
                .setText(R.id.tv_comment, item.comment)
                .setText(R.id.tv_thumb_down, "(" + item.thumn_down + ")")
                .setText(R.id.tv_thumb_up, "(" + item.thumn_up + ")");
    }

}
