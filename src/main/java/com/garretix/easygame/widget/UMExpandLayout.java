/*
 * Sets up a RelativeLayout that treats itself as its content view, starts marked expanded with a
 * 300 ms animation duration, and records its own measured height once after construction.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可展开收起的动画布局
 */
public class UMExpandLayout extends RelativeLayout {
    private long animationDuration;
    private View contentView;
    private int contentHeight;
    private boolean expanded;

    public UMExpandLayout(Context context) {
        this(context, null);
    }

    public UMExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UMExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        contentView = this;
        expanded = true;
        animationDuration = 300L;
        measureHeight();
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    private void measureHeight() {
        // Posted so the height is read later rather than during construction. The guard keeps the
        // first positive height, and a read taken before measuring stores 0 until another
        // measureHeight call.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (contentHeight <= 0) {
                    contentHeight = contentView.getMeasuredHeight();
                }
            }
        });
    }
}
