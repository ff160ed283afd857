/*
 * Binds each MarketUtil store entry to a list row, with its name in tv_name and its icon drawable
 * in iv_icon. convert delegates to bindAppInfo, so a subclass can override the binding alone.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.util.MarketUtil;

import java.util.List;

public class AppInfoAdapter extends BaseQuickAdapter<MarketUtil.StoreItem, BaseViewHolder> {

    /**
     * The caller supplies the row layout; this class does not fix one.
     */
    public AppInfoAdapter(int layoutResId, List<MarketUtil.StoreItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarketUtil.StoreItem item) {
        bindAppInfo(helper, item);
    }

    protected void bindAppInfo(BaseViewHolder helper, MarketUtil.StoreItem item) {
        helper.setText(R.id.tv_name, item.getName())
                .setImageDrawable(R.id.iv_icon, item.getIcon());
    }

}
