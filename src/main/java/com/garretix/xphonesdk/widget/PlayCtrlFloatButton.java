/*
 * Implements a draggable floating control: an icon with a label pill beside it, held in a
 * RelativeLayout that places itself through the margins of its own layout params (windowParams).
 * Once a touch drifts sideways it is taken from the icon, and dragging updates positionX and
 * positionY. On release the touch either counts as a click or clamps the position, snaps the
 * button to the left or right edge and fades the label in through toggleMenu. alignIcon flips the
 * icon and label to match the chosen side. The position is saved to QcDataStore under separate
 * portrait and landscape keys on rotation and on detach, and applyOrientation restores it.
 */
package com.garretix.xphonesdk.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.a.QcDataStore;

public class PlayCtrlFloatButton extends RelativeLayout {
    private static final String TAG = "PlayCtrlFloatButton";
    /**
     * buttonWidth, buttonHeight, expandedWidth, labelHeight and minSize are static, and
     * loadDimensions overwrites them with dp-based pixel sizes at each construction. All instances
     * therefore share the latest values, and these literals apply only before that.
     */
    private static int buttonWidth = 150;
    private static int buttonHeight = 150;
    private static int expandedWidth = 550;
    private static int labelHeight = 50;
    private static int minSize = 120;
    private static int iconSize = 120;
    public static long timeoutMillis = 601000;

    /**
     * Holds the screen width in pixels and the display height minus 60. Both are refreshed in
     * initView and onOrientationChanged and used for edge snapping and for the right and bottom
     * margins.
     */
    private int screenWidth = 0;
    private int usableHeight = 0;
    /**
     * Holds ALIGN_PARENT_START or ALIGN_PARENT_END once alignIcon runs, which initView triggers
     * through applyOrientation. It picks the expand direction and how the saved x is computed.
     */
    private int side = 20;
    /**
     * Guards toggleMenu so a second expansion cannot start while the label fade runs. It is
     * cleared when the fade ends or on detach.
     */
    private boolean isAnimating = false;
    /**
     * When true, the expanded width is 200dp and release snaps right once x passes a third of the
     * screen. When false, the expanded width equals the button height and the threshold is half
     * the screen.
     */
    private boolean useWideLayout = true;
    private boolean labelInitialized = true;
    private OnClickCallback clickCallback;
    /**
     * A Configuration orientation constant that selects which pair of QcDataStore keys is read and
     * written.
     */
    private int orientation = 1;
    /**
     * This view's own layout params; their margins place the button within its parent.
     */
    private RelativeLayout.LayoutParams windowParams;
    private int labelBackgroundRes = R.drawable.x_shape_float_btn_toast_bg;

    private TextView labelView;
    private ImageView iconView;
    private RelativeLayout.LayoutParams labelParams;
    private RelativeLayout.LayoutParams iconParams;


    private int mode;

    public PlayCtrlFloatButton(Context context, int mode) {
        super(context);
        this.mode = mode;
        initView();
    }

    public PlayCtrlFloatButton(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        this.mode = mode;
        initView();
    }

    public void setOnClickButtonCallback(OnClickCallback cb) {
        this.clickCallback = cb;
    }

    public interface OnClickCallback {
        void onClicked();
    }

    public void setCloseButtonResourceId(int resId) {
        this.labelBackgroundRes = resId;
        if (labelView != null)
            labelView.setBackgroundResource(labelBackgroundRes);
    }

    /**
     * initView
     */
    private void initView() {
        // Sizes must load first, because every layout params object below is built from them.
        loadDimensions();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        usableHeight = getResources().getDisplayMetrics().heightPixels - 60;
        //最后按顺序 add，防止 label 覆盖 icon
        // main window
        windowParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        //build icon
        iconView = new ImageView(getContext());
        iconView.setBackgroundResource(R.drawable.x_float_btn_bg);
        // The label's ALIGN_START and ALIGN_END rules reference this id, so the icon must carry
        // it.
        iconView.setId(android.R.id.custom);
        iconParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        iconParams.addRule(CENTER_VERTICAL);
        //build label
        labelView = new TextView(getContext());
        labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, labelHeight);
        // The label starts inside the icon. At 3x density buttonWidth is 162 px, so the margin is
        // 122 px and the label overlaps the icon's last 40 px, where the icon, added later, covers
        // it.
        labelParams.leftMargin = buttonWidth - 40;
        labelParams.addRule(ALIGN_START, android.R.id.custom);
        labelParams.addRule(CENTER_VERTICAL);

        labelView.setTextSize(13);
        labelView.setText("正常-------");
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setTextColor(Color.WHITE);
        labelView.setBackgroundResource(labelBackgroundRes);
        labelView.setPadding(50, 0, 30, 0);
        updateLabel(mode);

        addView(labelView, labelParams);
        addView(iconView, iconParams);
        Logger.debug(TAG, "initView 悬浮窗初始化");
        // Runs after both child params objects exist, because it positions the view and calls
        // alignIcon on them.
        applyOrientation(Configuration.ORIENTATION_PORTRAIT);
        setupClickListener();
    }

    private void loadDimensions() {
        buttonWidth = com.blankj.utilcode.util.SizeUtils.dp2px(54.0F);
        buttonHeight = com.blankj.utilcode.util.SizeUtils.dp2px(54.0F);
        expandedWidth = com.blankj.utilcode.util.SizeUtils.dp2px(200.0F);
        minSize = com.blankj.utilcode.util.SizeUtils.dp2px(45.0F);
        labelHeight = com.blankj.utilcode.util.SizeUtils.dp2px(24.0F);
    }

    private void setupClickListener() {
        iconView.setOnClickListener(view -> {
            if (clickCallback != null) {
                clickCallback.onClicked();
            }
        });
    }

    float touchDownX;
    float touchDownY;

    int positionX;
    int positionY;
    float startX;
    float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // startX and startY keep the press point for the click test on release, while touchDownX
        // and touchDownY move forward as the drag advances.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                startX = ev.getRawX();
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal drift over 3 px takes the gesture from the icon. After that,
                // onTouchEvent receives the rest of the gesture and the icon's click listener does
                // not fire.
                if (Math.abs(startX - ev.getRawX()) > 3) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int moveX, moveY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) (event.getRawX() - touchDownX);
                moveY = (int) (event.getRawY() - touchDownY);

                // ignore small moves
                if (Math.abs(moveX) < 0x14 && Math.abs(moveY) < 0x14) {
                    // Each axis is compared with 20 px, and small moves do not advance touchDownX
                    // or touchDownY, so slow drifts accumulate until one axis reaches 20. For
                    // example, from (100, 500) a move to (130, 505) shifts the button by (30, 5).
                    return false;
                }
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();

                positionX += moveX;

                positionY += moveY;

                windowParams.leftMargin = positionX;
                windowParams.topMargin = positionY;

                // The right and bottom margins are derived from the left and top margins and the
                // screen size. With screenWidth 1080, x 300 and a 162 px button, rightMargin is
                // 618.
                windowParams.rightMargin = screenWidth - windowParams.leftMargin - buttonWidth;
                windowParams.bottomMargin = usableHeight - windowParams.topMargin - buttonHeight;

                windowParams.width = expandedWidth;
                windowParams.height = buttonHeight;

                Log.v(TAG, "mainLayout location: " + windowParams.leftMargin + "  " + windowParams.topMargin
                        + "   " + windowParams.rightMargin + "   " + windowParams.bottomMargin);
                Log.v(TAG, "mainLayout Size : " + (windowParams.bottomMargin - windowParams.topMargin));

                setLayoutParams(windowParams);

                break;

            case MotionEvent.ACTION_UP:
                //reset size
                windowParams.width = expandedWidth;
                windowParams.height = buttonHeight;

                // A release within 20 px of the press on both axes, and inside this view's first
                // buttonWidth pixels, counts as a click. It returns before clamping or snapping,
                // so the button stays where it was dragged.
                if (Math.abs(startX - event.getRawX()) < 20 && Math.abs(startY - event.getRawY()) < 20
                        && event.getX() < buttonWidth) {
                    if (clickCallback != null) {
                        Logger.debug(TAG, "ACTION_UP move less do click callback");
                        clickCallback.onClicked();
                    }
                    return false;
                }

                // Clamps y to [0, usableHeight - buttonHeight] so the button stays on screen
                // vertically.
                if (positionY <= 0)
                    positionY = 0;
                else if (positionY > usableHeight - buttonHeight)
                    positionY = usableHeight - buttonHeight;

                // On a 1080 px screen, the wide layout snaps right from x = 360 and the narrow
                // layout from x = 540. Snapping right puts x at 1080 - 162 = 918.
                int maxOnewith = useWideLayout ? 3 : 2;
                if (positionX >= screenWidth / maxOnewith) {
                    alignIcon(ALIGN_PARENT_END);
                    positionX = screenWidth - buttonWidth;
                    windowParams.leftMargin = positionX;
                    windowParams.topMargin = positionY < 0 ? 0 : positionY;
                    windowParams.rightMargin = screenWidth - windowParams.leftMargin - buttonWidth;
                    windowParams.bottomMargin = usableHeight - windowParams.topMargin - buttonHeight;

                    setLayoutParams(windowParams);
                } else {
                    alignIcon(ALIGN_PARENT_START);
                    positionX = 0;
                    windowParams.leftMargin = positionX;
                    windowParams.topMargin = positionY < 0 ? 0 : positionY;
                    windowParams.rightMargin = screenWidth - windowParams.leftMargin - buttonWidth;
                    windowParams.bottomMargin = usableHeight - windowParams.topMargin - buttonHeight;

                    setLayoutParams(windowParams);
                }
                // Expands after snapping. On the right, expandRight then moves x further left to
                // make room for the expanded width.
                toggleMenu();
                break;
        }
        return true;
    }

    private void alignIcon(int pos) {
        side = pos;
        // RelativeLayout rules persist on a params object, so both edge rules and both label rules
        // are removed before the new side's rules are added.
        iconParams.removeRule(ALIGN_PARENT_END);
        iconParams.removeRule(ALIGN_PARENT_START);

        labelParams.removeRule(ALIGN_START);
        labelParams.removeRule(ALIGN_END);

        labelParams.rightMargin = 0;
        labelParams.leftMargin = 0;

        iconParams.addRule(pos);
        iconView.setLayoutParams(iconParams);

        // On the right, the label hangs off the icon's end and extends leftward, and the larger
        // padding moves to the side under the icon.
        if (pos == ALIGN_PARENT_END) {
            labelParams.addRule(ALIGN_END, android.R.id.custom);
            labelParams.rightMargin = buttonWidth - 40;
            labelView.setPadding(30, 0, 60, 0);
        } else {
            labelParams.addRule(ALIGN_START, android.R.id.custom);
            labelParams.leftMargin = buttonWidth - 40;
            labelView.setPadding(50, 0, 30, 0);
        }
        labelView.setLayoutParams(labelParams);
    }

    private synchronized void toggleMenu() {
        // This only ever expands: both branches fade the label in from alpha 0 over 200 ms.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        Logger.debug(TAG, "toggleShowMenu 显示悬浮窗");

        if (side == ALIGN_PARENT_START) {
            expandLeft();
        } else {
            expandRight();
        }
    }

    private void expandRight() {
        // Keeps the expanded view's right edge on the screen edge. With a 1080 px screen and a 600
        // px expanded width, x becomes 480.
        positionX = screenWidth - expandedWidth;
        windowParams.leftMargin = positionX;
        windowParams.width = expandedWidth;
        setLayoutParams(windowParams);
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(labelView, "alpha", 0f, 1f);
        showAnim.setInterpolator(new LinearInterpolator());
        showAnim.setDuration(200);
        showAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        showAnim.start();
    }

    private void expandLeft() {
        // On the left the view grows rightward from x = 0.
        windowParams.leftMargin = 0;
        windowParams.width = expandedWidth;
        setLayoutParams(windowParams);
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(labelView, "alpha", 0f, 1f);
        showAnim.setInterpolator(new LinearInterpolator());
        showAnim.setDuration(200);
        showAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        showAnim.start();
    }

    private void updateLabel(int mode) {
        labelInitialized = true;
        // Modes 1 and 2 share one text and mode 3 gets another. Any other mode keeps the text set
        // in initView.
        switch (mode) {
            case 1:
            case 2:
                labelView.setText("一");
                break;
            case 3:
                labelView.setText("二");
                break;
        }
    }

    /**
     * toggleScreen
     */
    public void onOrientationChanged(int ori, String iconUrl, boolean useWideLayout) {
        Logger.debug(TAG, "toggleScreen orientation： " + ori + ", side：" + side);
        //store remembered position
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The save uses the previous orientation's keys, because orientation keeps its old
            // value until applyOrientation runs below, and it uses the old screenWidth. A
            // right-side button is saved at screenWidth - buttonWidth, so a restore sits flush
            // with the edge instead of at the expanded margin.
            if (side == ALIGN_PARENT_END) {
                positionX = screenWidth - buttonWidth;
            }
            QcDataStore.setFloatBtnHeight(positionY);
            QcDataStore.setFloatBtnWidth(positionX);
        } else {
            if (side == ALIGN_PARENT_END) {
                positionX = screenWidth - buttonWidth;
            }
            QcDataStore.setFloatBtnLanHeight(positionY);
            QcDataStore.setFloatBtnLanWidth(positionX);
        }
        // recalculate ui size
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        usableHeight = getResources().getDisplayMetrics().heightPixels - 60;

        // Must be set before applyOrientation, which reads it to pick expandedWidth.
        this.useWideLayout = useWideLayout;

        // do orientation
        applyOrientation(ori);

        // In the narrow layout the label is hidden, except in mode 3.
        if (!this.useWideLayout && mode != 3) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
        }
        toggleMenu();
        iconView.setPadding(20, 20, 20, 20);
        GlideRequestHelper.with(iconView).load(iconUrl)
                .optionalCenterCrop()
                .into(iconView);

    }

    private void applyOrientation(int ori) {
        this.orientation = ori;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            positionY = QcDataStore.getFloatBtnHeight();
            positionX = QcDataStore.getFloatBtnWidth();

            // A stored y of 0 is replaced by 200, including for a button saved at the top edge.
            if (positionY == 0) {
                positionY = 200;
            }
        } else {
            positionY = QcDataStore.getFloatBtnLanHeight();
            positionX = QcDataStore.getFloatBtnLanWidth();

            if (positionY == 0) {
                positionY = 200;
            }
        }

        expandedWidth = useWideLayout ? com.blankj.utilcode.util.SizeUtils.dp2px(200.0F) : buttonHeight;

        windowParams.leftMargin = positionX;
        windowParams.topMargin = positionY;
        windowParams.height = buttonHeight;
        windowParams.width = expandedWidth;
        setLayoutParams(windowParams);

        // Restore picks the side by half the screen width, unlike the wide-layout third used on
        // release.
        if (positionX >= screenWidth / 2) {
            alignIcon(ALIGN_PARENT_END);
        } else {
            alignIcon(ALIGN_PARENT_START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //store remembered position
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Saves the same way as onOrientationChanged, so the next attach or rotation restores
            // this spot.
            if (side == ALIGN_PARENT_END) {
                positionX = screenWidth - buttonWidth;
            }
            QcDataStore.setFloatBtnHeight(positionY);
            QcDataStore.setFloatBtnWidth(positionX);
        } else {
            if (side == ALIGN_PARENT_END) {
                positionX = screenWidth - buttonWidth;
            }
            QcDataStore.setFloatBtnLanHeight(positionY);
            QcDataStore.setFloatBtnLanWidth(positionX);
        }
        isAnimating = false;
        // With the callback dropped, a reattached button reports no clicks until
        // setOnClickButtonCallback is called again.
        clickCallback = null;
    }
}
