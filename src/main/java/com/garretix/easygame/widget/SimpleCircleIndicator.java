package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot filled.
 */
public class SimpleCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageNum;
    private int position;

    public SimpleCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        invalidate();
    }

    /**
     * position is the first visible page; offset and dx are the scroll within it and its step.
     */
    public void updateScroll(int position, float offset, int dx) {
        this.position = offset > 0.5f ? position + 1 : position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageNum <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        float step = radius * 4;
        float x = (getWidth() - step * (pageNum - 1)) / 2f;
        for (int i = 0; i < pageNum; i++) {
            paint.setColor(i == position ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, radius, radius, paint);
        }
    }
}
