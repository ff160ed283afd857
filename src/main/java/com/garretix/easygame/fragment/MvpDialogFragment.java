/*
 * Base for bottom-sheet dialogs that pair a view with a presenter. onCreateView inflates the
 * subclass layout, binds views with ButterKnife, asks the subclass for a presenter and attaches
 * this fragment to it. onPause pauses the presenter, and onDestroyView unbinds the views and
 * detaches it. onStart places the dialog at the bottom of the screen at full width on a
 * transparent background. The BaseView callbacks do nothing except onError, so subclasses override
 * the ones they use.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.sdk.common.Logger;

public abstract class MvpDialogFragment<V extends BaseView, P extends BasePresenter<V>>
        extends androidx.fragment.app.DialogFragment implements BaseView {
    public P presenter;
    /**
     * Set from the context in onAttach; the cast requires the host to be an Activity.
     */
    public Activity activity;
    /**
     * Holds the ButterKnife binding so onDestroyView can release it.
     */
    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        this.activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The animation style is set on the window's attribute object, which onStart writes back
        // with setAttributes.
        layoutParams.windowAnimations = R.style.dialogAnim;
        View view = inflater.inflate(getLayoutId(), container);
        unbinder = ButterKnife.bind(this, view);
        // The presenter must exist before bindData, which attaches only a non-null presenter.
        presenter = createPresenter();
        bindData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog mDialog = getDialog();
        Window w = mDialog.getWindow();
        w.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
        if (mDialog != null) {
            // Bottom sheet spanning the full width and 72% of the screen height
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // On a screen 2000 pixels tall the dialog is 1440 pixels high; the int cast drops any
            // fraction.
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    (int) (dm.heightPixels * 0.72));
        }
    }

    public abstract P createPresenter();

    public abstract int getLayoutId();

    /**
     * The cast to V is unchecked, so a subclass must itself implement V for attachView to get the
     * expected view type.
     */
    public void bindData() {
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    public void pausePresenter() {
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
    public void onLoadFinished() {

    }

    @Override
    public void onError(Throwable e, boolean networkError) {
        if (networkError) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.toast_start_play_error, Toast.LENGTH_SHORT).show();
        }
        Logger.error("BaseBottomFragmet", "error!");
        e.printStackTrace();
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void handleEvent(int type, Object... args) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onPause() {
        super.onPause();
        pausePresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        destroyPresenter();
    }
}
