/*
 * A TextView that draws its own rounded download button: an optional border, a fill that grows
 * with progress, and a centred label whose colour flips where the fill passes under it. setStatus
 * picks an integer status code and its label, setProgress clamps a value into
 * minProgress..maxProgress, and both redraw; onDraw then paints the fill and the text from these
 * fields. Codes 4097, 4098, 4099, 4100, 4102 and 4105 draw partial progress; any other code gets a
 * full fill. Progress, status and label survive instance-state saving through SavedState.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garretix.easygame.R;

public class DownloadProgressButton extends TextView {
    final String TAG = "DownloadProgress";
    private Paint paint;
    private volatile Paint textPaint;
    private int accentColor;
    private int progressColor;
    private int backgroundColor;
    private int textColor;
    private int textCoverColor;
    private float ratio;
    private int maxProgress;
    private int minProgress;
    private RectF progressRect;
    /**
     * init sets this to 0; the -1 start only remains when init is skipped in edit mode.
     */
    private float progress = -1;
    /**
     * 当前文字
     */
    private CharSequence currentText;
    /**
     * 渐变色
     */
    private LinearGradient gradient;
    private float borderWidth;
    //是否显示边框
    private boolean showBorder;
    //按钮圆角程度
    private float buttonRadius;
    /**
     * One of the integer codes handled in setStatus, drawProgress and drawText; 4096 after init.
     */
    private int status;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor, attributes and paints are skipped and the paints stay null; onDraw
        // checks isInEditMode for the same reason.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            init();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.DownloadProgressButton);
        try {
            // Attributes are read by index into R.styleable.DownloadProgressButton; absent ones
            // fall back to the accent colour, white, the dp_4 dimen, or 2 dp for the border.
            accentColor = getResources().getColor(R.color.colorAccent);
            progressColor = attributes.getColor(0, accentColor);
            backgroundColor = attributes.getColor(1, Color.WHITE);
            buttonRadius = attributes.getDimension(4,
                    getResources().getDimension(R.dimen.dp_4));
            textColor = attributes.getColor(5, accentColor);
            textCoverColor = attributes.getColor(6, Color.WHITE);

            borderWidth = attributes.getDimension(3, dpToPx(2));
        } finally {
            // The TypedArray is recycled even if a lookup throws.
            attributes.recycle();
        }
    }

    private void init() {
        Log.d(TAG, "init: ");

        maxProgress = 100;
        minProgress = 0;
        // Overrides the -1 field default, so drawing starts from an empty bar.
        progress = 0;
        showBorder = true;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.common_textsize_13));
        // The whole view is drawn in a software layer, with textPaint as the layer paint.
        setLayerType(LAYER_TYPE_SOFTWARE, textPaint);
        // Set directly, not through setStatus, so currentText stays null until a label is given;
        // drawText then draws an empty string.
        status = 4096;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first, so anything TextView itself draws ends up beneath the button.
        super.onDraw(canvas);
        Log.d(TAG, "onDraw: ");
        if (!isInEditMode()) {
            drawButton(canvas);
            Log.d(TAG, "onDraw: !isInEditMode() mProgress = " + progress);
        }
    }

    private void drawButton(Canvas canvas) {
        drawProgress(canvas);
        drawText(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // The rectangle is inset by borderWidth on each side when the border is on: a 200 x 60
        // view with a 2 px border gives 2,2 to 198,58.
        progressRect = new RectF();
        progressRect.left = showBorder ? borderWidth : 0;
        progressRect.top = showBorder ? borderWidth : 0;
        progressRect.right = getMeasuredWidth() - (showBorder ? borderWidth : 0);
        progressRect.bottom = getMeasuredHeight() - (showBorder ? borderWidth : 0);

        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            paint.setStrokeWidth(borderWidth);
            // The stroke is centred on the rectangle's edge, so half of it lies outside the inset
            // area.
            canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        switch (status) {
            // 等待、暂停、继续、等待WIFI、重试状态下绘制进度
            case 4097:
            case 4098:
            case 4099:
            case 4100:
            case 4102:
            case 4105:
                // Also stored in the ratio field; adding 0.0f forces float division.
                ratio = progress / (maxProgress + 0.0f);

                paint.setColor(backgroundColor);
                canvas.save();
                canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, paint);
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                paint.setColor(progressColor);
                // SRC_ATOP paints only where the rounded background was just drawn, so the
                // square-cornered fill is clipped to the rounded shape.
                paint.setXfermode(xfermode);
                // The fill's right edge scales the inset right edge: right 198 and progress 50 of
                // 100 give 99.
                float right = progressRect.right * ratio;
                canvas.drawRect(progressRect.left, progressRect.top, right, progressRect.bottom, paint);
                canvas.restore();
                // Canvas restore does not touch the Paint, so the transfer mode is cleared here;
                // left in place, the next full fill would also use SRC_ATOP.
                paint.setXfermode(null);
                break;
            default:
                // Other statuses, including 4096, 4104 and 4113, fill the whole button with
                // progressColor.
                paint.setColor(progressColor);
                canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, paint);
                break;

        }
    }


    private void drawText(Canvas canvas) {
        // Centres the text vertically: half the canvas height minus the midpoint of ascent and
        // descent; height 40, ascent -10 and descent 3 give 20 - (-3.5) = 23.5.
        float baseline = canvas.getHeight() / 2 - (textPaint.descent() / 2 + textPaint.ascent() / 2);

        if (null == currentText) {
            currentText = "";
        }
        final String text = currentText.toString();
        final float textWidth = textPaint.measureText(text);

        switch (status) {
            case 4097:
            case 4098:
            case 4099:
            case 4100:
            case 4102:
            case 4105:
                // Progress is taken as a share of maxProgress of the width here.
                float currentLength = getMeasuredWidth() * progress / maxProgress;
                float textLeft = getMeasuredWidth() / 2f - textWidth / 2;
                float textRight = getMeasuredWidth() / 2f + textWidth / 2;
                // Share of the text width already covered, measured from textLeft: width 200, text
                // 40 and progress 50 of 100 give currentLength 100, textLeft 80 and ratio (100 -
                // 80) / 40 = 0.5.
                float ratio = (textWidth / 2 - getMeasuredWidth() / 2 + currentLength) / textWidth;

                if (currentLength <= textLeft) {
                    //进度未到达文字区域
                    textPaint.setShader(null);
                    textPaint.setColor(textColor);
                } else if (textLeft < currentLength && currentLength <= textRight) {
                    //进度在文字区域内，用渐变实现文字变色
                    gradient = new LinearGradient((getMeasuredWidth() - textWidth) / 2, 0, (getMeasuredWidth() + textWidth) / 2, 0, new int[]{textCoverColor,  textColor}, new float[]{ratio, ratio + 0.001f}, Shader.TileMode.CLAMP);
                    // The stops at ratio and ratio + 0.001 make a hard edge, with the covered part
                    // of the text in textCoverColor and the rest in textColor; the shader, not
                    // setColor, decides the colour.
                    textPaint.setColor(textColor);
                    textPaint.setShader(gradient);
                } else {
                    //进度超过文字区域
                    textPaint.setShader(null);
                    textPaint.setColor(textCoverColor);
                }
                canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2, baseline, textPaint);
                break;
            case 4104:
            case 4113:
                // These statuses sit on a full fill, so the whole text uses the cover colour.
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
                canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2, baseline, textPaint);
                break;

            default:
                textPaint.setShader(null);
                textPaint.setColor(textColor);
                canvas.drawText(text, (getMeasuredWidth() - textWidth) / 2, baseline, textPaint);
                break;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Codes without a label below keep the previous text; 4098 and 4099 share one label.
        this.status = status;

        switch (status) {
            case 4096:
                setCurrentText("开始");
                break;
            case 4097:
                setCurrentText("等待");
                break;
            case 4098:
            case 4099:
                setCurrentText("暂停");
                break;
            case 4100:
                setCurrentText("继续");
                break;
            case 4102:
                setCurrentText("等待WIFI");
                break;
            case 4104:
                setCurrentText("安装");
                break;
            case 4105:
                setCurrentText("重试");
                break;
            case 4113:
                setCurrentText("已安装");
                break;
            default:
                break;
        }

        invalidate();
    }

    /**
     * Only stores the text and makes no redraw, so the change shows at the next draw.
     */
    public void setCurrentText(String text) {
        currentText = text;
    }

    public void setProgress(int progress) {
        // Compares the int with the stored float, so setting the same whole value again does
        // nothing, not even a redraw.
        if (this.progress == progress) {
            return;
        }

        // With the default range 0..100, 150 is stored as 100 and -5 as 0.
        if (progress >= minProgress && progress <= maxProgress) {
            this.progress = progress;
        } else if (progress < minProgress) {
            // Out-of-range values become minProgress or maxProgress.
            this.progress = minProgress;
        } else {
            this.progress = maxProgress;
        }

        // Reaching maxProgress switches the fill to the finish colour; below it the accent colour
        // is used, replacing any colour read from attributes.
        if (this.progress >= maxProgress) {
            progressColor = ContextCompat.getColor(getContext(), R.color.download_tip_finish_state);
        } else {
            progressColor = accentColor;
        }

        invalidate();
    }


    public void setShowBorder(boolean showBorder) {
        // Takes effect at the next redraw; no invalidate is made here.
        this.showBorder = showBorder;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        // Takes dp and stores pixels, while getBorderWidth returns pixels.
        this.borderWidth = dpToPx(borderWidth);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Stores the value as given: no clamping, colour change or redraw, unlike
        // setProgress(int).
        this.progress = progress;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public void setButtonRadius(float buttonRadius) {
        this.buttonRadius = buttonRadius;
    }


    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        // Only the field used by drawText changes; TextView's own text colour is not set.
        this.textColor = textColor;
    }

    public int getTextCoverColor() {
        return textCoverColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    /**
     * Holds progress, status and label for saved instance state, with progress kept as an int.
     */
    public static class SavedState extends BaseSavedState {
        private int progress;
        private String text;
        private int status;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int i) {
                return new SavedState[i];
            }
        };

        public SavedState(Parcelable parcelable, int progress, int status, String text) {
            super(parcelable);

            this.progress = progress;
            this.status = status;
            this.text = text;
        }

        private SavedState(Parcel in) {
            super(in);

            // Fields are read in the same order writeToParcel writes them: progress, status, text.
            progress = in.readInt();
            status = in.readInt();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);

            parcel.writeInt(progress);
            parcel.writeInt(status);
            parcel.writeString(text);
        }
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        status = savedState.status;
        progress = savedState.progress;
        currentText = savedState.text;
        // Restores the finish colour for a full bar; below maxProgress, progressColor is left as
        // it is.
        if (progress >= maxProgress) {
            progressColor = ContextCompat.getColor(getContext(), R.color.download_tip_finish_state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        // Progress is truncated to an int, so 42.7 is saved as 42.
        return new SavedState(parcelable, (int) progress, status,
                currentText == null ? null : currentText.toString());
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;

        // Truncates toward zero: 2 dp at density 2.75 gives 5.5, stored as 5.
        return (int) (dp * density);
    }
}
