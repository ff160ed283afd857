/*
 * Defers loadData until the fragment is visible to the user and its activity is created, then runs
 * it once unless forced. onActivityCreated and setUserVisibleHint both call lazyLoad, so whichever
 * event comes last triggers the load.
 */
package com.garretix.easygame.base;

import android.os.Bundle;

/**
 * @description: fragment懒加载基类
 */

public abstract class LazyFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment {
    protected boolean isViewCreated; //view是否渲染完毕
    protected boolean isDataLoaded; //数据是否加载完毕

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    public boolean lazyLoad() {
        return loadIfNeeded(false);
    }

    /**
     * 判断页面是否需要加载
     *
     * @param isForce 是否强制加载
     */
    public boolean loadIfNeeded(boolean isForce) {
        // Example: a pager page created off screen has a false hint, so nothing loads. When it is
        // swiped in, both conditions hold, loadData runs and isDataLoaded is set. Later calls skip
        // it unless isForce is true.
        if (getUserVisibleHint() && isViewCreated && (!isDataLoaded || isForce)) {
            loadData();
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * 开始加载数据
     */
    public abstract void loadData();
}
