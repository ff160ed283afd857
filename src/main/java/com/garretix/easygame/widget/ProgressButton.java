/*
 * Draws a button whose background fills from the left in proportion to a progress value, then
 * switches to a solid finished look once progress reaches the maximum. Progress updates are
 * accepted only while the button is neither finished nor stopped. It starts stopped, so
 * setStop(false) must come before setProgress has any effect. While in progress the label is drawn
 * twice, with colours swapped through reflection, and reaching the maximum fires the
 * FinishListener once. setStatus separately maps numeric codes to label texts.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.garretix.easygame.R;

import java.lang.reflect.Field;

/**
 * 自定义进度条按钮
 */
public class ProgressButton extends AppCompatButton {

    /**
     * Once onDraw sets this, nothing clears it, so a finished button ignores progress and never
     * draws the fill again.
     */
    private boolean finished;
    private boolean stopped;

    private boolean running;
    private boolean waiting;
    private boolean showPercent;
    /**
     * Only recorded by setStatus and returned by getStatus; drawing never reads it.
     */
    int status;

    private int progress;
    private int maxProgress = 100; //最大进度
    private int startProgress = 0;//开始进度

    private TextPaint textPaint;

    private GradientDrawable progressDrawable;
    private StateListDrawable backgroundDrawable;
    private FinishListener stateListener;

    private float cornerRadius;
    int textColor;
    int progressTextColor;
    int progressColor;
    int defaultColor;

    public ProgressButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ProgressButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        textPaint = getPaint();
        backgroundDrawable = new StateListDrawable();
        // mutate gives this button its own copy, so recolouring it leaves other users of the same
        // drawable resource unchanged.
        progressDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_dialog_confirm_btn_bg).mutate();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        try {
            // The numbers passed to the TypedArray getters are index positions in
            // R.styleable.ProgressButton, so reordering that styleable's attributes changes which
            // value each read returns.
            cornerRadius = ta.getDimension(0, getResources().getDimension(R.dimen.dp_4));
            showPercent = ta.getBoolean(7, false);
            // cornerRadius is read first because createCancelDrawable uses it; the empty state set
            // matches every state, so this drawable is the background until the button finishes.
            backgroundDrawable.addState(new int[]{}, createCancelDrawable(ta));
            defaultColor = getResources().getColor(R.color.colorAccent);
            progressColor = ta.getColor(6, defaultColor);
            progressDrawable.setColor(progressColor);
            textColor = ta.getColor(3, defaultColor);
            progressTextColor = ta.getColor(4, Color.WHITE);
        } finally {
            ta.recycle();
        }

        finished = false;
        stopped = true;
        running = false;
        progressDrawable.setCornerRadius(cornerRadius);
        setBackgroundCompat(backgroundDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw run progress
        if (!finished) {
            float progressRatio = (float) getProgress() / maxProgress;
            // Fill width is the measured width times the ratio, capped at 1. For example, progress
            // 30 of 100 on a 200 px button gives a 60 px fill, and 150 of 100 still fills only 200
            // px.
            final float actualwidth = getMeasuredWidth() * Math.min(progressRatio, 1f);
            progressDrawable.setBounds(0, 0, (int) actualwidth, getMeasuredHeight());
            progressDrawable.draw(canvas);
            // At the maximum, the recoloured progress drawable becomes the whole background, the
            // text turns white, and finished is set, so this branch and the listener run only
            // once.
            if (progress >= maxProgress) {
                progressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.download_tip_finish_state));
                setBackgroundCompat(progressDrawable);
                setTextColor(Color.WHITE);
                finished = true;
                if (stateListener != null) {
                    stateListener.onFinished();
                }
            } else {
                progressDrawable.setColor(progressColor);
                // The label is drawn here as bold, stroked text in progressTextColor. The paint is
                // then reset to textColor and a plain style, and super.onDraw below draws the
                // label again on top, so the wider first pass shows around the second.
                setTextColorUseReflection(progressTextColor);
                textPaint.setStrokeWidth(3);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                textPaint.setFakeBoldText(true);
                textPaint.setShadowLayer(1, 0, 0, 0);
                super.onDraw(canvas);
                setTextColorUseReflection(textColor);
                textPaint.setStrokeWidth(0);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                textPaint.setFakeBoldText(false);
                textPaint.setShadowLayer(0, 0, 0, 0);

            }
        }
        // Runs on every call, so a finished button still draws its label, now white over the solid
        // background.
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        if (!finished && !stopped) {
            this.progress = progress;
            if (showPercent) {
                // Shows the value capped at 100, so a progress of 130 reads "100 %".
                setText(Math.min(this.progress, 100) + " %");
            }
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stopping freezes the bar where it is, because setProgress ignores updates while stopped.
     */
    public void setStop(boolean stopped) {
        this.stopped = stopped;
        invalidate();
    }

    public void setWaitting(boolean waitting) {
        this.waiting = waitting;
        if (this.waiting) {
            // The new textColor is applied only by the in-progress branch of onDraw, so a finished
            // button does not turn grey.
            this.textColor = Color.GRAY;
        } else {
            this.textColor = defaultColor;
        }
        invalidate();
    }

    private void setBackgroundCompat(Drawable drawable) {
        /**
         * 如果不加上padding属性值，每次当setBackground时padding值都变为0，不知道原因。自己就memo一下。
         */
        int pL = getPaddingLeft();
        int pT = getPaddingTop();
        int pR = getPaddingRight();
        int pB = getPaddingBottom();
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
        setPadding(pL, pT, pR, pB);
    }

    public void setStatus(int status) {
        this.status = status;
        // Codes not listed here leave the current text unchanged; 4098 and 4099 share a label.
        switch (status) {
            case 4113:
                setText("已安装");
                break;
            case 4096:
                setText("开始");
                break;
            case 4097:
                setText("等待");
                break;
            case 4098:
            case 4099:
                setText("暂停");
                break;
            case 4105:
                setText("重试");
                break;
            case 4100:
                setText("继续");
                break;
            case 4102:
                setText("等待WIFI");
                break;
            case 4104:
                setText("安装");
                break;
        }
    }

    public int getStatus() {
        return status;
    }

    private Drawable createCancelDrawable(TypedArray array) {
        // Serves as the idle background; mutate keeps its corner radius change to this button
        // alone.
        GradientDrawable mCancelDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_dialog_cancel_btn_bg).mutate();
        mCancelDrawable.setCornerRadius(cornerRadius);
        return mCancelDrawable;

    }

    @SuppressWarnings("all")
    private void setTextColorUseReflection(int color) {
        Field textColor;
        try {
            // Writes TextView's current-colour field directly, so the colour changes for the
            // coming draw without setTextColor, which invalidates the view.
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            // A failed field lookup or write is only printed, and drawing goes on.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }

    public void setOnStateListener(FinishListener finishListener) {
        this.stateListener = finishListener;
    }

    /**
     * Package-private, so only classes in this package can implement it; onFinished is called from
     * onDraw the first time it sees progress at or above the maximum.
     */
    interface FinishListener {
        void onFinished();
    }
}
