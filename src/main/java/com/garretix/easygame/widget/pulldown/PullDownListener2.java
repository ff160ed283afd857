package com.garretix.easygame.widget.pulldown;

/**
 * 下拉刷新回调
 */
public interface PullDownListener2 {
    void onRefresh();

    /** The header's visible height while it is pulled. */
    void onScroll(int dy);

    boolean onRelease();
}
