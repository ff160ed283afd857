/*
 * Binds subject entries either as a text row with the subject name or as an image row loaded by
 * Glide from the subject's picture, chosen by showTitle.
 */
package com.garretix.easygame.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.SubjectItem;

public class FindHeaderAdapter extends BaseQuickAdapter<SubjectItem, BaseViewHolder>   {

    /**
     * Defaults to false, in which case bindSubject loads the picture instead of setting the name.
     */
    private boolean showTitle;

    protected FindHeaderAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectItem item) {
        bindSubject(helper, item);
    }

    protected void bindSubject(BaseViewHolder helper, SubjectItem item) {
        if (showTitle) {
            helper.setText(R.id.tv_name, item.name);
        } else {
            Glide.with(mContext).load(item.picture).into((ImageView) helper.getView(R.id.item_icon));
        }
    }

}
