/*
 * Slides the attached view up by a fixed pixel offset while a sibling RecyclerView is scrolled
 * past its first item and short of its last, and slides it back and hides it once the list reaches
 * either end. Any RecyclerView dependency gets one shared scroll listener, and each scroll step or
 * return to idle re-checks the list position in refreshSuspensionView. An animation starts only
 * when the view must change between shown and hidden. The layout manager is taken from the first
 * list that scrolls and must be a LinearLayoutManager.
 */
package com.garretix.easygame.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;

/**
 * Function: 悬浮View[与页面内的RecyclerView联动]
 */
public class SuspensionViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private final String tag = "SuspensionViewBehavior";

    /**
     * Filled on the first scroll event; the cast throws ClassCastException if the list uses a
     * different layout manager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Upward translation in pixels applied while the view is shown, read once from a dimension
     * resource.
     */
    private int offset;
    /**
     * Animator in flight, or null once it has ended, so a new animation cancels a running one
     * before starting.
     */
    private ViewPropertyAnimator suspensionAnimator;
    private boolean animating;
    /**
     * Created once and reused, so the remove-then-add below can find and replace the same
     * instance.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public SuspensionViewBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Log.d(tag, "SuspensionViewBehavior: ");
        offset = context.getResources().getDimensionPixelSize(R.dimen.dp_91);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull V child,
                                   @NonNull View dependency) {
        Log.d(tag, "layoutDependsOn: ");
        // Any RecyclerView sibling makes the layout call onDependentViewChanged whenever that list
        // changes.
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull V child,
                                          @NonNull View dependency) {
        Log.d(tag, "onDependentViewChanged: ");
        if (dependency instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) dependency;
            // The listener captures the child from the first call; later calls reuse that listener
            // and that child.
            if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The idle re-check catches the final position after a fling has settled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        handleScroll(recyclerView);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    handleScroll(recyclerView);
                }

                private void handleScroll(@NonNull RecyclerView recyclerView) {
                    if (layoutManager == null) {
                        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    }

                    refreshSuspensionView(child);
                }
            };
            }
            // onDependentViewChanged can run many times, and removing first keeps a single
            // registration of the listener.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }

    private void refreshSuspensionView(View suspensionView) {
        Log.d(tag, "startSuspensionViewAnimator: ");
        // Example with 10 items: first visible 2 and last visible 7 gives 2 >= 1 and 7 < 9, so a
        // hidden view is shown; a last visible of 9 hides a visible one.
        boolean visible = suspensionView.getVisibility() == View.VISIBLE;
        boolean isShow = !visible && layoutManager.findFirstVisibleItemPosition() >= 1
                && layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 1;
        final boolean isDismiss = visible && (layoutManager.findFirstVisibleItemPosition() < 1
                || layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1);
        // The view is already in the right state, so repeated scroll events do not restart the
        // animation.
        if (!isShow && !isDismiss) {
            return;
        }

        animateSuspensionView(suspensionView, isShow);
    }

    private void animateSuspensionView(final View view, final boolean show) {
        animating = true;

        // Cancelling first lets a reversal mid-slide start from the current translation.
        if (suspensionAnimator != null) {
            suspensionAnimator.cancel();
            view.clearAnimation();
        }
        // Kept visible even when hiding so the slide back down can be seen; GONE is applied only
        // when the animation ends.
        view.setVisibility(View.VISIBLE);
        // Show moves to -offset and hide returns to 0 over 500 ms, with overshoot tension 3
        // bouncing past the target.
        suspensionAnimator = view.animate().translationY(show ? -offset : 0).setDuration(500).setInterpolator(new OvershootInterpolator(3)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                suspensionAnimator = null;
                animating = false;
                if (view != null) {
                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
