/*
 * A draggable floating control: a round icon with a countdown ring and a text bubble beside it,
 * docked to the left or right screen edge. During a drag, the view moves itself by rewriting the
 * margins of its own RelativeLayout params. On release it clamps vertically, snaps to an edge and
 * fades the bubble in. The position for each orientation is saved in the FloatBtnSizeConfig
 * singleton and restored by applyOrientation. show and setRemainTime start a
 * ProgressCountDownTimer that drives the ring, may hide or re-show the bubble, and reports through
 * PlayCtrlCallback; the timer, touch and orientation paths all share positionX/positionY,
 * dockSide, textVisible and the static sizes.
 */
package com.garretix.easygame.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.util.FloatBtnSizeConfig;
import com.garretix.sdk.common.Logger;

/**
 * 悬浮窗的管理类
 *
 */

public class PlayCtrlFloatButton extends RelativeLayout {

    private static final String TAG = PlayCtrlFloatButton.class.getSimpleName();
    int positionX;
    int positionY;

    /**
     * Full scale of the ring: progress = remaining * 100 / maxDurationMs. 20*60*1000+1000 is
     * 1,201,000 ms, so 600,500 ms left shows 50. It is static and not final, so a change affects
     * every instance.
     */
    static public long maxDurationMs = 20*60 *  1000+1000;


    /**
     * Real screen pixels, read once in init; the usable height is 50 px less than the display
     * height.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Pointer position at the last applied move step, used as the origin of the next delta.
     */
    float lastRawX;
    float lastRawY;
    /**
     * Either ALIGN_PARENT_START or ALIGN_PARENT_END. It picks the reveal direction, and on save it
     * forces X to the right edge.
     */
    private int dockSide = RelativeLayout.ALIGN_PARENT_START;

    /**
     * These sizes are static, so loadDimens overwrites them for every instance on each
     * construction; applyOrientation and the timer also change expandedWidth.
     */
    private static int iconWidth = 150;
    private static int iconHeight = 150;

    private static int expandedWidth = 550;
    private static int toastHeight = 50;

    /**
     * This view's own layout params: the margins hold the position and the width is expandedWidth.
     */
    private RelativeLayout.LayoutParams mainParams;

    private boolean animating = false;
    /**
     * Whether the bubble is meant to show; it sets expandedWidth and the snap threshold in
     * onTouchEvent.
     */
    private boolean textVisible = true;
    private boolean toastPending = true;
    private ProgressIconFloatBtn iconButton;

    private RelativeLayout.LayoutParams iconParams;
    private TextView toastView;
    private RelativeLayout.LayoutParams toastParams;
    private PlayCtrlCallback clickListener;
    private ProgressCountDownTimer countDownTimer;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int toastBackgroundRes = R.drawable.shape_float_btn_toast_bg;
    private int state;
    /**
     * Time left in ms, refreshed on each tick so resetTimer can restart from it.
     */
    private long remainMs;

    public PlayCtrlFloatButton(Context context, int state) {
        super(context);
        this.state = state;
        init();
    }

    public PlayCtrlFloatButton(Context context, AttributeSet attrs, int state) {
        super(context, attrs);
        this.state = state;
        init();
    }

    public void setOnClickButtonCallback(PlayCtrlCallback callback) {
        this.clickListener = callback;
    }


    public void setCloseButtonResourceId(int resourceId) {
        this.toastBackgroundRes = resourceId;
        if (toastView != null) {
            toastView.setBackgroundResource(toastBackgroundRes);
        }
    }

    private void init() {

        // Must run before any params are built, since they all read iconWidth, iconHeight and
        // toastHeight.
        loadDimens();
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y - 50;


        mainParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);

        iconButton = new ProgressIconFloatBtn(getContext());
        iconButton.setGravity(Gravity.CENTER);
        iconButton.setBackgroundResource(R.drawable.float_btn_bg);
        // A fixed id so the bubble's ALIGN_START/ALIGN_END rules can refer to the icon.
        iconButton.setId(android.R.id.custom);
        iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        toastView = new TextView(getContext());
        toastParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toastHeight);
        // The bubble starts 40 px inside the icon's right edge and sits under it; the 55 px left
        // padding moves the text clear of the icon.
        toastParams.leftMargin = iconWidth - 40;
        toastParams.addRule(RelativeLayout.ALIGN_START, android.R.id.custom);
        toastParams.addRule(RelativeLayout.CENTER_VERTICAL);


        toastView.setTextSize(13);
        toastView.setText(R.string.text_float_btn_toast_normal);
        toastView.setGravity(Gravity.CENTER_VERTICAL);
        toastView.setTextColor(Color.WHITE);
        toastView.setBackgroundResource(toastBackgroundRes);

        toastView.setPadding(55, 0, 30, 0);

        setToastText(state);

        // The icon is added after the bubble so it is drawn on top of the overlap.
        addView(toastView, toastParams);
        addView(iconButton, iconParams);
        Logger.debug(TAG, "initView 悬浮窗初始化");


        // Restores the saved portrait position and dock side; init always starts in portrait,
        // whatever the device orientation.
        applyOrientation(Configuration.ORIENTATION_PORTRAIT);
        setClickListeners();
    }

    private void loadDimens() {
        // Both icon sides come from the same dimension, so the icon is square.
        iconWidth = getResources().getDimensionPixelSize(R.dimen.dialog_icon_size);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.dialog_icon_size);
        expandedWidth = getResources().getDimensionPixelSize(R.dimen.dialog_min_height);
        toastHeight = getResources().getDimensionPixelSize(R.dimen.dp_24);
    }

    private void setClickListeners() {

        // The listener is read at click time, so a callback cleared on detach is skipped.
        iconButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onButtonClick();
                }
            }
        });
    }


    float downRawX;
    float downRawY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Records the down point. Once a move drifts more than 3 px horizontally from it,
        // returning true takes the gesture from the icon so onTouchEvent drags it. Only the
        // horizontal distance is tested here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downRawX - ev.getRawX()) > 3) {
                    //触摸移动时，拦截事件,自己处理

                    return true;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last applied point. A move under 20 px on both axes
                // returns early without updating lastRawX/lastRawY, so small moves add up: three 8
                // px moves apply 24 px on the third.
                int dx = (int) (event.getRawX() - lastRawX);
                int dy = (int) (event.getRawY() - lastRawY);
                if (Math.abs(dx) < 20 && Math.abs(dy) < 20) {
                    return false;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                positionX += dx;
                positionY += dy;

                mainParams.leftMargin = positionX;
                mainParams.topMargin = positionY;
                // The right and bottom margins are the space left after the icon. For example, a
                // 1080 px width, left 300 and icon 150 give a right margin of 630.
                mainParams.rightMargin = screenWidth - mainParams.leftMargin - iconWidth;
                mainParams.bottomMargin = screenHeight - mainParams.topMargin - iconHeight;
                mainParams.width = expandedWidth;

                mainParams.height = iconHeight;
                Log.v(TAG, "mainLayout location: " + mainParams.leftMargin + "  " + mainParams.topMargin + "   " +
                        mainParams.rightMargin + "   " + mainParams.bottomMargin);
                Log.v(TAG, "mainLayout Size : " + (mainParams.bottomMargin - mainParams.topMargin));
                // Re-laying out on every applied step is what moves the view with the finger.
                this.setLayoutParams(mainParams);

                break;

            case MotionEvent.ACTION_UP:
                mainParams.width = expandedWidth;

                mainParams.height = iconHeight;

                // This counts as a tap if the touch stayed within 20 px of the down point on both
                // axes and lifted over the first iconWidth px of this view. It fires the click
                // callback and skips snapping.
                if (Math.abs(downRawX - event.getRawX()) < 20 && Math.abs(downRawY - event.getRawY()) < 20 && event.getX() < iconWidth) {

                    if (clickListener != null) {
                        Logger.debug(TAG, "ACTION_UP move less do click callback");
                        clickListener.onButtonClick();
                    }
                    return false;
                }

                // Keeps the icon fully on screen vertically: Y stays within [0, screenHeight -
                // iconHeight].
                if (positionY <= 0) {
                    positionY = 0;
                } else if (positionY > screenHeight - iconHeight) {
                    positionY = screenHeight - iconHeight;
                }

                // The snap threshold is a third of the width with the bubble and a half without
                // it. On a 1080 px screen, X 400 snaps right with the bubble (400 ≥ 360) but left
                // without it (400 < 540).
                if (positionX >= screenWidth / (textVisible ? 3 : 2)) {
                    dockTo(RelativeLayout.ALIGN_PARENT_END);
                    positionX = screenWidth - iconWidth;
                    mainParams.leftMargin = positionX;
                    mainParams.topMargin = positionY < 0 ? 0 : positionY;
                    mainParams.rightMargin = screenWidth - mainParams.leftMargin - iconWidth;
                    mainParams.bottomMargin = screenHeight - mainParams.topMargin - iconHeight;
                    this.setLayoutParams(mainParams);
                } else {

                    dockTo(RelativeLayout.ALIGN_PARENT_START);

                    positionX = 0;
                    mainParams.leftMargin = positionX;
                    mainParams.topMargin = positionY < 0 ? 0 : positionY;
                    mainParams.rightMargin = screenWidth - mainParams.leftMargin - iconWidth;
                    mainParams.bottomMargin = screenHeight - mainParams.topMargin - iconHeight;
                    this.setLayoutParams(mainParams);

                }
                // After snapping, the bubble fades in again on the docked side.
                toggleMenu();
                break;

        }
        // Consuming every other event keeps the rest of the gesture coming here.
        return true;

    }

    /**
     * Both rules are removed before one is added, so the icon never holds START and END at once.
     * The bubble is re-anchored to the icon's inner side so it extends toward the screen centre.
     */
    private void dockTo(int dock) {
        dockSide = dock;
        iconParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        iconParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

        toastParams.removeRule(RelativeLayout.ALIGN_START);
        toastParams.removeRule(RelativeLayout.ALIGN_END);
        toastParams.rightMargin = 0;
        toastParams.leftMargin = 0;

        iconParams.addRule(dock);
        iconButton.setLayoutParams(iconParams);

        // The margins and the wider padding mirror each other so the text clears the icon on
        // either side.
        if (dock != RelativeLayout.ALIGN_PARENT_END) {
            toastParams.addRule(RelativeLayout.ALIGN_START, android.R.id.custom);
            toastParams.leftMargin = iconWidth - 40;
            toastView.setPadding(50, 0, 30, 0);
        } else {
            toastParams.addRule(RelativeLayout.ALIGN_END, android.R.id.custom);
            toastParams.rightMargin = iconWidth - 40;
            toastView.setPadding(30, 0, 60, 0);
        }

        toastView.setLayoutParams(toastParams);
    }

    /**
     * The animating flag drops calls while a fade is running. It is cleared when the fade ends or
     * when the view is detached.
     */
    private synchronized void toggleMenu() {
        if (animating) {
            return;
        }
        animating = true;
        Logger.debug(TAG, "toggleShowMenu 显示悬浮窗");

        if (dockSide == RelativeLayout.ALIGN_PARENT_START) {
            revealFromLeft();
        } else {
            revealFromRight();
        }
    }


    /**
     * 从右向左显示悬浮窗口
     */
    private void revealFromRight() {

        // Places the expanded view flush with the right edge: a 1080 px width and a 550 px
        // expanded width give X 530. positionX is changed too, which is why the save paths reset
        // it to screenWidth - iconWidth.
        positionX = screenWidth - expandedWidth;
        mainParams.leftMargin = positionX;
        mainParams.width = expandedWidth;
        this.setLayoutParams(mainParams);


        // A 200 ms linear fade of the bubble from transparent to opaque; its end releases the
        // animating lock.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(toastView, "alpha", 0f, 1f);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(200);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        alpha.start();


    }

    /**
     * 展开悬浮窗口
     */
    private void revealFromLeft() {
        // Pins the view to the left edge but leaves positionX untouched.
        mainParams.leftMargin = 0;
        mainParams.width = expandedWidth;
        setLayoutParams(mainParams);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(toastView, "alpha", 0f, 1f);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(200);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        alpha.start();

    }

    /**
     * States 1 and 2 show the normal text and 3 the low text; any other value keeps the current
     * text.
     */
    private void setToastText(int state) {
        toastPending = true;
        switch (state) {
            case 1:
            case 2:
                toastView.setText(R.string.text_float_btn_toast_normal);
                break;
            case 3:
                toastView.setText(R.string.text_float_btn_toast_low);
                break;
            default:
                break;
        }

    }


    /**
     * updateClarity must run first: it applies the orientation and bubble state that the countdown
     * then works on.
     */
    public void show(int orientation, long durationMs, String imgUrl, boolean textVisible) {
        updateClarity(orientation, imgUrl, textVisible);
        setRemainTime(durationMs);
    }

    /**
     * show() without the countdown: the position for the orientation, the bubble and the icon.
     */
    public void updateClarity(int orientation, String imgUrl, boolean textVisible) {
        Logger.debug(TAG, "toggleScreen orientation： " + orientation + ", side：" + dockSide);
        // this.orientation is still the old value here, so the current position is saved under the
        // orientation being left. applyOrientation then loads the other slot.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dockSide == RelativeLayout.ALIGN_PARENT_END) {
                positionX = screenWidth - iconWidth;
            }
            FloatBtnSizeConfig.getInstance().setPorFloatBtnHeight(positionY);
            FloatBtnSizeConfig.getInstance().setPorFloatBtnWidth(positionX);
        } else {
            if (dockSide == RelativeLayout.ALIGN_PARENT_END) {
                positionX = screenWidth - iconWidth;
            }
            FloatBtnSizeConfig.getInstance().setLanFloatBtnHeight(positionY);
            FloatBtnSizeConfig.getInstance().setLanFloatBtnWidth(positionX);
        }
        // Set before applyOrientation, which derives expandedWidth from it.
        this.textVisible = textVisible;

        applyOrientation(orientation);

        // State 3 keeps the bubble visible even when text is turned off.
        if (!textVisible && state != 3) {
            toastView.setVisibility(GONE);
        } else {
            toastView.setVisibility(VISIBLE);
        }

        iconButton.setIcon(imgUrl);
        toggleMenu();
    }

    /**
     * Counts down durationMs of play time from now; an earlier countdown stops.
     */
    public void setRemainTime(long durationMs) {
        remainMs = durationMs;
        // Integer percent: 600,000 ms gives 60,000,000 / 1,201,000 = 49 after truncation.
        iconButton.setProgress(durationMs * 100 / maxDurationMs);
        release();
        // showText is fixed as state != 3, and the listener is captured as it is now; a later
        // setOnClickButtonCallback does not reach this timer.
        countDownTimer = new ProgressCountDownTimer(this, state != 3, durationMs, clickListener);
        countDownTimer.start();
    }

    /**
     * Starts the countdown again from the time left at its last tick.
     */
    public void resetTimer() {
        setRemainTime(remainMs);
    }

    public void release() {
        // The reference is kept after cancel; resetTimer builds a new timer anyway.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The chosen clarity is the state the bubble text follows (3 low).
     */
    public void setClarity(int clarity) {
        // Only the bubble text changes now; a running timer keeps the showText it was built with.
        state = clarity;
        setToastText(clarity);
    }


    public void onLowBattery() {
        state = 3;
        // Needs a running timer from show or setRemainTime; countDownTimer is dereferenced without
        // a null check.
        countDownTimer.setLowBattery(true);

    }


    // 按屏幕方向恢复保存的位置并停靠到对应一侧
    private void applyOrientation(int newOrientation) {
        this.orientation = newOrientation;
        // A stored Y of 0 counts as unset and becomes 200, so a position saved at the very top
        // comes back 200 px lower.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            positionY = FloatBtnSizeConfig.getInstance().getPorFloatBtnHeight();
            positionX = FloatBtnSizeConfig.getInstance().getPorFloatBtnWidth();
            if (positionY == 0) {
                positionY = 200;
            }
        } else {
            positionY = FloatBtnSizeConfig.getInstance().getLanFloatBtnHeight();
            positionX = FloatBtnSizeConfig.getInstance().getLanFloatBtnWidth();
            if (positionY == 0) {
                positionY = 200;
            }
        }
        // When text is hidden, the static expandedWidth collapses to the icon size. When text is
        // visible, it is taken from resources again.
        expandedWidth = textVisible ? getResources().getDimensionPixelSize(R.dimen.dialog_min_height) : iconHeight;
        mainParams.leftMargin = positionX;
        mainParams.topMargin = positionY;
        mainParams.height = iconHeight;
        mainParams.width = expandedWidth;
        setLayoutParams(mainParams);
        // Here the dock side is chosen at half the width, regardless of textVisible.
        if (positionX >= screenWidth / 2) {
            dockTo(RelativeLayout.ALIGN_PARENT_END);
        } else {
            dockTo(RelativeLayout.ALIGN_PARENT_START);

        }

    }

    public void setProgressColor(int color) {
        iconButton.setProgressBarColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ring, saves the position for the current orientation, and clears animating and
        // the listener so the next attach can animate again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dockSide == RelativeLayout.ALIGN_PARENT_END) {
                positionX = screenWidth - iconWidth;
            }
            FloatBtnSizeConfig.getInstance().setPorFloatBtnHeight(positionY);
            FloatBtnSizeConfig.getInstance().setPorFloatBtnWidth(positionX);
        } else {
            if (dockSide == RelativeLayout.ALIGN_PARENT_END) {
                positionX = screenWidth - iconWidth;
            }
            FloatBtnSizeConfig.getInstance().setLanFloatBtnHeight(positionY);
            FloatBtnSizeConfig.getInstance().setLanFloatBtnWidth(positionX);
        }
        animating = false;
        this.clickListener = null;

    }

    /**
     * An inner class: it reaches the outer view both through owner and directly, as with
     * expandedWidth and toastView. It ticks every 1000 ms.
     */
    public class ProgressCountDownTimer extends CountDownTimer {
        long durationMs;
        PlayCtrlFloatButton owner;
        boolean showText;
        boolean isLowBattery;
        PlayCtrlCallback callback;

        public void setLowBattery(boolean lowBattery) {
            isLowBattery = lowBattery;
        }

        public ProgressCountDownTimer(PlayCtrlFloatButton owner, boolean showText, long durationMs, PlayCtrlCallback callback) {
            super(durationMs, 1000);
            this.durationMs = durationMs;
            this.owner = owner;
            this.showText = showText;
            this.callback = callback;
        }

        @Override
        public void onTick(long l) {

            // Whole seconds elapsed: a duration of 60,000 and l = 55,500 give 4. Only the tick
            // that yields exactly 4 hides the bubble.
            long millisUnitFinished = (durationMs - l) / 1000;
            owner.remainMs = l;
            owner.iconButton.setProgress((float) ((double) (l) * 100 / maxDurationMs));
            if (showText && millisUnitFinished == 4) {
                //前4秒显示文本气泡
                owner.toastView.setVisibility(View.GONE);
                owner.textVisible = false;
                // Only the shared width is shrunk; the view's params are not re-applied here.
                expandedWidth = iconWidth;
            } else if (!owner.textVisible && isLowBattery) {
                //四秒已到且 显示低电量时
                expandedWidth = getResources().getDimensionPixelSize(R.dimen.dialog_min_height);
                // Runs when the bubble is hidden and low battery is flagged. Setting textVisible
                // true makes it fire once: a low-battery flag set before the 4 s mark hides the
                // bubble then and re-shows it with the low text on the next tick.
                toastView.setText(R.string.text_float_btn_toast_low);
                owner.toastView.setVisibility(View.VISIBLE);
                owner.textVisible = true;
                owner.toggleMenu();

            }
            // callback comes from clickListener at the time show() runs and may be null.
            if (callback != null) {
                callback.onProgress(l);
            }
        }

        @Override
        public void onFinish() {
            // Empties the ring before reporting the timeout.
            owner.iconButton.setProgress(0);

            if (callback != null) {
                callback.onTimeout();
            }
        }
    }


    /**
     * onTimeout fires when the countdown ends and onProgress on each tick with the ms left.
     * onButtonClick comes from an icon click or from a short tap detected in onTouchEvent.
     */
    public interface PlayCtrlCallback {
        void onTimeout();

        void onProgress(long l);

        void onButtonClick();
    }
}
