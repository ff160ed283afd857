/*
 * Clips an image view to a rounded rectangle and can animate its width as a loading bar. onDraw
 * rebuilds the rounded path from the current size and radius on every draw, then clips the canvas
 * before the image is drawn. Progress is driven by a runnable that reposts itself every 150 ms.
 * Each tick adds 4 and resizes the view to that share of baseWidth.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.garretix.easygame.R;

/**
 * 可扩展的圆角Imageview
 */
public class RoundCornerImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels, used for both the x and y radius; the setters below replace it and
     * request a redraw.
     */
    private float radius = 30;

    //圆角path
    private Path clipPath = new Path();
    //绘制边界
    private RectF bounds = new RectF();

    /**
     * Progress from 0 to 100; advanceProgress clamps it at 100.
     */
    private int progress = 0;
    /**
     * Chooses which of the two loading drawables is shown next once progress is full.
     */
    private boolean flipped;
    /**
     * Full bar width in pixels: the app bar minimum height less 3dp on each side, computed once at
     * construction.
     */
    private int baseWidth;

    public RoundCornerImageView(Context context) {
        super(context);
        initSize();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }

    public void initSize() {
        baseWidth = getResources().getDimensionPixelOffset(R.dimen.play_coins_app_bar_min_height)
                - getResources().getDimensionPixelSize(R.dimen.dp_3) * 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating progress tick so it does not keep posting to a detached view.
        removeCallbacks(progressRunnable);
    }

    public void startProgress() {
        // The first tick runs after 150 ms and each tick reposts itself, so progress keeps
        // advancing until the view is detached.
        postDelayed(progressRunnable, 150);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            advanceProgress(4);
            postDelayed(progressRunnable, 150);
        }
    };

    /**
     * 用dp转px
     *
     * @param radiusDp 圆角的dp
     */
    public void setRadiusDp(float radiusDp) {
        radius = dpToPx(radiusDp, getResources());
        postInvalidate();
    }

    /**
     * 直接设置px
     *
     * @param radiusPx 圆角的px
     */
    public void setRadiusPx(int radiusPx) {
        radius = radiusPx;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //给path添加圆角
        bounds.set(0, 0, getWidth(), getHeight());
        // Resetting before adding the rect keeps the path from gathering one rounded rect per
        // frame.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Clipping must come before super.onDraw so the image itself is drawn inside the rounded
        // shape.
        canvas.clipPath(clipPath);
        //进行绘图
        super.onDraw(canvas);
    }

    /**
     * dp转px
     *
     * @param dp        dp
     * @param resources resources
     * @return px
     */
    private float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Adds progressStep, then sets the width to progress percent of baseWidth. Example: baseWidth
     * 100 and progress 40 give offset (int)(100 * 0.6) = 60 and width 40. Once progress reaches
     * 100 it stays there, and from then on every call swaps between the two loading drawables.
     */
    public void advanceProgress(int progressStep) {
        progress += progressStep;
        if (progress >= 100) {
            progress = 100;
            if (flipped) {
                flipped = false;
                setImageResource(R.drawable.hor_loading1);
            } else {
                flipped = true;
                setImageResource(R.drawable.hor_loading);
            }
        }
        float factor = progress / 100f;
        // The parent must use FrameLayout.LayoutParams, or this cast throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int offset = (int) (baseWidth * (1 - factor));
        layoutParams.width = baseWidth - offset;
        setLayoutParams(layoutParams);
        postInvalidate();
    }


}
