/*
 * Binds share targets to rows of the caller's layout, showing each ShareItem's title and icon.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.ShareItem;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareItem,BaseViewHolder> {

    public ShareAdapter(int layoutResId, List<ShareItem> data) {
        super(layoutResId, data);
    }

    protected void bindShare(BaseViewHolder holder,ShareItem item){
        holder.setText(R.id.tv_name,item.title)
                .setImageResource(R.id.iv_icon,item.icon);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareItem item) {
        bindShare(helper,item);
    }
}
