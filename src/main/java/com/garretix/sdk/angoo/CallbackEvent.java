/*
 * Callback contract for an app session, covering start, attach, detach and close results,
 * disconnects and crashes. It also carries video size changes and touches, delay reports, status
 * text, and hooks that hand views, key clicks and client messages back to the caller.
 */
package com.garretix.sdk.angoo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public interface CallbackEvent
{
    public void onDisconnect(QCIErr err);
    public void onStartAppResult(QCIErr err,String msg);
    public void onAttachResult(QCIErr err,String msg);
    public void onDetachResult(QCIErr err,String msg);
    public void onCloseResult(QCIErr err,String msg);
    public void onVideoSizeChanged(int width,int height);
    public void onVideoTouchEvent( MotionEvent motionEvent);
    public void onCrash();
    public void getVideoDelay(long delay);
    public void getAudioDelay(long delay);
    public void onRunningStatus(String content);
    public void loading(RelativeLayout relativeLayout);
    public void getView(View parentView);
    /**
     * Receives the view that was clicked for a key action.
     */
    public void onQIKeyClick(View view);
    public void sendClientMsg(Object content);
}
