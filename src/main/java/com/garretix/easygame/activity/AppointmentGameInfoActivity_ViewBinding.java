/*
 * Connects the activity's annotated fields to views found under the source view and routes clicks
 * on the booking button to onViewClicked. The constructor fills each field, throwing if a view is
 * missing or has the wrong type. unbind sets the same fields back to null and detaches the click
 * listener, and a second unbind throws.
 */
package com.garretix.easygame.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.widget.CanZoomRecyclerView;
import com.garretix.easygame.widget.DoubleStatusButton;

public class AppointmentGameInfoActivity_ViewBinding implements Unbinder {
    private AppointmentGameInfoActivity target;

    /**
     * Kept so that unbind can remove the click listener from the button.
     */
    private View viewAppointment;

    @UiThread
    public AppointmentGameInfoActivity_ViewBinding(final AppointmentGameInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mRvList = Utils.findRequiredViewAsType(source, 2131296765, "field 'mRvList'", CanZoomRecyclerView.class);
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mBackgroundView'", AppCompatImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.mSuspensionView = Utils.findRequiredView(source, R.id.suspension_view, "field 'mSuspensionView'");
        target.mIvIcon = Utils.findRequiredViewAsType(source, 2131296577, "field 'mIvIcon'", AppCompatImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, 2131296967, "field 'mTvName'", AppCompatTextView.class);
        target.mTvFactory = Utils.findRequiredViewAsType(source, R.id.tv_factory, "field 'mTvFactory'", AppCompatTextView.class);
        // One lookup serves both the field and the click binding, which is why its description
        // names both.
        view = Utils.findRequiredView(source, R.id.btn_appointment, "field 'mBtnAppointment' and method 'onViewClicked'");
        target.mBtnAppointment = Utils.castView(view, R.id.btn_appointment, "field 'mBtnAppointment'", DoubleStatusButton.class);
        viewAppointment = view;
        // The debouncing listener drops clicks that arrive in quick succession, before
        // onViewClicked is called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes any later unbind call throw.
        AppointmentGameInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mBackgroundView = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.toolbarLayout = null;
        target.mSuspensionView = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvFactory = null;
        target.mBtnAppointment = null;

        viewAppointment.setOnClickListener(null);
        viewAppointment = null;
    }
}
