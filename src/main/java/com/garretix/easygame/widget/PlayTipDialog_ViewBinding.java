/*
 * Connects the three PlayTipDialog buttons to its onViewClicked and undoes that on unbind. The
 * constructor looks each view up by id, failing if the layout lacks one, and wraps the callback in
 * ButterKnife's debouncing listener. unbind drops the dialog reference and every listener, and may
 * be called only once.
 */
package com.garretix.easygame.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class PlayTipDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; once it is null, the bindings count as released.
     */
    private PlayTipDialog target;

    /**
     * Held only so unbind can remove the listener each view was given.
     */
    private View closeView;
    private View playView;
    private View xphoneView;

    @UiThread
    public PlayTipDialog_ViewBinding(final PlayTipDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_play, "method 'onViewClicked'");
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_xphone, "method 'onViewClicked'");
        xphoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws instead of passing silently, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        playView.setOnClickListener(null);
        playView = null;
        xphoneView.setOnClickListener(null);
        xphoneView = null;
    }
}
