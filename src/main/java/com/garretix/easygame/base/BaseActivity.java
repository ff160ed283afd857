/*
 * Base for portrait activities paired with a presenter. onCreate sets the layout from getLayoutId,
 * binds views, styles the status bar, creates and attaches the presenter, calls initData and only
 * then installs the custom action bar. The lifecycle drives the presenter: onPause pauses it,
 * which cancels its tracked requests, and onDestroy detaches it. The presenter reports back
 * through onData, onError and handleEvent, where two event codes open a dialog that ends the app.
 * Subclasses whose isNetworkListened returns true are registered with NetStateChangeReceiver for
 * the activity's lifetime and receive the network callbacks at the bottom.
 */
package com.garretix.easygame.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.common.nettest.NetStateChangeReceiver;
import com.garretix.easygame.common.nettest.NetStateListener;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.InputMethodUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * @description: Activity基类
 */

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends SwipeBackActivity implements BaseView, NetStateListener {

    public static final String TAG = "BaseActivity";

    private ImageView backView;

    private TextView titleView;

    public P presenter;

    public boolean dialogPending;

    /**
     * 网络数据加载对话框
     */
    public Dialog loadingDialog;

    public ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtils.setStatusBarStyle(this);
        StatusBarUtils.setStatusBarMode(this);
        // createPresenter may return null. attachView, pausePresenter and destroyPresenter all
        // skip a null presenter.
        presenter = createPresenter();
        attachView();
        // initData runs before initActionBar. Title setters called from initData therefore find
        // titleView still null and have no effect. The initial title comes from getTitle() in
        // initActionBar.
        initData();
        initActionBar();
        // This registration is paired with the removal in onDestroy, which tests isNetworkListened
        // again, so an override should return the same value each time.
        if (isNetworkListened()) {
            NetStateChangeReceiver.addListener(this);
        }
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * The message is a fixed prefix plus args[0] read as a String. A default phrase is used when
     * args is null or empty, or when its first item is empty. A non-String first argument throws
     * ClassCastException. The dialog cannot be cancelled, and both buttons finish this activity
     * and exit the process. It is shown on AppContext's current activity, which may not be this
     * one, and no existing "maintenance" dialog is looked up first.
     */
    public void showMaintenanceDialog(int event, Object[] args) {
        final String tips;
        if (args != null && args.length > 0) {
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
                finish();
                System.exit(0);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        dialog.show(AppContext.getCurrentActivity().getSupportFragmentManager(), "maintenance");
    }


    private void initActionBar() {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.START);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_layout, null);

        // titleView and backView are set only when getSupportActionBar() returns non-null; otherwise setTitleText,
        // setTitleRes, setTitleColor and setBackColor do nothing.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, params);
            actionBar.setElevation(0.0F);
            actionBar.setDisplayOptions(16);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            titleView = actionBarView.findViewById(R.id.action_bar_title);
            // The title starts as the activity's label from getTitle().
            titleView.setText(getTitle());
            backView = actionBarView.findViewById(R.id.action_bar_back);
            backView.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //返回箭头
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // The home arrow triggers onBackPressed, and the item is still passed to super, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Override to return true to be registered for the NetStateListener callbacks below.
     */
    protected boolean isNetworkListened() {
        return false;
    }

    public abstract P createPresenter();

    public abstract void initData();

    /**
     * The cast is unchecked at runtime. Subclasses are expected to implement V, and a mismatch
     * surfaces only when the presenter uses the view as V.
     */
    @SuppressWarnings("unchecked")
    public void attachView() {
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

    public abstract int getLayoutId();

    @Override
    public void hideLoading() {
        // dialogPending is set by showLoadingDialog and not cleared in this class. Before the
        // first showLoadingDialog, hideLoading does nothing; after it, every call dismisses any
        // loading dialog that is showing.
        if (dialogPending) {
            dismissLoadingDialog();
        }
    }

    /**
     * Shows the loading dialog with this message until hideLoading or dismissLoadingDialog.
     */
    public void showLoadingDialog(String message) {
        // Any earlier dialog is dismissed before the field is replaced, so only one loading dialog
        // is on screen.
        dismissLoadingDialog();
        loadingDialog = new com.garretix.easygame.widget.LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(message)
                .setCancelable(false)
                .build();
        loadingDialog.show();
        dialogPending = true;
    }

    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean showToast) {
        Logger.error(TAG, "error!!!");
        throwable.printStackTrace();
        // Presenters using ViewObserver pass their network-error flag as showToast, so the toast
        // appears only for network failures.
        if (showToast) {
            Toast.makeText(getApplicationContext(), R.string.toast_start_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleEvent(int event, Object... args) {
        // Event codes 10011 and 10012 open the maintenance dialog, and all other events are
        // ignored here. Subclasses that handle their own events can call super to keep this
        // behaviour.
        if (event == 10011 || event == 10012) {
            showMaintenanceDialog(event, args);
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity and PlayVideoActivity are left out of page reporting. onPause uses the same
        // check, so each onPageStart has a matching onPageEnd.
        if (!(this instanceof MainActivity) && !(this instanceof PlayVideoActivity)) {
            StatsUtils.onPageStart(getClass());
        }

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof MainActivity) && !(this instanceof PlayVideoActivity)) {
            StatsUtils.onPageEnd(getClass());
        }

        MobclickAgent.onPause(this);
        // Pausing disposes the presenter's tracked requests. A request still pending at onPause
        // never calls back, so a screen that needs the data must request it again after resuming.
        pausePresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNetworkListened()) {
            NetStateChangeReceiver.removeListener(this);
        }

        // The dialog is dismissed before its reference is dropped. The presenter is detached
        // before being nulled, so callbacks still in flight see a null view and stop.
        dismissLoadingDialog();
        destroyPresenter();
        loadingDialog = null;
        presenter = null;

        if (DeviceUtil.isHuawei()) {
            InputMethodUtil.clearInputMethodLeak(getApplicationContext());
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setBackColor(int color) {
        if (backView != null) {
            backView.setColorFilter(color);
        }
    }

    /**
     * parentView must contain loading_progress, iv_empty_icon and tv_empty_text, or findViewById
     * returns null and this throws. With a network connection it shows iconRes and hintRes;
     * without one, a fixed no-network text and icon. colorRes is a color resource resolved through
     * getResources().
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
                ivEmptyIcon.setImageResource(R.drawable.ic_dialog_network_error);

            }
            ivEmptyIcon.setVisibility(View.VISIBLE);
            tvEmptyText.setVisibility(View.VISIBLE);
            tvEmptyText.setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * As above, with the hint's text size in pixels.
     */
    public void showEmptyView(View parentView, int hintRes, int iconRes, int colorRes, int textSizePx) {
        // The size is applied after the shared setup. With COMPLEX_UNIT_PX the value is raw
        // pixels, so 42 stays 42 px on any screen density.
        showEmptyView(parentView, hintRes, iconRes, colorRes);
        if (parentView != null) {
            ((TextView) parentView.findViewById(R.id.tv_empty_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }


    @Override
    public void onData(Object data) {

    }

    @Override
    public void onNoNetwork() {
        Logger.debug(TAG, "onNetDisconnected");
        SpeedTester.getInstance().setTimeout(-1);
    }

    @Override
    public void onMobileNetwork() {
        Logger.debug(TAG, "on2G3GConnected");
        SpeedTester.getInstance().setTimeout(1000);
    }

    @Override
    public void onNetStateChanged(NetworkUtils.NetworkType netType) {
        Logger.debug(TAG, "onWifi4GConnected");
        // Only a Wi-Fi type starts the ping report; any other type is just logged.
        if (NetworkUtils.NetworkType.NETWORK_WIFI == netType) {
            StatReportService.startPing(AppContext.getAppContext().getApplicationContext());
        }
    }

    @Override
    public void onTestComplete(int tag) {
        Logger.debug(TAG, "network test onComplete status " + tag);
    }
}
