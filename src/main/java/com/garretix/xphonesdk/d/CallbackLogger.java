package com.garretix.xphonesdk.d;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.b.a.d_2;
import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIErr;

/**
 * Passes each event name to d_2.a, adding the message string where one is given.
 */
public class CallbackLogger implements CallbackEvent {

    /**
     * Construction alone already makes one d_2.a call.
     */
    public CallbackLogger() {
        d_2.a("QciCallbackImpl");
    }

    @Override
    public void onStartAppResult(QCIErr qciErr, String s) {
        d_2.a("onStartAppResult:" + s);
    }

    @Override
    public void getView(View view) {
        d_2.a("getView");
    }

    @Override
    public void loading(RelativeLayout layout) {
        d_2.a("loading");
    }

    @Override
    public void onVideoSizeChanged(int width, int hight) {
        d_2.a("onVideoSizeChanged");
    }

    @Override
    public void onAttachResult(QCIErr qciErr, String s) {
        d_2.a("onAttachResult:"+s);
    }

    @Override
    public void onDetachResult(QCIErr qciErr, String s) {
        d_2.a("onDetachResult:"+s);
    }

    @Override
    public void onCloseResult(QCIErr qciErr, String s) {
        d_2.a("onCloseResult:"+s);
    }

    @Override
    public void onDisconnect(QCIErr qciErr) {
        d_2.a("onDisconnect");
    }

    @Override
    public void onCrash() {
        d_2.a("onCrash");
    }

    /**
     * Delay and touch callbacks are left empty, so those events are not forwarded.
     */
    @Override
    public void getVideoDelay(long l) {

    }

    @Override
    public void getAudioDelay(long l) {

    }

    @Override
    public void onQIKeyClick(View view) {
        d_2.a("onQIKeyClick");
    }

    @Override
    public void onVideoTouchEvent(MotionEvent motionEvent) {

    }

    @Override
    public void onRunningStatus(String s) {
        d_2.a("onRunningStatus msg:"+s);
    }

    @Override
    public void sendClientMsg(Object o) {
        d_2.a("sendClientMsg");
    }
}
