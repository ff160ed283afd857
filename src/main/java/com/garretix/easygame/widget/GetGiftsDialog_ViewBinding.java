/*
 * Wires the close icon and the go-to button found under source to the target dialog's
 * onViewClicked, which receives the clicked view so it can branch on its id. Both clicks go
 * through ButterKnife debouncing listeners. unbind detaches those listeners and drops every
 * reference it holds.
 */
package com.garretix.easygame.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class GetGiftsDialog_ViewBinding implements Unbinder {
    private GetGiftsDialog target;

    private View viewIvClose;

    private View viewBtnGoTo;

    @UiThread
    public GetGiftsDialog_ViewBinding(final GetGiftsDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_go_to, "method 'onViewClicked'");
        viewBtnGoTo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewBtnGoTo.setOnClickListener(null);
        viewBtnGoTo = null;
    }
}
