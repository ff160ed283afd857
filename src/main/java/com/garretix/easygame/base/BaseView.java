/*
 * Callbacks a presenter uses to send data, errors, load completion and events to a screen.
 */
package com.garretix.easygame.base;

/**
 * @description: View层基类
 */

public interface BaseView {

    void onError(Throwable e, boolean showToast);

    void onData(Object data);

    void onLoadFinished();

    void hideLoading();

    //处理回调事件或状态
    void handleEvent(int event, Object... args);
}
