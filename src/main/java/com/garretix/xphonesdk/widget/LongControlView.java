/*
 * Pill-shaped hold-to-confirm control. A touch down arms a delayed handler message; if the finger
 * is still down after minPressDuration, the listener hears onLongPressComplete and an animator
 * fills a bar from 0 to maxProgress over holdSeconds. When the fill runs to its end,
 * onPressReleased(1) is reported; lifting earlier but after minPressDuration reports
 * onPressReleased(2); shorter taps report nothing. Touch handling, the handler message and the
 * animator callbacks all share the pressed and progress fields.
 */
package com.garretix.xphonesdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class LongControlView extends View {
    /**
     * 按住多少秒 开始画动画
     */
    private float holdSeconds = 1.5f;
    private RectF backgroundRect;
    private RectF progressRect;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private int progressColor = Color.parseColor("#276dbb");
    private int backgroundColor = Color.parseColor("#1e2935");
    private float progress;
    /**
     * True from touch down until release, or until the fill animation ends; drawing and release
     * reporting both depend on it.
     */
    private boolean pressed = false;
    private LongControlHandler handler;
    private LongPressListener listener;
    private int maxProgress = 100;
    private ValueAnimator progressAnimator;
    private long pressStartTime = 0;
    private long pressEndTime = 0;

    /**
     * 过滤一定时间内的点按
     */
    public long minPressDuration = 200;

    public LongControlView(Context context) {
        this(context, null);

    }

    public LongControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new LongControlHandler(this);
        initView();
    }

    private void initView() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);

        progressAnimator = ValueAnimator.ofFloat(0, maxProgress);
        progressAnimator.setDuration((long) (holdSeconds * 1000));
        backgroundRect = new RectF();
        progressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(backgroundRect, getMeasuredHeight() / 2f, getMeasuredHeight() / 2f, backgroundPaint);
        if (pressed) {
            drawProgress(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        // Below 10 of maxProgress no bar is drawn; above that, the width scales with progress, for
        // example width 300 and progress 50 give 150, clamped to the measured width.
        if (progress >= 10) {
            int temp = (int) (getWidth() * ((progress * 1.0f) / maxProgress));
            if (temp > getMeasuredWidth()) {
                temp = getMeasuredWidth();
            }
            progressRect.set(0, 0, temp, getMeasuredHeight());
            canvas.drawRoundRect(progressRect, getMeasuredHeight() / 2.0f, getMeasuredHeight() / 2.0f, progressPaint);
        }
    }


    /**
     * 判断是否是长按
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                pressStartTime = System.currentTimeMillis();
                // Message 1 is the long-press trigger; unless it is removed first, the handler
                // fires the callback and starts the fill.
                handler.sendEmptyMessageDelayed(1, minPressDuration);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before minPressDuration removes the trigger, and its duration check
                // below fails, so nothing is reported.
                handler.removeMessages(1);
                // pressed is already false here if the fill finished, because onAnimationEnd
                // cleared it, so a release after completion reports nothing further.
                boolean holding = pressed;
                pressed = false;
                pressEndTime = System.currentTimeMillis();
                if (holding && pressEndTime - pressStartTime >= minPressDuration) {
                    // While the fill runs, its play time is at most 1500 ms, which integer
                    // division turns into 0 or 1 second, below holdSeconds, so an early release
                    // reports type 2.
                    if (progressAnimator != null && progressAnimator.getCurrentPlayTime() / 1000 < holdSeconds && listener != null) {
                        listener.onPressReleased(2);
                    } else {
                        if (listener != null) {
                            listener.onPressReleased(1);
                        }
                    }
                }
                // Cancelling a running fill also runs onAnimationEnd, which resets pressed and
                // progress and redraws; progress is below maxProgress then, so type 1 is not
                // reported.
                progressAnimator.cancel();
                break;
        }
        return true;
    }

    private void startProgressAnimation() {
        if (progressAnimator == null) return;
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.removeAllListeners();
        progressAnimator.start();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds only when the animation reaches its final value; a cancelled fill stops
                // short of maxProgress.
                if (progress == maxProgress) {
                    if (listener != null) {
                        listener.onPressReleased(1);
                    }
                }
                pressed = false;
                progress = 0f;
                invalidate();
            }
        });
    }

    public void setOnLongListener(LongPressListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * The listener set through setOnClickListener is never called from here; presses are reported
     * only through LongPressListener.
     */
    @Override
    public boolean performClick() {
        return false;
    }

    static class LongControlHandler extends Handler {
        //持有当前View对象弱引用，防止内存泄漏
        private WeakReference<LongControlView> viewRef;

        public LongControlHandler(LongControlView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {
                LongControlView view = viewRef.get();
                if (msg.what == 1) {
                    if (view.listener != null) {
                        view.listener.onLongPressComplete();
                    }
                    view.startProgressAnimation();
                }
            }
        }
    }

    /**
     * type is 1 when the fill completes and 2 for an early release after minPressDuration;
     * onLongPressComplete fires once the press outlasts minPressDuration, just before the fill
     * starts.
     */
    public static abstract class LongPressListener {
        public abstract void onLongPressComplete();

        public abstract void onPressReleased(int type);
    }
}
