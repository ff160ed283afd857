/*
 * Runs the screen that shows the user's remote game device. It loads the user, then the process
 * list, then the app list, one after another, and from the membership flags and the app count it
 * either adds the app or opens a dialog. An integer state in HomeViewModel's LiveData ties
 * everything together: click handlers read it to choose a retry or close action, the observer
 * turns each value into a MultiStateView page, background and icon, and launchPlayActivity and the
 * countdown write it directly. While the state is 100, a handler task reloads the screenshot every
 * five seconds. A separate one-second countdown shows the time left and, at zero, sets state 15
 * and clears the SDK session.
 */
package com.garretix.xphonesdk.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.garretix.xphonesdk.Analytics;
import com.garretix.xphonesdk.BaseActivity;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.SdkManager;
import com.garretix.xphonesdk.model.AppInfo;
import com.garretix.xphonesdk.model.GameSession;
import com.garretix.xphonesdk.model.UserInfo;
import com.garretix.xphonesdk.report.EventReporter;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.BaseRespEntity;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.net.ReqProcessListEntity;
import com.garretix.xphonesdk.net.ReqUserGetEntity;
import com.garretix.xphonesdk.net.ReqUserVipEntity;
import com.garretix.xphonesdk.util.ClipboardUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.xphonesdk.view.HomeViewModel;
import com.garretix.xphonesdk.view.PlayActivity;
import com.garretix.xphonesdk.widget.CleanDialog;
import com.garretix.xphonesdk.widget.ConfirmDialog;
import com.garretix.xphonesdk.widget.CountdownTipDialog;
import com.garretix.xphonesdk.widget.CropTransform;
import com.garretix.xphonesdk.widget.GlideRequestHelper;
import com.garretix.xphonesdk.widget.MultiStateView;
import com.garretix.xphonesdk.widget.NormalInstallDialog;
import com.garretix.xphonesdk.widget.ResizeTransform;
import com.garretix.xphonesdk.widget.TipDialog2;
import com.garretix.xphonesdk.widget.UpgradeDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.NetworkPolicy;

public class HomeActivity extends BaseActivity {
    /**
     * Read from the launching intent. Only START_TYPE_LOGIN changes behaviour: it fills the view
     * model's AppInfo from intent extras and makes loadProcessList pass false for showing the
     * cover.
     */
    private static final int START_TYPE_GAME_LIST = 0;
    private static final int START_TYPE_LOGIN = 1;

    /**
     * Passed to updateBackground. DISPLAY_PHONE selects the device colour and the device countdown
     * background; any other value selects the plain background colour and the no-process countdown
     * background.
     */
    private static final int DISPLAY_PHONE = 2;
    private static final int DISPLAY_COVER = 1;
    /**
     * Delay in milliseconds between screenshot polls, so a running device's screenshot refreshes
     * about every 5 s.
     */
    private static final int POLL_DELAY = 5000;

    private ViewGroup countdownBox;
    private ImageView monsterBox;
    private ImageView screenshot;
    private Group contentGroup;
    private ImageView appIcon;
    private ImageView closeButton;
    private ImageView screenshotMask;
    private MultiStateView stateView;
    private TextView loadingText;
    private TextView countdownText;
    private TextView errorText;
    private ImageView userProBadge;

    /**
     * Stays null until observeViewModel runs. Every listener and callback dereferences it, so
     * onCreate must call observeViewModel before loadUserInfo.
     */
    private HomeViewModel viewModel = null;
    private int startType = START_TYPE_GAME_LIST;
    private View userView;
    private ImageView fullArrow;
    private ImageView fullBg;
    /**
     * Seconds left on the device. The remaining-time observer overwrites it, and countdownTask
     * decrements it once per tick.
     */
    private long remainingSeconds;
    /**
     * Last display mode applied by updateBackground, kept so repeated calls skip reloading the
     * same colour. Its initial 0 matches neither DISPLAY constant, so the first call always
     * paints, and refreshScreenshot sets it to -1 to force the next repaint.
     */
    private int displayState;
    /**
     * Kept in a field only so onDestroy can cancel the endless scale animation.
     */
    private AnimatorSet fullBgAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.xm_activity_home);

        // Views must be found before listeners are attached. observeViewModel must run before
        // loadUserInfo because it creates the view model that the load chain calls into.
        initViews();
        setupListeners();
        observeViewModel();
        loadUserInfo();
    }

    private void initViews() {
        countdownBox = findViewById(R.id.cl_countdown_box);
        monsterBox = findViewById(R.id.iv_monster_box);
        screenshot = findViewById(R.id.iv_screenshot);
        appIcon = findViewById(R.id.iv_app_icon);
        closeButton = findViewById(R.id.iv_close);
        fullArrow = findViewById(R.id.iv_full_arrow);
        screenshotMask = findViewById(R.id.iv_screenshot_mask);
        stateView = findViewById(R.id.multiStateView);
        loadingText = findViewById(R.id.tv_loading);
        countdownText = findViewById(R.id.tv_countdown);
        errorText = findViewById(R.id.tv_error_content);
        userProBadge = findViewById(R.id.iv_user_pro);
        userView = findViewById(R.id.cl_user);
        contentGroup = findViewById(R.id.group);
        fullBg = findViewById(R.id.iv_full_bg);

        // Needs fullBg, so it can only run after the lookups above.
        startFullBgAnimation();
    }

    private void setupListeners() {
        monsterBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 21 shows the no-game dialog instead of reporting the event and opening the
                // tip dialog. A null state falls through to the tip dialog.
                Integer state = viewModel.getState().getValue();
                if (state != null && state == 21) {
                    showNoGameDialog();
                    return;
                }
                EventReporter.report(60003);
                new TipDialog2(HomeActivity.this, 111).show();
            }
        });

        findViewById(R.id.cl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpgradeDialog(HomeActivity.this).show();
            }
        });

        countdownBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountdownTipDialog(HomeActivity.this).show();
            }
        });

        fullArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });

        findViewById(R.id.tv_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry dispatch. States 8, 19 and 20 restart the current app, 4 retries the
                // close, 3 adds the app again, and 18 repeats the overwrite with the same
                // arguments the overwrite dialog uses. A null or any other state does nothing. In
                // the log calls, the package name falls back to an empty string when no AppInfo is
                // set.
                Integer state = viewModel.getState().getValue();
                if (state == null) {
                    return;
                }
                if (state == 8) {
                    EventReporter.logFormat("启动失败，重启应用%s", new Object[]{viewModel.getAppInfo().getValue() == null ? "" : viewModel.getAppInfo().getValue().getPackName()});
                    viewModel.restartApp(viewModel.getAppInfo().getValue());
                } else if (state == 4) {
                    viewModel.closeApp();
                } else if (state == 3) {
                    EventReporter.log("添加应用失败，重新添加应用");
                    viewModel.addApp();
                } else if (state == 18) {
                    EventReporter.log("添加覆盖应用失败，重新添加覆盖应用");
                    viewModel.overwriteApp(false, true);
                } else if (state == 19) {
                    EventReporter.logFormat("操作太频繁，重启应用%s", new Object[]{viewModel.getAppInfo().getValue() == null ? "" : viewModel.getAppInfo().getValue().getPackName()});
                    viewModel.restartApp(viewModel.getAppInfo().getValue());
                } else if (state == 20) {
                    EventReporter.logFormat("没有空闲设备，提示游戏过于火爆，请稍后再试%s", new Object[]{viewModel.getAppInfo().getValue() == null ? "" : viewModel.getAppInfo().getValue().getPackName()});
                    viewModel.restartApp(viewModel.getAppInfo().getValue());
                }
            }
        });

        findViewById(R.id.iv_not_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoGameDialog();
            }
        });

        findViewById(R.id.tv_timeout_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts with whatever AppInfo is current, without checking the state first.
                AppInfo info = viewModel.getAppInfo().getValue();
                viewModel.restartApp(info);
            }
        });

        // Swallows touches on the screenshot area
        findViewById(R.id.iv_screenshot_not_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the app name only when a session exists and has a package name; the name
                // itself is not checked.
                GameSession session = SdkManager.getInstance().getSession();
                if (session != null && session.getPackName() != null) {
                    ClipboardUtil.copy(session.getAppName());
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is allowed only in states 100 and 15. Taps in any other state are
                // ignored.
                Integer state = viewModel.getState().getValue();
                if (state != null && (state == 100 || state == 15)) {
                    viewModel.closeApp();
                }
            }
        });
    }

    /**
     * Both paths reach launchPlayActivity: directly on Wi-Fi, or through the mobile-data dialog's
     * confirm button. The state check inside launchPlayActivity therefore applies either way.
     */
    private void onPlayClicked() {
        if (NetworkUtils.isWifiConnected()) {
            launchPlayActivity();
        } else {
            showMobileDataDialog();
        }
    }

    private void startFullBgAnimation() {
        // Builds a pulse. fullBg scales from 1 to 2 over 3000 ms and repeats forever. Each repeat
        // of the X scale starts a 500 ms fade in to 0.8, and its end starts a 2500 ms fade out to
        // 0, so the two fades together fill one 3000 ms cycle. The alpha animators start only from
        // the repeat listener, so the first cycle runs with no alpha change.
        AnimatorSet animatorSet = new AnimatorSet();
        fullBgAnimator = animatorSet;

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(fullBg, "scaleX", 1.0f, 2.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(fullBg, "scaleY", 1.0f, 2.0f);

        final ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(fullBg, "alpha", 0f, 0.8f);
        final ObjectAnimator alphaAnimatorOut = ObjectAnimator.ofFloat(fullBg, "alpha", 0.8f, 0.0f);

        // On an AnimatorSet this duration is applied to every child, here the two scale animators.
        // The alpha animators get their own durations below.
        animatorSet.setDuration(3000);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setInterpolator(new LinearInterpolator());

        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        // Started before the alpha animators are configured. This works because they are first
        // started on the initial repeat, 3000 ms later.
        animatorSet.start();

        alphaAnimatorIn.setInterpolator(new LinearInterpolator());
        alphaAnimatorOut.setInterpolator(new LinearInterpolator());
        alphaAnimatorIn.setDuration(500);
        alphaAnimatorOut.setDuration(2500);

        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Stops a fade out that is still running, so the two alpha animators never write
                // alpha at the same time.
                if (alphaAnimatorOut.isRunning()) {
                    alphaAnimatorOut.cancel();
                }

                alphaAnimatorIn.start();
            }
        });

        alphaAnimatorIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alphaAnimatorOut.start();
            }
        });
    }

    private void launchPlayActivity() {
        GameSession session = SdkManager.getInstance().getSession();
        Integer state = viewModel.getState().getValue();
        // A launch needs a session and a state of at least 100. For example, state 15 after the
        // countdown expires, or 11 after a launch, returns here without doing anything.
        if (session == null || state == null || state < 100) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("VirtualId", session.getVirtualId());
        bundle.putString("Session", session.getSession());
        bundle.putString("PackName", session.getPackName());
        bundle.putString("GameLogo", session.getGameLogo());
        bundle.putString("AppName", session.getAppName());
        // NeedStartApp is true when the session string is null or empty.
        bundle.putBoolean("NeedStartApp", TextUtils.isEmpty(session.getSession()));

        Analytics.getInstance().onEvent("x_start_app_from_icon", null);
        // Setting 11 makes the observer show the cover and stop the countdown. Because 11 is below
        // 100, a second tap is also blocked until the state returns to 100 or higher.
        viewModel.getState().setValue(11);

        EventReporter.reportWithValue(60020, session.getPackName());
        PlayActivity.start(this, bundle);
    }

    private void observeViewModel() {
        // Scoped to this activity, so the same HomeViewModel comes back for this activity's
        // lifetime.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        Intent intent = getIntent();
        if (intent != null) {
            startType = intent.getIntExtra("BUNDLE_KEY_START_TYPE", START_TYPE_GAME_LIST);
            // For a login start, AppInfo is filled from the extras before any observer is
            // attached. Extras that are missing become null strings and false for the dependency
            // flag.
            if (START_TYPE_LOGIN == startType) {
                String appName = intent.getStringExtra("BUNDLE_KEY_ADD_FAV_APP_NAME");
                String appIcon = intent.getStringExtra("BUNDLE_KEY_ADD_FAV_PACK_ICON");
                String packName = intent.getStringExtra("BUNDLE_KEY_ADD_FAV_PACK_NAME");
                String session = intent.getStringExtra("BUNDLE_KEY_ADD_FAV_SESSION");
                String cover = intent.getStringExtra("BUNDLE_KEY_ADD_FAV_COVER");
                boolean hasDepends = intent.getBooleanExtra("BUNDLE_KEY_ADD_FAV_DEPS", false);

                AppInfo info = new AppInfo();
                info.setSession(session);
                info.setPackIcon(appIcon);
                info.setAppName(appName);
                info.setPackName(packName);
                info.setCover(cover);
                info.setHasDepends(hasDepends);

                viewModel.setAppInfo(info);
            }
        }

        viewModel.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Maps each state to a screen. Each branch picks a background mode and a
                // MultiStateView page index, and some also set error or status text, the icon row
                // or the countdown. Values not listed here leave the screen as it is.
                if (state == 1) { //添加应用中
                    showStatusText(getString(R.string.home_state_adding));
                    stopCountdown();
                    updateAppIcon(true, false);
                } else if (state == 3 || state == 18) { //添加应用失败
                    showStateView(DISPLAY_PHONE, 1);
                    errorText.setText(getString(R.string.home_state_add_error));
                } else if (state == 2) { //添加应用成功
                    showStatusText(getString(R.string.home_state_add_success));
                    updateAppIcon(true, false);
                } else if (state == 7) { //7：正在启动游戏
                    showStatusText(getString(R.string.home_state_starting));
                    stopCountdown();
                    updateAppIcon(true, false);
                } else if (state == 15) {
                    showStateView(DISPLAY_PHONE, 4);
                } else if (state == 8) { //启动失败
                    showStateView(DISPLAY_PHONE, 1);
                    errorText.setText(getString(R.string.home_state_start_error));
                } else if (state == 11) {
                    showStateView(DISPLAY_COVER, 0);
                    stopCountdown();
                } else if (state == 100) {
                    // Polling starts first. showStateView then cancels any pending Picasso load
                    // and may paint the phone colour, and refreshScreenshot resets displayState
                    // and loads the real screenshot on top.
                    startStatePoll();
                    showStateView(DISPLAY_PHONE, 0);
                    refreshScreenshot();
                } else if (state == 14 || state == 10) {
                    showStateView(DISPLAY_COVER, 2);
                    updateAppIcon(false, false);
                } else if (state == 6) { //6：正在关闭游戏
                    showStatusText(getString(R.string.home_state_closeing));
                    stopCountdown();
                    updateAppIcon(true, false);
                } else if (state == 5) {
                    showStateView(DISPLAY_COVER, 2);
                    stopCountdown();
                    updateAppIcon(false, false);
                } else if (state == 4) { // 4：关闭失败
                    errorText.setText(getString(R.string.home_state_close_error));
                    showStateView(DISPLAY_PHONE, 1);
                    stopCountdown();
                } else if (state == 12) { //12：正在处理中
                    showStatusText(getString(R.string.home_state_processing));
                    updateAppIcon(false, false);
                } else if (state == 17 || state == 16) {
                    updateAppIcon(true, true);
                    // Remaining wait in milliseconds, computed as waitSeconds × 1000 minus the
                    // time since the start. For example, a wait of 30 s that began 12,000 ms ago
                    // gives 30,000 − 12,000 = 18,000.
                    stateView.setProgressTime(viewModel.getWaitSeconds() * 1000L - (System.currentTimeMillis() - viewModel.getStartTime()));
                    showStateView(DISPLAY_PHONE, 6);
                } else if (state == 19) { //操作太过频繁，重启应用
                    showStateView(DISPLAY_PHONE, 1);
                    errorText.setText(getString(R.string.home_state_start_fast_error));
                } else if (state == 20) { //没有空闲设备，提示游戏太过火爆，请稍后再试。
                    showStateView(DISPLAY_PHONE, 1);
                    errorText.setText(getString(R.string.home_state_start_host_error));
                } else if (state == 21) { //还没有添加过游戏，
                    showStateView(DISPLAY_COVER, 5);
                    updateAppIcon(false, false);
                }
            }
        });

        viewModel.getRemainingTime().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long remaining) {
                // Each new value replaces the counter and restarts ticking from it.
                remainingSeconds = remaining;
                startCountdown();
            }
        });

        viewModel.getUserType().observe(this, new Observer<UserInfo.UserType>() {
            @Override
            public void onChanged(UserInfo.UserType userType) {
                // Only ever shows the badge. loadUserInfo sets the initial visibility, and other
                // user types do not hide it here.
                if (userType == UserInfo.UserType.PRO) {
                    userProBadge.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadUserInfo() {
        // Starts the load chain. Success and failure both go on to loadProcessList, so a failed
        // user request still loads the process list.
        viewModel.loadUser(new BaseRequestCallback() {
            @Override
            public void success(BaseRespEntity entity) {
                ReqUserGetEntity.RespEntity respEntity = (ReqUserGetEntity.RespEntity) entity;
                loadProcessList();
            }

            @Override
            public void fail(Object errorMsg) {
                loadProcessList();
            }
        });

        // Set right away from the SDK's cached user info, before the request above returns.
        if (SdkManager.getInstance().getUserInfo().isFreeUser()) {
            userProBadge.setVisibility(View.GONE);
        } else {
            userProBadge.setVisibility(View.VISIBLE);
        }
    }

    private void loadProcessList() {
        // False when started from login, true otherwise.
        boolean showCover = startType != START_TYPE_LOGIN;
        // Both outcomes continue to checkAppList, so the app-list step runs even if the process
        // list fails.
        viewModel.loadProcessList(showCover, new BaseRequestCallback() {
            @Override
            public void success(BaseRespEntity entity) {
                ReqProcessListEntity.RespEntity respEntity = (ReqProcessListEntity.RespEntity) entity;
                checkAppList();
            }

            @Override
            public void fail(Object errorMsg) {
                checkAppList();
            }
        });
    }

    private void checkAppList() {
        EventReporter.log("initFav(),需要进行是否有收藏应用的业务处理");
        // onFail is empty, so a failed app-list load leaves the screen on whatever state the view
        // model last set.
        viewModel.loadAppList(new HomeViewModel.AppListListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onNeedOverwrite() {
                showOverwriteDialog();
            }

            @Override
            public void onAppList(ReqAppListEntity.RespEntity respEntity) {
                // The callback can arrive after the activity has finished. Showing a dialog on a
                // finished activity fails, so the callback returns early instead.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                UserInfo userInfo = SdkManager.getInstance().getUserInfo();
                // VIP users with at least 9 apps get the clean dialog, and VIP users with fewer
                // add the app. For example, 9 apps opens CleanDialog and 8 calls addApp. Free
                // users flagged as push users get the upgrade dialog, and everyone else gets the
                // normal install dialog.
                if (userInfo.isVip()) {
                    if (respEntity.getApp_list().size() >= 9) {
                        EventReporter.log("已经超过数量，提示清理");
                        showCleanDialog();
                    } else {
                        EventReporter.log("超过最大数量，添加并且启动");
                        viewModel.addApp();
                    }
                } else if (userInfo.isFreeUser() && userInfo.isPushUser()) {
                    EventReporter.log("是推送会员，则显示升级弹框");
                    showUpgradeDialog();
                } else {
                    EventReporter.log("是普通会员，则显示覆盖安装");
                    showNormalInstallDialog();
                }
            }
        });
    }

    private void showOverwriteDialog() {
        new ConfirmDialog.Builder()
                .setContent("是否将该APP的轻玩数据覆盖怪兽云数据")
                .setTitle("覆盖替换")
                .setConfirmText("确定")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Uses the same arguments as the state-18 retry.
                        viewModel.overwriteApp(false, true);
                    }
                })
                .build(this)
                .show();
    }

    private void showMobileDataDialog() {
        new ConfirmDialog.Builder()
                .setContent("继续使用将会耗费流量")
                .setTitle("您正在使用移动网络")
                .setConfirmText("继续使用")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        launchPlayActivity();
                    }
                })
                .build(this)
                .show();
    }

    private void showNoGameDialog() {
        new ConfirmDialog.Builder()
                .setContent("请前往“轻玩”将喜欢的的游戏\n添加到“怪兽云”哦~")
                .setTitle("您还没添加游戏")
                .setConfirmText("去找游戏")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        dialog.dismiss();
                        // Confirming leaves this screen.
                        finish();
                    }
                })
                .build(this)
                .show();
    }

    private void showStatusText(String text) {
        // Every status message uses the phone background and page 3.
        showStateView(DISPLAY_PHONE, 3);
        loadingText.setText(text);
    }

    private void showStateView(int displayState, int viewState) {
        updateBackground(displayState);
        // Hides the content group on every state change. Only refreshScreenshot shows it again.
        contentGroup.setVisibility(View.GONE);
        stateView.setView(viewState);
    }

    private void updateAppIcon(boolean show, boolean isStart) {
        // The icon, close button and mask are always shown or hidden together. isStart takes the
        // logo from the SDK session, otherwise the pack icon from the current AppInfo. A missing
        // source or empty URL hides all three.
        if (show) {
            String imageUrl = "";
            if (isStart) {
                GameSession session = SdkManager.getInstance().getSession();
                if (session != null) {
                    imageUrl = session.getGameLogo();
                }
            } else {
                AppInfo info = viewModel.getAppInfo().getValue();
                if (info != null) {
                    imageUrl = info.getPackIcon();
                }
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                appIcon.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                screenshotMask.setVisibility(View.VISIBLE);

                GlideRequestHelper.with(appIcon)
                        .load(imageUrl)
                        .placeholder(R.drawable.x_ic_circle_image)
                        .error(R.drawable.x_ic_circle_image)
                        .circleCrop()
                        .into(appIcon);
            } else {
                screenshotMask.setVisibility(View.GONE);
                appIcon.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        } else {
            screenshotMask.setVisibility(View.GONE);
            appIcon.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    private void refreshScreenshot() {
        // Returns early once the activity is finishing or destroyed, because the poll and observer
        // can still call it.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        GameSession session = SdkManager.getInstance().getSession();
        // Setting -1 forces the next updateBackground call to repaint, even when the display mode
        // is the same.
        displayState = -1;
        if (session != null) {
            String screenshotUrl;
            if (session.getScreenshotUrl() != null) {
                // Appending the current milliseconds makes each poll request a distinct URL, and
                // NO_STORE keeps these frames out of the cache. Without a screenshot URL the cover
                // URL is used instead.
                screenshotUrl = session.getScreenshotUrl() + System.currentTimeMillis();
            } else {
                screenshotUrl = session.getCoverUrl();
            }
            // Before layout the width is 0, and ResizeTransform needs the real width. The posted
            // runnable reads the session again because it may have been replaced or cleared by the
            // time it runs.
            if (screenshot.getWidth() == 0) {
                // Wait for layout so the screenshot width is known
                screenshot.post(new Runnable() {
                    @Override
                    public void run() {
                        GameSession session = SdkManager.getInstance().getSession();
                        if (session != null) {
                            String screenshotUrl;
                            if (session.getScreenshotUrl() != null) {
                                screenshotUrl = session.getScreenshotUrl() + System.currentTimeMillis();
                            } else {
                                screenshotUrl = session.getCoverUrl();
                            }
                            Picasso.get().load(screenshotUrl)
                                    .noFade()
                                    .noPlaceholder()
                                    .networkPolicy(NetworkPolicy.NO_STORE, new NetworkPolicy[0])
                                    .transform(new ResizeTransform(screenshot.getWidth(), true))
                                    .into(screenshot);
                        }
                    }
                });
            } else {
                Picasso.get().load(screenshotUrl)
                        .noFade()
                        .noPlaceholder()
                        .networkPolicy(NetworkPolicy.NO_STORE, new NetworkPolicy[0])
                        .transform(new ResizeTransform(screenshot.getWidth(), true))
                        .into(screenshot);
            }
            // After the loads are requested, the mask, icon, close button and content group are
            // shown, and the countdown box switches to the device background.
            screenshotMask.setVisibility(View.VISIBLE);

            GlideRequestHelper.with(appIcon)
                    .load(session.getGameLogo())
                    .placeholder(R.drawable.x_ic_circle_image)
                    .error(R.drawable.x_ic_circle_image)
                    .circleCrop()
                    .into(appIcon);
            countdownBox.setBackgroundResource(R.drawable.x_svg_device_countdown_bg);
            appIcon.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            contentGroup.setVisibility(View.VISIBLE);
        }
    }

    private void updateBackground(int state) {
        // Cancels any pending Picasso screenshot load on every call, so a late response cannot
        // cover the new state's background.
        Picasso.get().cancelRequest(screenshot);
        // Repaints only when the display mode changes.
        if (displayState != state) {
            int backgroundColor;
            if (state == DISPLAY_PHONE) {
                backgroundColor = ContextCompat.getColor(this, R.color.xm_color_4);
                countdownBox.setBackgroundResource(R.drawable.x_svg_device_countdown_bg);
            } else {
                backgroundColor = ContextCompat.getColor(this, R.color.background);
                countdownBox.setBackgroundResource(R.drawable.x_svg_countdown_bg_no_process);
            }

            GlideRequestHelper.with(screenshot)
                    .load(new ColorDrawable(backgroundColor))
                    .transform(new CropTransform())
                    .centerCrop()
                    .into(screenshot);
            displayState = state;
        }
    }

    /**
     * Reposts itself every POLL_DELAY no matter what the state is, but refreshes only when the
     * state is null or 100. It keeps running until stopStatePoll removes it.
     */
    private final Runnable statePollTask = new Runnable() {
        @Override
        public void run() {
            Integer state = viewModel.getState().getValue();
            if (state == null || state == 100) {
                refreshScreenshot();
            }
            mainHandler.postDelayed(this, POLL_DELAY);
        }
    };

    private void startStatePoll() {
        // Removing before posting keeps a single pending task, even though both onResume and state
        // 100 call this.
        mainHandler.removeCallbacks(statePollTask);
        mainHandler.postDelayed(statePollTask, POLL_DELAY);
    }

    private void stopStatePoll() {
        mainHandler.removeCallbacks(statePollTask);
    }

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first, then shows the value. For example, 3725 becomes 3724,
            // shown with the hour format as 1, 2, 4. Once the value is below 3600, only minutes
            // and seconds are shown.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                if (remainingSeconds >= 3600) {
                    countdownText.setText(getString(R.string.home_time_format_3, (remainingSeconds / 3600) % 24, (remainingSeconds / 60) % 60, remainingSeconds % 60));
                } else {
                    countdownText.setText(getString(R.string.home_time_format_2, (remainingSeconds / 60) % 60, remainingSeconds % 60));
                }
                mainHandler.postDelayed(this, 1000);
            } else {
                // The expiry comes one tick after zero is shown. For example, with 1 left, a tick
                // drops it to 0 and shows zero minutes and seconds, and the next tick lands here.
                viewModel.getState().setValue(15);
                countdownText.setText("");

                // Clearing the session makes launchPlayActivity and the copy handler ignore taps
                // until a new session is set.
                SdkManager.getInstance().setSession(null);
                stopCountdown();
            }
        }
    };

    private void startCountdown() {
        // The first tick runs immediately, so the displayed value is already one lower than the
        // one received. For example, receiving 60 shows 59 at once.
        mainHandler.removeCallbacks(countdownTask);
        mainHandler.post(countdownTask);
    }

    private void stopCountdown() {
        // Clears the text as well as the pending tick, so no stale time stays on screen.
        countdownText.setText("");
        mainHandler.removeCallbacks(countdownTask);
    }

    private void showCleanDialog() {
        // Same limit of 9 that checkAppList uses to choose this dialog.
        new CleanDialog(this, 9).show();
    }

    private void showNormalInstallDialog() {
        new NormalInstallDialog(this).show();
    }

    private void showUpgradeDialog() {
        UpgradeDialog dialog = new UpgradeDialog(this);
        // Upgrading adds the app. Cancelling while still a free user calls upgradeVip, which adds
        // the app on success and falls back to the normal install dialog on failure.
        dialog.setListener(new UpgradeDialog.UpgradeListener() {
            @Override
            public void onUpgrade(UpgradeDialog dialog) {
                viewModel.addApp();
            }

            @Override
            public void onCancel(UpgradeDialog dialog) {
                if (SdkManager.getInstance().getUserInfo().isFreeUser()) {
                    upgradeVip();
                }
            }
        });
        dialog.show();
    }

    private void upgradeVip() {
        viewModel.upgradeVip(new BaseRequestCallback() {
            @Override
            public void success(BaseRespEntity entity) {
                ReqUserVipEntity.RespEntity respEntity = (ReqUserVipEntity.RespEntity) entity;
                EventReporter.log("用户选择取消升级。采用默认升级成功");
                viewModel.addApp();
            }

            @Override
            public void fail(Object errorMsg) {
                EventReporter.log("用户选择取消升级。采用默认升级失败");
                showNormalInstallDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while the activity is in the foreground. onPause removes the task.
        startStatePoll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopStatePoll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fullBgAnimator != null) {
            fullBgAnimator.cancel();
        }
        stopCountdown();
        // Clears the SDK-wide session, so a session from this screen does not outlive it.
        SdkManager.getInstance().setSession(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 110 closes the app. Any other result reloads the process list without the
        // cover and with no callback, so the checkAppList step is not repeated.
        if (resultCode == 110) {
            viewModel.closeApp();
        } else {
            viewModel.loadProcessList(false, null);
        }
    }
}
