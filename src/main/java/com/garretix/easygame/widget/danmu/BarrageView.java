/*
 * Shows a scrolling row of comment items inside a RelativeLayout, each one an inflated
 * image-and-text item. Every showDanmu call adds a new item and picks a random duration and a lane
 * from the caller's index. It then slides the item horizontally across the view while Glide loads
 * a circle-cropped icon into it. The screen width is read when window focus changes, so items
 * started before that animate over a zero distance. clearDanmu, also run on detach, stops the
 * latest item's animation and removes every child.
 */
package com.garretix.easygame.widget.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.garretix.easygame.R;

public class BarrageView extends RelativeLayout {
    /**
     * Static, so it is shared by all instances and holds 0 until some instance gets a focus
     * change.
     */
    private static int screenWidth;
    private int duration;
    /**
     * Only the most recently added item is kept here; earlier items remain children but are no
     * longer referenced.
     */
    private RelativeLayout itemLayout;
    private ImageView danmuImage;
    private TextView danmuText;
    private int topMargin;
    private int maxDuration = 10000;
    private int minDuration = 5000;
    private int trackHeight = 400;
    private int laneHeight = 80;
    /**
     * Computed at field initialisation from the two values above (400 / 80 = 5 lanes) and
     * recomputed on focus change.
     */
    private int laneCount = trackHeight / laneHeight;
    private Context context;

    public BarrageView(Context context) {
        this(context, null);
    }


    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    /**
     * Resets the track and lane sizes to the same defaults and captures the display width that
     * every later animation will start from.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        trackHeight = 400;// 总高度
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        laneHeight = 80;
        laneCount = trackHeight / laneHeight; //总高度/泳道高度
    }
    private void init() {
    }

    /**
     * The item is added and its animation started before the text and icon are set, so the content
     * fills in on a view that is already moving.
     */
    public void showDanmu(final String icon,String text,int curIndex) {
        initItem(curIndex);
        danmuText.setText(text);
        Glide.with(getContext()).load(icon).apply(RequestOptions.circleCropTransform()).into(danmuImage);
    }

    /**
     * Inflates a fresh item and picks its duration as 5000 + 5000 * random, truncated, so 5000 to
     * 9999 ms. It sets the lane top as (curIndex % laneCount) * laneHeight, so with 5 lanes index
     * 7 gives 2 * 80 = 160. Both values must be set before startScroll, which reads them.
     */
    private void initItem(int curIndex) {
        itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.danmu_item, null);

        danmuImage = (ImageView) itemLayout.findViewById(R.id.dan_mu);

        danmuText = (TextView) itemLayout.findViewById(R.id.dan_mu_text);
        // 随机这个任务的轨迹运行结束后的时间
        duration = (int) (minDuration + (maxDuration - minDuration) * Math.random());
        //当间隔比泳道多的时候重新开始运行
        topMargin = (curIndex % laneCount) * laneHeight;
        startScroll();

    }

    /**
     * Clearing the animation only affects the last item; removeAllViews then drops every item,
     * including older ones.
     */
    public void clearDanmu(){
        if(itemLayout != null){
            itemLayout.clearAnimation();;
        }
        removeAllViews();
    }

    /**
     * 开始滚动显示。
     */
    private void startScroll() {

        // The item was inflated with no parent, so its layout params are built here and pinned to
        // the top with the lane's margin.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.topMargin = topMargin;
        addView(itemLayout, params);

        // Uses the shared screen width as the start offset, so the item travels from one screen
        // width right to one screen width left.
        final TranslateAnimation myAnimation = createTranslateAnimation(itemLayout, screenWidth);
        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        // The item is attached before the animation starts so the animation runs on a view that is
        // already in the hierarchy.
        itemLayout.setVisibility(VISIBLE);
        itemLayout.startAnimation(myAnimation);

    }

    /**
     * 创建平移动画效果
     *
     * @param start 起始横坐标，终点为其相反数
     */
    private TranslateAnimation createTranslateAnimation(final RelativeLayout view, int start) {

        // Absolute pixel deltas on x only: from +start to -start, with y fixed at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(start, -start, 0, 0);
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the item at its final off-screen offset after the animation ends instead of
        // snapping back to its laid-out position.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Stops and removes all items when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearDanmu();
    }
}
