/*
 * Stretches a header view while the list sits at its top and the finger drags down, then animates
 * it back to its base height on release. setZoomView supplies the header, the base height and the
 * layout manager. Without it, touch handling is plain RecyclerView.
 */
package com.garretix.easygame.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose header view grows when the list, already at its top, is pulled down, and springs
 * back to its own height on release.
 */
public class CanZoomRecyclerView extends RecyclerView {
    private View zoomView;
    private int zoomHeight;
    private LinearLayoutManager layoutManager;
    /**
     * Raw Y of the previous event, or -1 when no gesture is in progress.
     */
    private float lastY = -1;

    public CanZoomRecyclerView(Context context) {
        super(context);
    }

    public CanZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomView(View zoomView, int height, LinearLayoutManager layoutManager) {
        this.zoomView = zoomView;
        this.zoomHeight = height;
        this.layoutManager = layoutManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView == null) {
            return super.onTouchEvent(ev);
        }
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                // The header grows by half the finger travel, so dragging from raw Y 500 to 540
                // adds 20 px.
                float dy = (ev.getRawY() - lastY) / 2;
                lastY = ev.getRawY();
                boolean atTop = layoutManager.findFirstVisibleItemPosition() == 0 && zoomView.getTop() >= 0;
                // Math.max keeps a WRAP_CONTENT or MATCH_PARENT height, which are negative
                // constants, from being used as a size.
                int height = Math.max(lp.height, zoomHeight) + (int) dy;
                if (atTop && height > zoomHeight) {
                    lp.height = height;
                    zoomView.setLayoutParams(lp);
                    // The move is consumed so the list does not scroll while the header stretches.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (lp.height > zoomHeight) {
                    // Shrinks from the stretched height to the base height over 300 ms, writing
                    // the shared layout params each frame.
                    ValueAnimator animator = ValueAnimator.ofInt(lp.height, zoomHeight).setDuration(300);
                    animator.addUpdateListener(a -> {
                        lp.height = (int) a.getAnimatedValue();
                        zoomView.setLayoutParams(lp);
                    });
                    animator.start();
                }
                break;
            default:
                // Down and other events record the start position for the next move.
                lastY = ev.getRawY();
        }
        return super.onTouchEvent(ev);
    }
}
