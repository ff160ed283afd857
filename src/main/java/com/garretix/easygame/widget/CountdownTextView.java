/*
 * TextView that shows a countdown's remaining time and reports ticks to a listener. A Handler
 * reacts to messages carrying tickWhat by reading the remaining field. At zero or below it shows a
 * fixed end-of-trial text and calls onFinish; otherwise it shows the formatted duration, wrapped
 * in formatPattern when one is set, and calls onTick. On detach it drops pending messages, cancels
 * timerTask, empties timers and forgets the listener.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.garretix.easygame.util.DeviceUtil;
import com.garretix.sdk.common.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTextView extends TextView {
    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    TimerTask timerTask;
    CountdownListener listener;
    long remaining;
    SparseArray<Timer> timers;
    String formatPattern;

    /**
     * Messages with any other what value are ignored by the handler.
     */
    final int tickWhat = 1;
    String tag = "CountdownTextView";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, normally the
     * main thread, so setText here runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickWhat) {
                // Negative values count as finished too; every tick message handled in this state
                // calls onFinish again.
                if (remaining <= 0) {
                    setText(String.format("试玩时间已结束%s","00:00"));
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    // formatPattern must contain one %s, which receives the formatted duration.
                    setText(formatPattern == null ? DeviceUtil.formatDuration(remaining) : String.format(formatPattern, DeviceUtil.formatDuration(remaining)));
                    if (listener != null) {
                        listener.onTick(remaining);
                    }
                }
            }
        }
    };

    public void setTimerListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.error(tag,"onDetachedFromWindow ");
        if (handler!=null) {
            // A null token removes every pending message and callback, so no tick reaches the text
            // after detach.
            handler.removeCallbacksAndMessages(null);
        }
        if (timerTask!=null){
            timerTask.cancel();
        }

        if (timers!=null){
            timers.clear();
        }
        // After detaching, a listener must be set again with setTimerListener before it gets
        // callbacks.
        listener = null;
    }

    /**
     * Both overrides only log, then delegate to the superclass.
     */
    @Override
    public void removeOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        Logger.error(tag,"removeOnLayoutChangeListener");
        super.removeOnLayoutChangeListener(listener);
    }

    @Override
    public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
        Logger.error(tag,"removeOnAttachStateChangeListener");
        super.removeOnAttachStateChangeListener(listener);
    }

    /**
     * onTick receives the remaining value the handler just displayed; onFinish runs when that
     * value is zero or less.
     */
    public static interface CountdownListener {
        void onTick(long remaining);

        void onFinish();
    }

}
