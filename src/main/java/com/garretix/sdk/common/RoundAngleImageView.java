/*
 * An ImageView that draws itself into an offscreen bitmap, erases the area outside a
 * quarter-ellipse at each corner, then draws the bitmap to the real canvas, giving rounded
 * corners. The radii start at 20 and are scaled by display density in init, e.g. 60 px each on a
 * density-3 screen. The erasing depends on cornerPaint's DST_OUT mode, which removes destination
 * pixels wherever a corner path is filled.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView{
    private Paint drawPaint, cornerPaint;

    private int radiusX = 20;
    private int radiusY = 20;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from every constructor; scaled radii are truncated to int, e.g. 20 × 2.625 = 52.5
     * becomes 52.
     */
    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        radiusX = (int) (radiusX * density);
        radiusY = (int) (radiusY * density);
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination scaled by one minus the paint's alpha, so this opaque
        // paint clears covered pixels to transparent and its colour has no effect.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A fresh ARGB_8888 bitmap keeps the erased corners transparent, and it is recycled after
        // every draw. createBitmap rejects a zero width or height, so an empty view is drawn
        // directly.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap corner = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas secondCanvas = new Canvas(corner);

        super.draw(secondCanvas);
        drawTopLeftCorner(secondCanvas);
        drawTopRightCorner(secondCanvas);
        drawBottomLeftCorner(secondCanvas);
        drawBottomRightCorner(secondCanvas);

        // drawPaint has no transfer mode, so the bitmap, transparent corners included, is
        // composited normally over what the canvas already holds.
        canvas.drawBitmap(corner, 0, 0, drawPaint);

        corner.recycle();
    }

    /**
     * The path runs from (0, radiusY) to the corner (0,0) and to (radiusX, 0), then follows the
     * ellipse in the 2·radius box from -90° (top) through -90° of sweep to 180° (left), enclosing
     * only the region outside the curve. The arc begins where the last line ended, so arcTo adds
     * no connecting segment.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        path.arcTo(new RectF(0,0, radiusX*2, radiusY*2), -90, -90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Same shape at the bottom-left: the arc starts at 90° (bottom, at radiusX along the bottom
     * edge) and sweeps 90° to 180° (left).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - radiusY*2, 0 + radiusX*2, getHeight()), 90, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Bottom-right: the arc starts at 0° (right, radiusY above the bottom) and sweeps 90° to the
     * bottom point at width minus radiusX.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radiusY);
        path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    /**
     * Top-right: the arc starts at -90° (top, radiusX in from the right edge) and sweeps 90° to 0°
     * (right, radiusY below the top).
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), radiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - radiusX, 0);
        path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }
}
