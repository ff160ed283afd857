/*
 * Base for fragments using the same view-presenter pattern as the activity base. onCreateView
 * inflates getLayoutId, binds views, creates the presenter, attaches this fragment as its view and
 * only then calls initView, so initView can use both bound views and the presenter. onPause pauses
 * the presenter, cancelling its tracked requests. onDestroyView dismisses the loading dialog,
 * unbinds views and detaches the presenter. Presenter errors arrive through onError and
 * handleEvent, where two event codes open a maintenance dialog that exits the process.
 */
package com.garretix.easygame.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.widget.BaseDialog;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;

/**
 * @description: Fragment基类
 */

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment implements BaseView {

    private static final String TAG = "a";

    public P presenter;

    public Activity activity;

    public boolean dialogPending; // 是否有dialog正在显示

    /**
     * 网络数据加载对话框
     */
    public BaseDialog loadingDialog;

    Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        // The cast assumes the context passed to onAttach is an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        // Attaching before initView means requests started there find a non-null view when their
        // replies arrive.
        attachPresenter();
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    public void attachPresenter() {
        if (null != presenter) {
            presenter.attachView((V) this);
        }
    }

    public void pausePresenter() {
        if (null != presenter) {
            presenter.pause();
        }
    }

    public void destroyPresenter() {
        if (null != presenter) {
            presenter.detachView();
        }
    }

    @Override
    public void hideLoading() {
        // hideLoading acts only while dialogPending is true. It is public, and nothing in this
        // class sets it.
        if (dialogPending) {
            dismissLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean showToast) {
        if (showToast) {
            // This uses getActivity(), so it expects the fragment to still be attached when the
            // error arrives.
            Toast.makeText(getActivity().getApplicationContext(), R.string.toast_start_play_error, Toast.LENGTH_SHORT).show();
        }
        Logger.error(TAG, "error!");
        throwable.printStackTrace();
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void handleEvent(int event, Object... args) {
        if (event == 10011 || event == 10012) {
            showMaintenanceDialog(event, args);
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onDestroyView() {
        // This runs on every view teardown, not only final destruction. The detached presenter
        // drops late replies, and the next onCreateView replaces it with a fresh one from
        // createPresenter.
        super.onDestroyView();
        dismissLoadingDialog();
        loadingDialog = null;
        if (null != unbinder) {
            unbinder.unbind();
        }
        destroyPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePresenter();
    }

    public void showMaintenanceDialog(int event, Object[] args) {
        // The tag "maintenance" keeps one dialog per fragment manager, which belongs to the
        // current activity rather than this fragment's host. With no dialog under the tag, a new
        // one is shown with showNow, which adds it at once so an immediately following event finds
        // it. An existing but unadded dialog is shown again.
        final FragmentManager manager = AppContext.getCurrentActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag("maintenance") == null) {
            final String tips;
            if (args != null && args.length > 0) {
                // A non-String first argument throws ClassCastException. A missing or empty one
                // selects the default phrase.
                tips = (String) args[0];
            } else {
                tips = null;
            }
            final TipDialog dialog = DialogUtil.showDevelopingDialog(AppContext.getCurrentActivity(), "维护升级中，" + (TextUtils.isEmpty(tips) ? "稍后回来" : tips), "退出应用");
            dialog.setCancelable(false);
            dialog.setClickListener(new TipDialog.ButtonClickListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Both buttons dismiss the dialog and end the process, without calling
                    // finish().
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    System.exit(0);
                }
            });

            dialog.showNow(manager, "maintenance");
        } else {
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) manager.findFragmentByTag("maintenance");
            if (!dialog.isAdded()) {
                dialog.show(manager, "maintenance");
            }
        }
    }

    /**
     * Hides loading_progress and shows the icon and hint. Without a network connection the hint
     * becomes the no-network text while iconRes is kept. colorRes is passed to setTextColor
     * unchanged.
     */
    public void showEmptyView(View parentView, int hintRes, int iconRes, int colorRes) {
        if (parentView != null) {
            parentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            ImageView ivEmptyIcon = parentView.findViewById(R.id.iv_empty_icon);
            TextView tvEmptyText = parentView.findViewById(R.id.tv_empty_text);
            if (NetworkUtils.isNetworkAvailable()) {
                // 设置空页面text和icon
                ivEmptyIcon.setImageResource(iconRes);
                tvEmptyText.setText(hintRes);

            } else {
                tvEmptyText.setText(R.string.empty_not_network_tip);
                ivEmptyIcon.setImageResource(iconRes);

            }
            ivEmptyIcon.setVisibility(View.VISIBLE);
            tvEmptyText.setVisibility(View.VISIBLE);
            tvEmptyText.setTextColor(colorRes);
        }
    }
}
