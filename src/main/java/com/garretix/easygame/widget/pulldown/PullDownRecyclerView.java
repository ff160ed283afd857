/*
 * Feeds a RecyclerView's vertical drags into a PullDownHeader placed as the adapter's header view.
 * While no refresh runs, moves are halved and passed to the header, and the list does not scroll
 * while the header shows. A release asks the header whether to refresh and notifies the listener.
 * completeRefresh ends the refresh and collapses the header. setAdapter must run with an adapter
 * before touches arrive, since it creates the header.
 */
package com.garretix.easygame.widget.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PullDownRecyclerView extends RecyclerView {
    private PullDownListener2 refreshListener;

    /**
     * 下拉头部
     */
    private PullDownListener header;

    /**
     * 滑动总距离
     */
    private float sumOffset;

    /**
     * 两次的滑动距离
     */
    private float deltaY;

    /**
     * 最后一次滑动的坐标
     */
    private float lastY = -1;

    /**
     * 是否处于刷新状态
     */
    private boolean refreshing = false;

    private BaseQuickAdapter adapter;

    public PullDownRecyclerView(Context context) {
        this(context, null);
    }

    public PullDownRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each non-null adapter gets a new header built on the application context.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        //加入头部布局
        if (adapter != null) {
            this.adapter = adapter;
            header = new PullDownHeader(getContext().getApplicationContext());
            this.adapter.setHeaderView(header.getHeaderView());
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means no gesture is tracked; a move without a prior down takes its own Y as
        // reference, giving a first delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                sumOffset = 0;
                break;

            case MotionEvent.ACTION_UP:
            // Any action besides down and move, cancel included, ends the gesture as a release.
            default:
                Log.d("onTouchEvent", "default: deltaY = " + deltaY);
                lastY = -1;
                //释放的时候判断是否要刷新
                if (isHeaderAttached() && !refreshing) { //header已加入布局并且不处于刷新中
                    //判断header是否需要刷新
                    if (header.onRelease()) {
                        // refreshing is set only when a listener is told, and it stays true until
                        // completeRefresh.
                        if (refreshListener != null) {
                            refreshing = true;
                            refreshListener.onRefresh();
                        }
                    }
                    if (refreshListener != null) {
                        refreshListener.onRelease();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Halving makes the header follow the finger at half speed: a 40 px drag adds 20
                // px.
                deltaY = (ev.getRawY() - lastY) / 2;
                lastY = ev.getRawY();
                sumOffset = sumOffset + deltaY;
                Log.d("onTouchEvent", "onTouchEvent: sumOffSet = " + sumOffset);
                if (isHeaderAttached() && !refreshing) {
                    header.onMove(deltaY, sumOffset);
                    if (header.getVisibleHeight() > 0) {
                        if (refreshListener != null) {
                            refreshListener.onScroll(header.getVisibleHeight());
                        }
                        //有刷新度不再传递事件,否则RecyclerView会继续上下滑动
                        return false;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A non-null grandparent means the adapter's header layout holding this view is attached in
     * the list.
     */
    private boolean isHeaderAttached() {
        return header.getHeaderView().getParent().getParent() != null;
    }

    public void setOnRefreshListener(PullDownListener2 refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void completeRefresh() {
        if (refreshing) {
            refreshing = false;
            header.onLoading();
        }
    }
}
