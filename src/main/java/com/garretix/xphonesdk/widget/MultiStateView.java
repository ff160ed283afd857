/*
 * Overlay that covers the page with one of several status panels, each inflated child tagged with
 * its state number. setView shows the child whose tag matches and hides the rest, or hides the
 * whole overlay for STATE_CONTENT. Showing the syncing panel runs a progress bar toward 100. If
 * that bar reaches the end without being cancelled, the game session is cleared and the activity's
 * HomeViewModel state is set to STATE_NOT_APP. Looping animations start at construction and are
 * cancelled when the view is detached.
 */
package com.garretix.xphonesdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.SdkManager;
import com.garretix.xphonesdk.model.GameSession;
import com.garretix.xphonesdk.view.HomeViewModel;

public class MultiStateView extends FrameLayout {
    private static final int STATE_CONTENT = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_LOADING = 3;
    private static final int STATE_TIMEOUT = 4;
    private static final int STATE_NOT_APP = 5;
    private static final int STATE_SYNCING = 6;

    /**
     * Default of two minutes in milliseconds; a positive sync timeout from the view model replaces
     * it.
     */
    private long timeoutMillis = 60 * 2 * 1000;

    private View loadingView, errorView, emptyView, timeoutView, notAppView;
    private View emptyBottomImage;
    private View synView;
    private View syncingIcon;
    private ProgressBar synProgressBar;
    private float scaleFactor = 1f;
    private int maxProgress = 100;
    /**
     * Set through setProgressTime before the syncing panel is shown; startProgress uses it both as
     * the animation duration and to compute where the bar starts.
     */
    private long progressTime;

    private ValueAnimator progressAnimator;
    // The looping animations, cancelled when the view leaves its window so that they stop holding it.
    private Animator[] loopAnimators;
    private HomeViewModel viewModel;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MultiStateView(Context context) {
        this(context, null);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        loadingView = inflater.inflate(R.layout.x_loading_view, this, false);
        addView(loadingView, loadingView.getLayoutParams());
        // Every child carries an Integer state tag because setView unboxes each child's tag; an
        // untagged child would throw there.
        loadingView.setTag(MultiStateView.STATE_LOADING);

        emptyView = inflater.inflate(R.layout.x_empty_view, this, false);
        addView(emptyView, emptyView.getLayoutParams());
        // Looked up through this layout after emptyView has been added, so the id is found inside
        // the empty panel.
        emptyBottomImage = findViewById(R.id.iv_empty_bottom);
        emptyView.setTag(MultiStateView.STATE_EMPTY);

        errorView = inflater.inflate(R.layout.x_error_view, this, false);
        addView(errorView, errorView.getLayoutParams());
        errorView.setTag(MultiStateView.STATE_ERROR);

        timeoutView = inflater.inflate(R.layout.x_timeout_view, this, false);
        addView(timeoutView, timeoutView.getLayoutParams());
        timeoutView.setTag(MultiStateView.STATE_TIMEOUT);

        notAppView = inflater.inflate(R.layout.x_not_app_view, this, false);
        addView(notAppView, notAppView.getLayoutParams());
        notAppView.setTag(MultiStateView.STATE_NOT_APP);

        synView = inflater.inflate(R.layout.x_syn_view, this, false);
        addView(synView, synView.getLayoutParams());
        synProgressBar = synView.findViewById(R.id.progress_synloading);
        syncingIcon = synView.findViewById(R.id.iv_syning);
        synProgressBar.setMax(maxProgress);
        synView.setTag(MultiStateView.STATE_SYNCING);
        // Runs before progressAnimator exists, which is why setView checks it for null before
        // stopping progress.
        setView(STATE_CONTENT);


        //加载动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0.3f, 1f);
        objectAnimator.setDuration(3500).setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();

        //同步动画
        ObjectAnimator syncAnimatior = ObjectAnimator.ofFloat(syncingIcon, "rotation", 0, 360);
        syncAnimatior.setDuration(3500).setRepeatMode(ObjectAnimator.RESTART);
        syncAnimatior.setRepeatCount(ObjectAnimator.INFINITE);
        syncAnimatior.setInterpolator(new LinearInterpolator());
        syncAnimatior.start();

        //没有运行动画
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(emptyBottomImage, "scaleX", 1, 1.1f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(emptyBottomImage, "scaleY", 1, 1.1f, 1);
        scaleX.setDuration(2000).setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);

        scaleY.setDuration(2000).setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        set.setDuration(2000);
        set.play(scaleX).with(scaleY);
        set.start();
        loopAnimators = new Animator[]{objectAnimator, syncAnimatior, set};

        // The cast requires the context to be a FragmentActivity; the HomeViewModel obtained is
        // the one scoped to that activity and shared with its other users.
        viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(HomeViewModel.class);
        // Here the timeout is taken as is, while startProgress multiplies it by 1000.
        if (viewModel.getSyncTimeout() > 0) {
            timeoutMillis = viewModel.getSyncTimeout();
        }

        progressAnimator = ValueAnimator.ofInt(0, maxProgress);
        progressAnimator.setDuration(timeoutMillis);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) (animation.getAnimatedValue());
                synProgressBar.setProgress(value);
            }
        });


        progressAnimator.addListener(new AnimatorListenerAdapter() {
            // Needed because cancel() also triggers onAnimationEnd; the flag is reset at each
            // start, so only the latest run's outcome counts.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skipped when stopProgress cancels a running bar. Otherwise the session is
                // cleared and the state moves to STATE_NOT_APP, but only once the state holds a
                // value.
                if (!canceled && viewModel.getViewState() != null && viewModel.getViewState().getValue() != null) {
                    SdkManager.getInstance().setGameSession((GameSession) null);
                    viewModel.getViewState().setValue(STATE_NOT_APP);
                }
            }
        });
    }

    public void setView(int state) {
        // STATE_CONTENT only stops the bar and hides the overlay, leaving each child's visibility
        // as it was.
        if (state == STATE_CONTENT) {
            if (progressAnimator != null) {
                stopProgress();
            }
            setVisibility(GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // For any other state every child is visited: the match is shown and notified, and each
        // other child is notified and then hidden.
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);

            int tag = (int) v.getTag();
            if (tag == state) {
                v.setVisibility(View.VISIBLE);
                onStateShown(tag);
            } else {
                onStateHidden(tag);
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the syncing state has work here: its bar stops whenever that panel is hidden, even if
     * it already was.
     */
    private void onStateHidden(int state) {
        switch (state) {
            case STATE_CONTENT:
                break;
            case STATE_EMPTY:
                break;
            case STATE_ERROR:
                break;
            case STATE_LOADING:
                break;
            case STATE_SYNCING:
                stopProgress();
                break;
        }
    }

    /**
     * Only STATE_SYNCING triggers anything; it calls startProgress each time setView shows it.
     */
    private void onStateShown(int state) {
        switch (state) {
            case STATE_CONTENT:
                break;
            case STATE_EMPTY:
                break;
            case STATE_ERROR:
                break;
            case STATE_LOADING:
                break;
            case STATE_SYNCING:
                startProgress();
                break;
        }
    }

    public void startProgress() {
        if (viewModel.getSyncTimeout() > 0) {
            timeoutMillis = viewModel.getSyncTimeout() * 1000;
        }

        long duration = progressTime;
        if (duration < 200 || duration > timeoutMillis) {
            duration = 200;
        }

        // The bar starts at the share of the timeout not covered by progressTime: with timeout
        // 120000 and progressTime 30000 it runs from 75 to 100 in 30 s. A progressTime of 0 runs
        // from 100 in 200 ms, and one beyond the timeout gives a negative start that ProgressBar
        // clamps to 0, followed by a 200 ms run.
        synProgressBar.setProgress((int) ((1 - ((float) progressTime / timeoutMillis)) * 100));
        // Reads the bar back so the animation starts from the clamped value.
        progressAnimator.setIntValues(synProgressBar.getProgress(), 100);
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    /**
     * Cancelling leaves the bar at 0 and, through the canceled flag, keeps the end listener from
     * clearing the session.
     */
    public void stopProgress() {
        synProgressBar.setProgress(0);
        progressAnimator.cancel();
    }

    public void setProgressTime(long progressTime) {
        this.progressTime = progressTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Animator animator : loopAnimators) {
            animator.cancel();
        }
    }
}
