/*
 * CallbackEvent implementation whose methods do nothing but log. Each line goes through XLog, so
 * once XphoneSdk has installed CloudLogger as the printer, every event logged here is also posted
 * to the log server.
 */
package com.garretix.xphonesdk.d;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvishew.xlog.XLog;
import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIErr;

/**
 * Passes each event name to XLog.d, adding the message string where one is given.
 */
public class CallbackLogger implements CallbackEvent {

    /**
     * Construction alone already makes one XLog.d call.
     */
    public CallbackLogger() {
        XLog.d("QciCallbackImpl");
    }

    @Override
    public void onStartAppResult(QCIErr qciErr, String s) {
        XLog.d("onStartAppResult:" + s);
    }

    @Override
    public void getView(View view) {
        XLog.d("getView");
    }

    @Override
    public void loading(RelativeLayout layout) {
        XLog.d("loading");
    }

    @Override
    public void onVideoSizeChanged(int width, int hight) {
        XLog.d("onVideoSizeChanged");
    }

    @Override
    public void onAttachResult(QCIErr qciErr, String s) {
        XLog.d("onAttachResult:"+s);
    }

    @Override
    public void onDetachResult(QCIErr qciErr, String s) {
        XLog.d("onDetachResult:"+s);
    }

    @Override
    public void onCloseResult(QCIErr qciErr, String s) {
        XLog.d("onCloseResult:"+s);
    }

    @Override
    public void onDisconnect(QCIErr qciErr) {
        XLog.d("onDisconnect");
    }

    @Override
    public void onCrash() {
        XLog.d("onCrash");
    }

    /**
     * Delay reports are dropped without logging.
     */
    @Override
    public void getVideoDelay(long l) {

    }

    @Override
    public void getAudioDelay(long l) {

    }

    @Override
    public void onQIKeyClick(View view) {
        XLog.d("onQIKeyClick");
    }

    /**
     * Touch events are ignored entirely.
     */
    @Override
    public void onVideoTouchEvent(MotionEvent motionEvent) {

    }

    @Override
    public void onRunningStatus(String s) {
        XLog.d("onRunningStatus msg:"+s);
    }

    @Override
    public void sendClientMsg(Object o) {
        XLog.d("sendClientMsg");
    }
}
