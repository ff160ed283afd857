/*
 * Draws a bar in the accent colour whose width follows a progress value kept within 0 to 100;
 * setProgress stores the value and asks for a redraw, and onDraw fills the bar from the left edge.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garretix.easygame.R;

/**
 * A bar filled to the loading progress of the cold-start play screen (0 to 100).
 */
public class PlayLoadingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public PlayLoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.colorAccent));
    }

    public void setProgress(float progress) {
        // Clamped so the bar never runs past either edge: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width scales linearly: at progress 40 on a 500-pixel-wide view the rectangle ends at
        // x = 200.
        canvas.drawRect(0, 0, getWidth() * progress / 100, getHeight(), paint);
    }
}
