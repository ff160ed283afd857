package com.garretix.easygame.widget.pulldown;

import android.view.View;

/**
 * 下拉头部：跟随手指移动，松手时决定是否刷新
 */
public interface PullDownListener {
    void onMove(float offSet, float sumOffSet);

    /** @return true when the release starts a refresh */
    boolean onRelease();

    void onLoading();

    int getVisibleHeight();

    View getHeaderView();
}
