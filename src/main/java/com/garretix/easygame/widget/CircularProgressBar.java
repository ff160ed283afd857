/*
 * Draws a progress ring as a single arc starting at twelve o'clock. The stroke is round-capped,
 * white and 4 dp wide until setColor or setProgressBarWidth change it. Each setter stores its
 * value and invalidates, so onDraw recomputes the arc.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills from the top as the progress (0-100) grows; orientation 0 fills clockwise,
 * any other value anticlockwise.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int orientation;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        // Clamped to 0 to 100, so 150 draws a full ring and -5 draws none.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgressBarWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc rectangle is inset by half the stroke so the stroke stays inside the padding.
        float half = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Progress 25 gives a sweep of 90 degrees, ending at three o'clock when clockwise and at
        // nine o'clock otherwise.
        float sweep = 360 * progress / 100;
        canvas.drawArc(bounds, -90, orientation == 0 ? sweep : -sweep, false, paint);
    }
}
