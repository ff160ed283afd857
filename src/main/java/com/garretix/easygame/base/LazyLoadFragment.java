/*
 * Defers loadData until the activity is created and the fragment is visible to the user, and runs
 * it at most once unless forced. Both onActivityCreated and setUserVisibleHint call lazyLoad, so
 * whichever of the two events arrives last triggers the load.
 */
package com.garretix.easygame.base;

import android.os.Bundle;

public abstract class LazyLoadFragment <V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {

    /**
     * 是否已加载过数据
     */
    protected boolean dataLoaded;
    /**
     * view创建完成
     */
    protected boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        lazyLoad();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    public boolean lazyLoad() {
        return tryLazyLoad(false);
    }

    public boolean tryLazyLoad(boolean forceRefresh) {
        // All three conditions must hold; forceRefresh only lifts the loaded check, so even a
        // forced call does nothing while the fragment is hidden or its view is not ready.
        if (getUserVisibleHint() && viewCreated && (!dataLoaded || forceRefresh)) {
            loadData();
            dataLoaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();

}
