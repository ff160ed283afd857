/*
 * Draws concentric rings around its center that grow outward and fade, redrawing every interval
 * milliseconds. The parallel lists radii and alphas hold each ring's offset beyond the base radius
 * and its alpha, index for index. Each onDraw paints the rings and advances them. It starts a new
 * ring once the newest one passes maxRadius, drops the oldest when more than two exist, and
 * schedules the next frame.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garretix.easygame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * speed -- 半径每次递增的速度
 * maxRadius -- 最新一圈扩散超过该值时新增一圈
 * circleColor -- view 的颜色
 * interval -- 每次重绘间隔毫秒数
 */
public class SpreadView extends View {

    private int radius = 100;
    private float centerX, centerY;

    private int speed = 5;

    private int maxRadius = 80;
    private int interval = 50;
    /**
     * Offsets added to radius. The list stays the same length as alphas and is never empty, since
     * onDraw reads its last entry.
     */
    private List<Integer> radii = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();
    private int initialAlpha = 28;
    private Paint paint;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index from the SpreadView styleable, and each keeps its field
        // default when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SpreadView, defStyleAttr, 0);
        radius = typedArray.getDimensionPixelOffset(4, radius);
        maxRadius = typedArray.getDimensionPixelOffset(3, maxRadius);
        int color = typedArray.getColor(5, -1);
        speed = typedArray.getDimensionPixelOffset(2, speed);
        interval = typedArray.getInt(1, interval);
        typedArray.recycle();

        // Starts with one ring at offset 20 and the starting alpha.
        alphas.add(initialAlpha);
        radii.add(20);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(initialAlpha);
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division, so an odd size rounds down: width 101 gives centerX 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            paint.setAlpha(alpha);
            Integer radius2 = radii.get(i);
            canvas.drawCircle(centerX, centerY, radius + radius2, paint);

            // A ring stops growing once its offset reaches half the view width; alpha falls by 1
            // per frame but never below 1.
            if (alpha > 0 && radius2 < getWidth() / 2) {
                if (--alpha <= 1) alpha = 1;
                this.alphas.set(i, alpha);
                this.radii.set(i, radius2 + speed);
            }
        }

        // Example with speed 5 and maxRadius 80: the offset reaches 20 + 5 * 13 = 85 after 13
        // frames, so at a 50 ms interval a new ring starts about every 650 ms.
        if (radii.get(radii.size() - 1) > maxRadius) {
            this.radii.add(20);
            this.alphas.add(initialAlpha);
        }
        // Only the two newest rings are kept.
        if (this.radii.size() > 2) {
            this.alphas.remove(0);
            this.radii.remove(0);
        }
        // Reposting on every draw keeps the animation running for as long as the view is drawn.
        postInvalidateDelayed(interval);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets to one fresh ring so the animation starts from the beginning when the view is
        // attached again.
        alphas.clear();
        radii.clear();
        alphas.add(initialAlpha);
        radii.add(20);
    }
}
