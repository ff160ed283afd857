/*
 * Binds PermissionsSetDialog's three permission status icons by id and routes clicks on the close
 * icon and the settings button to its onViewClicked, which switches on the view id. unbind clears
 * the icon fields on the dialog, detaches both listeners and drops its own references.
 */
package com.garretix.easygame.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class PermissionsSetDialog_ViewBinding implements Unbinder {
    private PermissionsSetDialog target;

    private View viewIvClose;

    private View viewBtnGoSet;

    @UiThread
    public PermissionsSetDialog_ViewBinding(final PermissionsSetDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails if source lacks the id or the view is not an
        // AppCompatImageView, so the layout must provide all three icons.
        target.mIvLocationState = Utils.findRequiredViewAsType(source, R.id.iv_location_state, "field 'mIvLocationState'", AppCompatImageView.class);
        target.mIvSdcardState = Utils.findRequiredViewAsType(source, R.id.iv_sdcard_state, "field 'mIvSdcardState'", AppCompatImageView.class);
        target.mIvPhoneState = Utils.findRequiredViewAsType(source, R.id.iv_phone_state, "field 'mIvPhoneState'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_go_set, "method 'onViewClicked'");
        viewBtnGoSet = view;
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
        // The target is copied to a local before this.target is nulled so its fields can still be
        // cleared. A second call throws.
        PermissionsSetDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvLocationState = null;
        target.mIvSdcardState = null;
        target.mIvPhoneState = null;

        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewBtnGoSet.setOnClickListener(null);
        viewBtnGoSet = null;
    }
}
