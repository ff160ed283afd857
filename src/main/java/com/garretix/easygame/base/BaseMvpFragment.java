package com.garretix.easygame.base;

import android.content.Context;

/**
 * Lazily loaded MVP page: the first time it is shown, loadData runs onFragmentShow, which asks
 * requestData for the page's data. Pages override one of the three.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends LazyLoadFragment<V, P> {
    protected Context context;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @Override
    public void loadData() {
        onFragmentShow();
    }

    public void onFragmentShow() {
        requestData();
    }

    public void requestData() {
    }

    /** Called when a load comes back with nothing to show. */
    public void showEmptyView() {
    }
}
