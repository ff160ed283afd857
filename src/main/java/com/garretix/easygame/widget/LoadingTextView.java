/*
 * Shows a caller-set text followed by an animated run of dots. A ValueAnimator counts from 0 to 3
 * over one second and repeats forever, and onAnimationUpdate rewrites the text on each frame. The
 * animation starts when the view is attached to a window and is cancelled when it is detached.
 */
package com.garretix.easygame.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadingTextView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {
    private String loadingText;
    private String[] dotFrames = new String[]{" . ", " . . ", " . . ."};
    private ValueAnimator animator;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        animator = ValueAnimator.ofInt(0, 3).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        setText(this.loadingText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int dotIndex = (int) animation.getAnimatedValue();
        // ofInt(0, 3) can also yield 3, which maps to 3 % 3 = 0. With loadingText "Loading" the
        // cycle shows "Loading . ", then "Loading . . ", then "Loading . . ." and returns to one
        // dot.
        setText(this.loadingText + dotFrames[dotIndex % dotFrames.length]);
    }
}
