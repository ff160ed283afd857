/*
 * Entry screen started by the static launch methods, which store the caller's FavoriteCallback in
 * a static field and pass login data as intent extras. onCreate sets an immersive full-screen
 * window, shows the splash layout and after 600 ms dispatches on the start type. The three types
 * are plain login, login followed by handing an app to HomeActivity to add as favorite, and direct
 * play through PlayActivity. Each of the three branches reports once to the callback, with
 * onSuccess or with onFailure and a negative code, then finishes. The branches that open
 * HomeActivity first fade out the logo and text, and every exit uses the overridden finish
 * transition.
 */
package com.garretix.xphonesdk.pages;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garretix.xphonesdk.Analytics;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.SdkManager;
import com.garretix.xphonesdk.callback.FavoriteCallback;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.BaseRespEntity;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.report.EventReporter;
import com.garretix.xphonesdk.view.PlayActivity;

public class StartActivity extends AppCompatActivity {
    /**
     * Extra keys shared by the launch methods and dispatchStartType; values are read back under
     * the same keys.
     */
    public static final String KEY_MOBILE = "KEY_MOBILE";
    public static final String KEY_TOKEN = "KEY_TOKEN";

    private static final String KEY_START_TYPE = "KEY_START_TYPE";
    public static final String KEY_COVER_URL = "KEY_COVER_URL";
    public static final String KEY_SESSION = "KEY_SESSION";
    public static final String KEY_PACK_NAME = "KEY_PACK_NAME";
    public static final String KEY_ICON = "KEY_ICON";
    public static final String KEY_APP_NAME = "KEY_APP_NAME";
    public static final String KEY_DEPS = "KEY_DEPS";

    /**
     * Start types select the branch in dispatchStartType; a missing extra falls back to
     * TYPE_LOGIN.
     */
    private static final int TYPE_LOGIN = 0;
    private static final int TYPE_LOGIN_ADD_FAV = 1;
    private static final int TYPE_LOGIN_AND_PLAY = 2;

    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    private ImageView logoView;
    private ImageView textView;

    /**
     * Static so the activity created by the intent can reach the callback given to the launch
     * method; each later launch replaces it.
     */
    public static FavoriteCallback sCallback;

    /**
     * Starts the plain login flow. A non-Activity context has no task to join, so NEW_TASK is
     * added, and only an Activity context can override the opening transition.
     */
    public static void launchForLogin(Context context, String token, String mobile, FavoriteCallback callback) {
        sCallback = callback;

        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEY_TOKEN, token);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_START_TYPE, TYPE_LOGIN);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_old, R.anim.activity_new);
        }
    }

    /**
     * Starts the add-favorite flow with the app's cover, session, package, icon, name and perms
     * flag as extras; perms later travels to HomeActivity as BUNDLE_KEY_ADD_FAV_DEPS.
     */
    public static void launchWithApp(Context context, String token, String mobile, String coverUrl,
                                     String session, String packName, String gameIcon, String appName,
                                     boolean perms, FavoriteCallback callback) {
        sCallback = callback;


        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_COVER_URL, coverUrl);
        intent.putExtra(KEY_SESSION, session);
        intent.putExtra(KEY_PACK_NAME, packName);
        intent.putExtra(KEY_ICON, gameIcon);
        intent.putExtra(KEY_APP_NAME, appName);
        intent.putExtra(KEY_DEPS, perms);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_START_TYPE, TYPE_LOGIN_ADD_FAV);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_old, R.anim.activity_new);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window flags and the cutout mode are applied before super.onCreate and setContentView.
        Window window = getWindow();
        //全屏沉浸式显示
        int uiOptions;
        // From API 19 IMMERSIVE_STICKY is added so system bars swiped into view hide again by
        // themselves; older versions get the same flags without it.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);

        //解决刘海屏的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES, available from API 28, lets the layout extend into the display cutout
            // on the short screen edges.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_activity_start);

        //延迟600ms之后执行相关的操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the splash delay; it is also where logoView and
                // textView are looked up, so fadeOutThen can only work after it.
                dispatchStartType();
            }
        }, 600);
    }

    private void dispatchStartType() {
        logoView = findViewById(R.id.logo);
        textView = findViewById(R.id.text);


        // Mobile and token are required for every type; if either is empty the callback gets -4
        // and the activity finishes before any network call.
        int type = getIntent().getIntExtra(KEY_START_TYPE, TYPE_LOGIN);
        String mobile = getIntent().getStringExtra(KEY_MOBILE);
        String token = getIntent().getStringExtra(KEY_TOKEN);


        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(token)) {
            if (sCallback != null) {
                sCallback.onFailure(-4);
            }
            finish();
            return;
        }


        String coverUrl = getIntent().getStringExtra(KEY_COVER_URL);
        String sessionStr = getIntent().getStringExtra(KEY_SESSION);
        String packName = getIntent().getStringExtra(KEY_PACK_NAME);
        String gameIcon = getIntent().getStringExtra(KEY_ICON);
        String appName = getIntent().getStringExtra(KEY_APP_NAME);
        String deviceId = getIntent().getStringExtra(KEY_DEVICE_ID);
        boolean perms = getIntent().getBooleanExtra(KEY_DEPS, false);

        // A type matching no case starts nothing and reports nothing, and the activity stays open.
        switch (type) {
            case TYPE_LOGIN:
                login(token, mobile);
                break;
            case TYPE_LOGIN_ADD_FAV:
                //如果添加收藏，还需判断地址，名称，icon是否为空，如果为空说明参数有问题
                if (TextUtils.isEmpty(coverUrl) || TextUtils.isEmpty(packName) ||
                        TextUtils.isEmpty(gameIcon) || TextUtils.isEmpty(appName)) {
                    if (sCallback != null) {
                        sCallback.onFailure(-4);
                    }
                    finish();
                    return;
                }

                addFavoriteApp(token, mobile, coverUrl, sessionStr, packName, gameIcon, appName, perms);
                break;
            // Play requires deviceId and session but not coverUrl, the reverse of the add-favorite
            // check, which needs coverUrl and allows an empty session.
            case TYPE_LOGIN_AND_PLAY:
                //判断启动参数是否有问题
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(sessionStr) || TextUtils.isEmpty(packName) ||
                        TextUtils.isEmpty(gameIcon) || TextUtils.isEmpty(appName)) {
                    if (sCallback != null) {
                        sCallback.onFailure(-4);
                    }
                    finish();
                    return;
                }
                //跳转进游戏界面
                startPlayActivity(deviceId, sessionStr, packName, gameIcon, appName);
                break;
        }
    }

    /**
     * 登陆后获取应用列表，展示动画并进入首页
     */
    public void login(String token, String mobile) {
        //SdkManager设置token
        SdkManager.getInstance().login(token, mobile, new SdkManager.LoginCallback() {

            // A successful login is not reported by itself; the callback hears only after the app
            // list request answers.
            @Override
            public void onSuccess() {
                SdkManager.getInstance().requestAppList(new BaseRequestCallback() {
                    @Override
                    public void success(BaseRespEntity baseRespEntity) {
                        // The cast relies on requestAppList delivering a
                        // ReqAppListEntity.RespEntity.
                        final ReqAppListEntity.RespEntity respEntity = (ReqAppListEntity.RespEntity) baseRespEntity;
                        onAppListResult(respEntity);
                    }


                    public void onAppListResult(ReqAppListEntity.RespEntity respEntity) {
                        // rtn 0 counts as success: the callback gets onSuccess before the fade,
                        // and HomeActivity starts only when the fade ends. Any other rtn reports
                        // -5 and finishes without opening HomeActivity.
                        if (respEntity.getRtn() == 0) {

                            EventReporter.reportEvent("XphoneApp_AccessStartXphoneLiteSuccess");
                            if (sCallback != null) {
                                sCallback.onSuccess();
                            }
                            EventReporter.reportEvent("XphoneApp_AccessStartXphoneLiteGoHome");
                            fadeOutThen(new AnimationEndCallback() {
                                @Override
                                public void onEnd() {
                                    Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {

                            EventReporter.reportEvent("XphoneApp_StartXphoneLiteGetAppListFail");
                            if (sCallback != null) {
                                sCallback.onFailure(-5);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void fail(Object o) {
                        EventReporter.reportEvent("XphoneApp_StartXphoneLiteGetAppListFailServiceFail");
                        if (sCallback != null) {
                            sCallback.onFailure(-2);
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                EventReporter.reportEvent("XphoneApp_AccessStartXphoneLiteFail_InitUserFail");
                if (sCallback != null) {
                    sCallback.onFailure(-3);
                }
                finish();
            }
        });
    }


    /**
     * 登陆后收藏应用，展示动画并进入首页
     */
    public void addFavoriteApp(String token, String mobile, @Nullable final String coverUrl,
                               @Nullable final String sessionStr, @NonNull final String packName,
                               @NonNull final String gameIcon, @NonNull final String appName,
                               final boolean perms) {
        //设置token
        EventReporter.reportEvent("XphoneApp_AccessAddFavApp");
        // Unlike login, no app list is fetched; success is reported as soon as login succeeds.
        SdkManager.getInstance().login(token, mobile, new SdkManager.LoginCallback() {
            @Override
            public void onSuccess() {
                EventReporter.reportEvent("XphoneApp_AccessAddFavAppSuccess");
                if (sCallback != null) {
                    sCallback.onSuccess();
                }
                fadeOutThen(new AnimationEndCallback() {
                    @Override
                    public void onEnd() {
                        // HomeActivity gets the start type and app details under
                        // BUNDLE_KEY_ADD_FAV_* extras; session may be null because the
                        // add-favorite check does not require it.
                        Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                        intent.putExtra("BUNDLE_KEY_START_TYPE", TYPE_LOGIN_ADD_FAV);
                        intent.putExtra("BUNDLE_KEY_ADD_FAV_PACK_NAME", packName);
                        intent.putExtra("BUNDLE_KEY_ADD_FAV_APP_NAME", appName);
                        intent.putExtra("BUNDLE_KEY_ADD_FAV_PACK_ICON", gameIcon);
                        intent.putExtra("BUNDLE_KEY_ADD_FAV_SESSION", sessionStr);
                        intent.putExtra("BUNDLE_KEY_ADD_FAV_COVER", coverUrl);
                        intent.putExtra("BUNDLE_KEY_ADD_FAV_DEPS", perms);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                EventReporter.reportEvent("XphoneApp_AccessAddFavAppFail");
                if (sCallback != null) {
                    sCallback.onFailure(-3);
                }
                finish();
            }
        });
    }

    /**
     * Goes straight to PlayActivity without login or fade, with NeedStartApp set to true in the
     * bundle; the callback succeeds as soon as PlayActivity has been started.
     */
    private void startPlayActivity(String deviceId, String session,
                                   String packName, String gameIcon, String appName) {
        //统计从外部直接拉起游戏
        Analytics.getInstance().onEvent("x_start_app_from_outside", null);

        Bundle bundle = new Bundle();
        bundle.putString("VirtualId", deviceId);
        bundle.putString("Session", session);
        bundle.putString("PackName", packName);
        bundle.putString("GameLogo", gameIcon);
        bundle.putString("AppName", appName);
        bundle.putBoolean("NeedStartApp", true);
        EventReporter.reportSdkEvent(60022, packName);
        PlayActivity.start(StartActivity.this, bundle);

        EventReporter.reportEvent("XphoneApp_AccessStartPlaySuccess");
        if (sCallback != null) {
            sCallback.onSuccess();
        }

        finish();
    }


    /**
     * Fades logo and text from opaque to clear together over 350 ms. Only the logo animation has a
     * listener, so the views are hidden and the callback runs once, when that animation ends.
     * Android calls onAnimationEnd after a cancel too, so the callback still runs in that case.
     */
    private void fadeOutThen(AnimationEndCallback callback) {
        ObjectAnimator logoFade = ObjectAnimator.ofFloat(logoView, "alpha", 1.0f, 0.0f);
        ObjectAnimator textFade = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        logoFade.setDuration(350);
        textFade.setDuration(350);
        logoFade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.GONE);
                logoView.setVisibility(View.GONE);
                callback.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        textFade.start();
        logoFade.start();
    }

    /**
     * Every exit, including the failure paths, uses activity_close_fade for this screen and no
     * animation for the screen beneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_fade);
    }

    /**
     * Single-method hook that fadeOutThen runs once the logo fade has ended.
     */
    interface AnimationEndCallback {
        void onEnd();
    }
}
