/*
 * Draws a filled area chart of rate samples, with the newest sample at the right edge and each
 * older one pointSpacing pixels further left. setData keeps the newest sample at list index 0 and
 * asks for a redraw. onMeasure fixes the chart size and derives the maxDataSize cap from it.
 * onDraw turns the list into one filled path, plus a coloured band under each sample whose kind is
 * nonzero. Detaching from the window empties the list.
 */
package com.garretix.xphonesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能：游戏码率图
 */

public class GameRateChartView extends View {
    /**
     * Static, so a measure pass in any instance rewrites the cap for every instance.
     */
    public static int maxDataSize = 50;

    private Paint redPaint;
    private Paint linePaint;
    private Paint highlightPaint;

    private List<DataPoint> dataPoints = new LinkedList<>();
    private int chartWidth;
    private int chartHeight;
    private int pointSpacing;
    private double valueScale;

    public GameRateChartView(Context context) {
        super(context);
        initView();
    }

    public GameRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void  initView() {
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.parseColor("#c20000"));
        redPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#9954aaff"));
        linePaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.parseColor("#edb904"));
        highlightPaint.setAntiAlias(true);


        chartHeight = getResources().getDimensionPixelSize(R.dimen.main_page_right_item_icon_width);
        chartWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width) + 2;
        pointSpacing = getResources().getDimensionPixelSize(R.dimen.common_padding_6dp);
        // valueScale is the pixel height of one unit of value / 50, so a sample of 100 rises 2 ×
        // valueScale above the bottom.
        valueScale = getResources().getDimensionPixelSize(R.dimen.dp_4) + 3;

    }

    /**
     * When the cap is reached, this drops the element at position maxDataSize - 1 and then puts
     * the new sample at the head, where it is drawn at x = chartWidth. postInvalidate lets this be
     * called off the UI thread.
     */
    public void setData(DataPoint data) {
        if (dataPoints.size() >= maxDataSize) {
            dataPoints.remove(maxDataSize - 1);
        }
        dataPoints.add(0, data);
        postInvalidate();
    }

    /**
     * Copies the list in the given order, so the caller's first element is drawn rightmost; the
     * cap is not applied here.
     */
    public void setData(List<DataPoint> dataPoints) {
        this.dataPoints.clear();
        this.dataPoints.addAll(dataPoints);
        postInvalidate();
    }

    public void clearData () {
        dataPoints.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureDimension(widthMeasureSpec, chartWidth);
        int height = measureDimension(heightMeasureSpec, chartHeight);
        chartWidth = width;
        chartHeight = height;
        // One sample per pointSpacing pixels plus one for the right edge; for example, width 300
        // and spacing 6 give 51.
        maxDataSize = chartWidth / pointSpacing + 1;

        Logger.log("GameRateChartView", "XPoint:" + chartWidth + ", YPoint:" + chartHeight +
                ", MaxDataSize:" + maxDataSize);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the spec size; AT_MOST and UNSPECIFIED both return defaultSize without
     * comparing it with the spec size.
     */
    private int measureDimension(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                result = defaultSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataPoints.size() > 1) {
            Path rectPath = new Path();
            // Starts at the bottom-right corner, runs leftward through every sample and returns to
            // the bottom, so FILL paints the area under the line.
            rectPath.moveTo(chartWidth, chartHeight);
            int size = dataPoints.size();
            for (int i = 0; i < size; i++) {
                double max = 50;
                double value = dataPoints.get(i).value / max;
                int xPoint = chartWidth - pointSpacing * i;
                // Values are divided by 50, and results under 1 get 0.5 added: raw 25 gives 1.0,
                // so y = chartHeight - valueScale; raw 100 gives 2.0, so y = chartHeight - 2 ×
                // valueScale.
                float yPoint = (float) (chartHeight - (value < 1 ? value + 0.5 : value) * valueScale);
                rectPath.lineTo(xPoint, yPoint);

                // A nonzero kind adds a band one spacing wide to the left of this sample. Its top
                // slopes to the next older sample's height, or stays flat for the last sample;
                // kind 1 uses highlightPaint, and any other nonzero kind uses redPaint.
                if (dataPoints.get(i).kind != 0) {
                    Path redRectPath = new Path();
                    if (i != dataPoints.size() - 1) {
                        double nextValue = dataPoints.get(i + 1).value / max;
                        value = nextValue;
                    }
                    redRectPath.moveTo(xPoint, chartHeight);
                    redRectPath.lineTo(xPoint, yPoint);
                    redRectPath.lineTo(xPoint - pointSpacing, (float) (chartHeight - (value < 1 ? value + 0.5 : value) * valueScale));
                    redRectPath.lineTo(xPoint - pointSpacing, chartHeight);
                    canvas.drawPath(redRectPath, dataPoints.get(i).kind == 1 ? highlightPaint : redPaint);
                }
            }
            // Closes at the bottom one spacing past the oldest sample, at x = chartWidth - (size +
            // 1) × pointSpacing.
            rectPath.lineTo(chartWidth - (size + 1) * pointSpacing, chartHeight);
            canvas.drawPath(rectPath, linePaint);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    public static class DataPoint {
        public float value;
        public int kind;

        public DataPoint(float value, int kind) {
            this.value = value;
            this.kind = kind;
        }
    }
}
