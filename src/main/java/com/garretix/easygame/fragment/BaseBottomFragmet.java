/*
 * Base for presenter-backed dialogs that sit at the bottom of the screen, spanning its full width
 * and about three quarters of its height. onAttach stores the host activity. onCreateView styles
 * the dialog, inflates the subclass layout, binds the views with ButterKnife, then creates and
 * attaches the presenter. onStop pauses the presenter, and onDestroyView unbinds the views and
 * detaches it. The BaseView callbacks do nothing here except onError.
 */
package com.garretix.easygame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseDialogFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.sdk.common.Logger;

public abstract class BaseBottomFragmet<V extends BaseView, P extends BasePresenter<V>> extends BaseDialogFragment implements BaseView {

    public P presenter;
    public Activity activity;
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which is why it comes
        // here, ahead of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

        View view = inflater.inflate(getLayoutId(), container);
        unbinder = ButterKnife.bind(this, view);

        // The presenter is created and attached only after the views are bound, so it finds them
        // set when it receives the view.
        presenter = createPresenter();
        attachPresenter();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //全屏拉伸
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        WindowManager.LayoutParams wl = window.getAttributes();
        // Gravity BOTTOM anchors the window to the lower screen edge.
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            window = dialog.getWindow();
            // The height is 74% of the display height in pixels; on a 2000 px tall display,
            // (int)(2000 * 0.74) gives 1480 px, while the width fills the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.74));
        }
    }


    public abstract int getLayoutId();

    public abstract P createPresenter();

    public void attachPresenter() {
        if (presenter != null) {
            // The cast is unchecked, so the subclass is expected to implement V; a mismatch
            // surfaces only when the presenter uses the view as V.
            presenter.attachView((V) this);
        }
    }

    public void stopPresenter() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    public void destroyPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        destroyPresenter();
    }

    @Override
    public void onError(Throwable e, boolean show) {
        if (show) {
            // When show is true, a fixed toast string is shown through the application context;
            // the error is logged and printed in both cases.
            Toast.makeText(getActivity().getApplicationContext(), R.string.toast_start_play_error, Toast.LENGTH_SHORT).show();
        }
        Logger.error("BaseBottomFragmet", "error!");
        e.printStackTrace();
    }

    @Override
    public void handleEvent(int code, Object... params) {

    }

    @Override
    public void onData(Object message) {

    }

    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadFinished() {

    }
}
