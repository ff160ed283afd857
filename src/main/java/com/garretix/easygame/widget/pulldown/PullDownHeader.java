/*
 * Implements a pull-to-refresh header whose visible height is simply the layout height of one
 * inflated content view. onMove grows or shrinks that height and switches state between 0 and 1
 * around a threshold of half the content's natural height. onRelease either collapses the header
 * or sets state 2 and animates to the threshold. onLoading ends the refresh by animating to zero
 * and returning to state 0. Every height change goes through setVisibleHeight, which clamps
 * negatives to zero.
 */
package com.garretix.easygame.widget.pulldown;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.garretix.easygame.R;

/**
 * 下拉头部容器
 */
public class PullDownHeader extends LinearLayout implements PullDownListener {

    final String TAG = "PullDownHeader";

    //内容布局，通过其高度控制头部的可见高度
    private LinearLayout contentView;

    //状态：0 常态，1 准备，2 加载
    private int state;

    //刷新的临界高度
    private int refreshThreshold;

    public PullDownHeader(Context context) {
        this(context, null);
    }

    public PullDownHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        //初始化contentView
        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pulldown_header_item, null);
        // Starting at height 0 keeps the header hidden until it is pulled; getVisibleHeight reads
        // this same LayoutParams height.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        //测量高度，取一半作为刷新临界值
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // UNSPECIFIED specs yield the content's natural height, so a 120 px layout gives a 60 px
        // threshold, fixed for the header's life.
        refreshThreshold = contentView.getMeasuredHeight() / 2;
    }

    /**
     * 未完成刷新时必须设置state=0
     */
    public void reset() {
        setState(0);
    }

    public void setStateReady() {
        setState(1);
    }

    /**
     * Upward moves on a hidden header are ignored. Example with threshold 60: visible 50 plus
     * offSet 20 gives 70 and state 1; moving back to 40 resets the state to 0. States 2 and 3 are
     * left as they are.
     */
    @Override
    public void onMove(float offSet, float sumOffSet) {
        Log.d(TAG, "onMove: offSet = " + offSet);
        //判断滑动的距离offSet和记录滑动距离的sumOffSet是否符合，如果符合才执行滑动操作
        if (getVisibleHeight() > 0 || offSet > 0) {
            setVisibleHeight((int) offSet + getVisibleHeight());

            if (state <= 1) {
                if (getVisibleHeight() > refreshThreshold) {
                    setStateReady();
                } else {
                    reset();
                }
            }
        }
    }

    /**
     * Returns true only on the release that first enters state 2, which tells the list to start
     * refreshing; below the threshold the header drops to height 0 at once.
     */
    @Override
    public boolean onRelease() {
        Log.d(TAG, "onRelease: ");
        boolean loading = false;
        int currentVisibleHeight = getVisibleHeight();
        //已经达到加载临界值，状态更新为加载中
        if (getVisibleHeight() > refreshThreshold && state < 2) {
            setState(2);
            loading = true;
        }

        //header滑动到刷新高度
        if (state == 2 && currentVisibleHeight > refreshThreshold) {
            smoothScrollTo(refreshThreshold);
        }

        //未处于刷新状态，隐藏布局
        if (state != 2) {
            setVisibleHeight(0);
        }

        //如果处于刷新状态，把header放回刷新时的高度，不影响刷新状态
        if (state == 2) {
            smoothScrollTo(refreshThreshold);
        }

        return loading;
    }

    @Override
    public void onLoading() {
        // State 3 is passed through on the way to 0, which hide sets.
        setState(3);
        hide();
    }

    public void hide() {
        smoothScrollTo(0);
        setState(0);
    }

    @Override
    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.height;
    }

    public void setState(int state) {
        Log.d(TAG, "setStatus: status = " + state);
        if (state == this.state) {
            return;
        }

        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
        }

        this.state = state;
    }

    /**
     * 动画的方式调整可见高度,使其滑动的位置合适
     *
     * @param top top
     */
    private void smoothScrollTo(int top) {
        Log.d(TAG, "smoothScrollTo: destHeight = " + top);
        // Runs for 300 ms from the current height to the target, writing each frame through
        // setVisibleHeight so clamping still applies.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), top);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setVisibleHeight(int height) {
        Log.d(TAG, "setVisibleHeight: height = " + height);
        // An upward offSet of 30 on a 20 px header would give -10; it is stored as 0.
        if (height < 0) {
            height = 0;
        }

        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

}
