/*
 * Draws a scrolling area chart of numeric samples, with the newest sample at the right edge and
 * coloured bands under samples that have a nonzero type. setData pushes samples one at a time,
 * keeps the list within maxDataSize and asks for a redraw. onMeasure sets the width, the height
 * and that limit, and onDraw turns the list into filled paths. Every method that touches the list
 * is synchronized on the view, so samples can arrive from another thread while drawing runs on the
 * UI thread.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garretix.easygame.R;
import com.garretix.sdk.common.Logger;

import java.util.LinkedList;
import java.util.List;

public class GameRateChartView extends View {

    /**
     * Static, so it is shared by every instance and rewritten by each onMeasure; the last view
     * measured decides how many samples all of them keep.
     */
    public static int maxDataSize = 50;

    /**
     * Default width and height in pixels until onMeasure replaces them; they serve as the right
     * edge and the baseline.
     */
    private int xPoint;
    private int yPoint;
    private int pointSpacing;
    private double verticalScale;

    private Paint redPaint;
    private Paint bluePaint;
    private Paint yellowPaint;

    private List<DataPoint> dataList = new LinkedList<>();


    public GameRateChartView(Context context) {
        super(context);
        init();
    }

    public GameRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.parseColor("#c20000"));
        redPaint.setAntiAlias(true);

        bluePaint = new Paint();
        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setColor(Color.parseColor("#ccd1e8ff"));

        bluePaint.setAntiAlias(true);

        yellowPaint = new Paint();
        yellowPaint.setStyle(Paint.Style.FILL);
        yellowPaint.setColor(Color.parseColor("#edb904"));
        yellowPaint.setAntiAlias(true);

        yPoint = getResources().getDimensionPixelSize(R.dimen.dp_48);
        xPoint = getResources().getDimensionPixelSize(R.dimen.dialog_width) + 2;
        pointSpacing = getResources().getDimensionPixelSize(R.dimen.common_padding_6dp);
        verticalScale = getResources().getDimensionPixelSize(R.dimen.dp_4) + 3;

    }

    public synchronized void setData(DataPoint dataPoint) {
        // Trims the oldest samples from the tail until there is room, then inserts the new one at
        // the head. With a limit of 51, a full list drops one sample and stays at 51.
        while (!dataList.isEmpty() && dataList.size() >= maxDataSize) {
            dataList.remove(dataList.size() - 1);
        }
        dataList.add(0, dataPoint);
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    //批量追加数据
    public synchronized void setData(List<DataPoint> dataPoints) {
        // Appends after the existing samples with no trimming and no redraw, so the list can
        // exceed maxDataSize until later single-sample calls trim it.
        dataList.addAll(dataPoints);
    }

    //清空view的数据
    public synchronized void clearData(){
        dataList.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureX = measureSize(widthMeasureSpec, xPoint);
        int measureY = measureSize(heightMeasureSpec, yPoint);

        xPoint = measureX;
        yPoint = measureY;
        // Allows one sample per pointSpacing across the width, plus one for the right edge: a 300
        // px width with 6 px spacing gives 51.
        maxDataSize = xPoint / pointSpacing + 1;
        Logger.debug("GameRateChartView","XPoint:" + xPoint + ", YPoint:" + yPoint + ", MaxDataSize:" + maxDataSize);

        setMeasuredDimension(measureX, measureY);
    }

    private int measureSize(int pureMeasureSize, int specifiedSize) {
        int specMode = MeasureSpec.getMode(pureMeasureSize);
        int specSize = MeasureSpec.getSize(pureMeasureSize);
        int measureSize;
        if (specMode == MeasureSpec.EXACTLY) {
            measureSize = specSize;
        } else {
            measureSize = specifiedSize;
        }
        return measureSize;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dataList.size() <= 1) {
            //第一个点为连接起点，第二个点才能产生连接线
            return;
        }

        Path valuePath = new Path();
        valuePath.moveTo(xPoint, yPoint);
        int size = dataList.size();
        Path maskPath = null;
        Paint paint = redPaint;
        for (int i = 0; i < size; i++) {
            DataPoint data = dataList.get(i);
            double axisValue = data.value;
            float yDrawPoint;
            float xDrawPoint;

            double selfAxisValue = axisValue / 50;
            xDrawPoint = xPoint - pointSpacing * i;
            // Each value is divided by 50, and results below 1 are lifted by 0.5 so small samples
            // stay visible. A value of 25 gives 0.5 + 0.5 = 1.0 and a value of 100 gives 2.0, each
            // multiplied by verticalScale above the baseline.
            yDrawPoint = (float) (yPoint - ((selfAxisValue < 1.0 ? selfAxisValue + 0.5 : selfAxisValue) * verticalScale));
            valuePath.lineTo(xDrawPoint, yDrawPoint);

            // Type 1 draws a yellow band and any other nonzero type a red one, reaching one
            // spacing left toward the next older sample. The last sample has no older neighbour,
            // so its band keeps its own height.
            if(dataList.get(i).type != 0){
                if(dataList.get(i).type == 1){
                    paint = yellowPaint;
                }else {
                    paint = redPaint;
                }
                maskPath = new Path();
                if(i != dataList.size() - 1){
                    selfAxisValue = dataList.get(i + 1).value / 50.0;
                }
                maskPath.moveTo(xDrawPoint, yPoint);
                maskPath.lineTo(xDrawPoint, yDrawPoint);
                maskPath.lineTo(xDrawPoint - pointSpacing, (float) (yPoint - ((selfAxisValue < 1 ? selfAxisValue + 0.5 : selfAxisValue) * verticalScale)));
                maskPath.lineTo(xDrawPoint - pointSpacing, yPoint);

                canvas.drawPath(maskPath, paint);

            }
        }
        // Drops the outline to the baseline one spacing past the oldest point, so the blue fill
        // closes along the bottom.
        valuePath.lineTo(xPoint - (size + 1) * pointSpacing, yPoint);
        canvas.drawPath(valuePath, bluePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching empties the samples, so a reattached view starts blank; no redraw is
        // requested.
        clearData();
    }

    public static class DataPoint {

        public DataPoint(float value, int type) {
            this.value = value;
            this.type = type;
        }

        public float value;
        public int type;
    }

}
