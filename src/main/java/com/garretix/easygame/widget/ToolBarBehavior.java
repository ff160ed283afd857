/*
 * Fades an AppBarLayout's toolbar background and the status bar from transparent to opaque as a
 * sibling RecyclerView scrolls through half the header image height. After a release it also snaps
 * the list back to the top or onward past that half. layoutDependsOn installs the toolbar as the
 * activity's action bar. onDependentViewChanged attaches one scroll listener per newly seen
 * RecyclerView, and both listener callbacks share the running scroll offset. Nothing is attached
 * unless the context is a BaseActivity.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;

/**
 * 工具栏与recyclerView联动
 */
@Deprecated
public class ToolBarBehavior extends CoordinatorLayout.Behavior {

    final String tag = "ToolBarBehavior";

    private LinearLayoutManager layoutManager;
    /**
     * Running sum of the vertical dy deltas reported to onScrolled.
     */
    private int scrollOffset;
    /**
     * Header image height in pixels; half of it is the distance over which alpha rises from 0 to
     * 255.
     */
    private int imageHeight;
    private BaseActivity activity;
    private RecyclerView listenedRecyclerView;

    /**
     * Lets onScrolled skip recolouring once the list is past half the image and the bar is already
     * opaque.
     */
    private boolean toolbarFullyOpaque;

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The child is cast to AppBarLayout, so this behavior must sit on an AppBarLayout.
        return bindToolbar(parent, (AppBarLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return handleDependentView(parent, (AppBarLayout) child, dependency);
    }

    public ToolBarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.subject_info_page_top_img_height);
        // With any other context, activity stays null and handleDependentView attaches no
        // listener.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    public boolean bindToolbar(@NonNull CoordinatorLayout parent,
                               @NonNull AppBarLayout appBarLayout, @NonNull View dependency) {
        if (activity != null) {
            // Runs on every dependency check, setting the same toolbar each time.
            activity.setSupportActionBar((Toolbar) appBarLayout.findViewById(R.id.toolbar));
        }
        return dependency instanceof RecyclerView;
    }

    public boolean handleDependentView(@NonNull CoordinatorLayout parent,
                                       @NonNull AppBarLayout appBarLayout, @NonNull View dependency) {
        // Comparing with the last bound list stops a second listener being added to the same
        // RecyclerView.
        if (dependency instanceof RecyclerView && activity != null && dependency != listenedRecyclerView) {
            RecyclerView recyclerView = (RecyclerView) dependency;
            listenedRecyclerView = recyclerView;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.d(tag, "onScrollStateChanged: newState = " + newState);
                    // 松手的自动吸顶或下拉
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollOffset > 0) {
                        // Example with imageHeight 450: below 100 the list scrolls back to the
                        // top, from 100 to 255 it scrolls forward to 255, and beyond that it is
                        // left alone.
                        if (scrollOffset < imageHeight / 4.5f) {
                            recyclerView.smoothScrollBy(0, -scrollOffset);
                        } else if (scrollOffset <= imageHeight / 2 + 30) {
                            // The distance lands the offset exactly at half the image height plus
                            // 30.
                            recyclerView.smoothScrollBy(0, imageHeight / 2 - scrollOffset + 30);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.d(tag, "onScrolled: dx = " + dx + " -- dy = " + dy);

                    if (layoutManager == null) {
                        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    }

                    scrollOffset += dy;
                    final int halfImHeight = imageHeight / 2;
                    if (scrollOffset > halfImHeight && toolbarFullyOpaque) {
                        return;
                    }

                    // Example with halfImHeight 225 and scrollOffset 90: 90 * 255 / 225 gives 102;
                    // multiplying before dividing keeps integer precision.
                    int alpha = scrollOffset * 255 / halfImHeight;
                    // While the first item is fully visible the bar stays transparent, whatever
                    // the accumulated offset.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && alpha != 0) {
                        alpha = 0;
                    }

                    // Past half the image the ratio exceeds 255, so it is clamped to the largest
                    // colour alpha.
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    toolbarFullyOpaque = (255 == alpha);

                    int alphaColor = Color.argb(alpha, 255, 255, 255);
                    int alphaColorStatusBg = Color.argb(alpha, 0, 0, 0);

                    activity.getWindow().setStatusBarColor(alphaColorStatusBg);
                    // Back and side icons switch from white to black once the bar is more than
                    // about half opaque.
                    int leftRightIconRes = alpha > 125 ? R.color.black : R.color.white;
                    activity.setBackColor(activity.getResources().getColor(leftRightIconRes));

                    appBarLayout.findViewById(R.id.toolbar_layout).setBackgroundColor(alphaColor);
                }
            });
        }

        return super.onDependentViewChanged(parent, appBarLayout, dependency);
    }
}
