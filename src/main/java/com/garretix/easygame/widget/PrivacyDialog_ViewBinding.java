/*
 * Binds PrivacyDialog's content TextView field and routes its ok and cancel buttons to onBtnClick
 * through ButterKnife's debouncing listener. unbind clears the field, both listeners and the
 * dialog reference.
 */
package com.garretix.easygame.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
    private PrivacyDialog target;

    private View okView;
    private View cancelView;

    @UiThread
    public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
        this.target = target;

        // Throws if the layout has no tv_dialog_content or it is not a TextView, so the dialog's
        // later mTvContent calls can rely on it being set.
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_content, "field 'mTvContent'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onBtnClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared first while the dialog's mTvContent is
        // still reset below; a second call throws.
        PrivacyDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;

        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
