/*
 * Runs one play session of a cloud app: onCreate either starts the app's process or reuses the
 * given session, then attach() builds an AppAttacher whose callbacks, arriving off the main
 * thread, are forwarded with runOnUiThread. The first video frame brings up the controls and
 * starts playClock, a one-second main-thread check of the play time and idle time. Every way out
 * (exitPlay, closePlay, failed) first passes stopStream(), which flips the shared leaving flag, so
 * teardown and the server request run at most once. EventBus delivers exitPlay from the exit
 * dialog, which is why the activity registers in onCreate and unregisters in onDestroy.
 */
package com.garretix.xphonesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.garretix.sdk.angoo.QCIDefinition;
import com.garretix.sdk.angoo.QCIErr;
import com.garretix.xphonesdk.BaseActivity;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.b.BaseModel;
import com.garretix.xphonesdk.b.PlaceholderModel;
import com.garretix.xphonesdk.d.AppAttacher;
import com.garretix.xphonesdk.d.CallbackLogger;
import com.garretix.xphonesdk.d.LoadingView;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.ReqProcessAttachEntity;
import com.garretix.xphonesdk.net.ReqProcessStartEntity;
import com.garretix.xphonesdk.net.Requester;
import com.garretix.xphonesdk.widget.ExitDialogFragment;
import com.garretix.xphonesdk.widget.LongControlView;
import com.garretix.xphonesdk.widget.PlayCtrlFloatButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays an app of a cloud device. With NeedStartApp the app's process is started first
 * (process/start gives the session), otherwise the given session is attached (process/attach);
 * then the SDK streams it (AppAttacher), adding the video and an overlay to this activity.
 * Leaving through the exit dialog detaches and keeps the process for the rest of MaxPlayTime
 * (renew_ttl). Holding the close bar closes it; so do MaxPlayTime seconds of play and
 * PlayCtrlFloatButton.timeoutMillis without a touch, which return RESULT_INTENT_KEY_AUTO_CLOSE.
 */
public class PlayActivity extends BaseActivity {
    /**
     * Sent with every process request; session is replaced by the process/start response when
     * NeedStartApp is set.
     */
    private String virtualId;
    private String session;
    private String packName;
    private String gameLogo;
    private String appName;
    /**
     * Seconds, 1800 when the extra is absent; drives both the auto close and the TTL handed back
     * on exit.
     */
    private int maxPlayTime;
    /**
     * Stays 0 until the first frame, so an exit before playing counts 0 seconds played.
     */
    private long playStartTime;
    /**
     * Set once by stopStream() and never cleared, so a second exit path in the same screen does
     * nothing.
     */
    private boolean leaving;
    private AppAttacher appAttacher;
    /**
     * First covers the whole content view, then is replaced by one on the SDK's layout once the
     * SDK hands that over.
     */
    private LoadingView loadingView;
    private PlayCtrlFloatButton floatButton;

    /**
     * From an activity the result comes back as request 1.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtras(bundle);
        // Only an activity can receive the result; other contexts get no result and need a new
        // task to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Missing extras become an empty Bundle, so the fields below fall back to null and the
        // 1800 default instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        virtualId = extras.getString("VirtualId");
        session = extras.getString("Session");
        packName = extras.getString("PackName");
        gameLogo = extras.getString("GameLogo");
        appName = extras.getString("AppName");
        maxPlayTime = extras.getInt("MaxPlayTime", 1800);
        // Needed before any exit dialog can post to exitPlay.
        EventBus.getDefault().register(this);

        loadingView = new LoadingView((ViewGroup) findViewById(android.R.id.content));
        loadingView.show();
        if (extras.getBoolean("NeedStartApp", false)) {
            Requester.requestProcessStart(virtualId, packName, new BaseRequestCallback<ReqProcessStartEntity.RespEntity>() {
                @Override
                public void success(ReqProcessStartEntity.RespEntity resp) {
                    // The new session must be stored before attach(), which passes it to the SDK.
                    session = resp.getSession();
                    attach();
                }

                @Override
                public void fail(Object obj) {
                    failed("启动应用失败");
                }
            });
        } else {
            Requester.requestAttachApp(virtualId, session, new BaseRequestCallback<ReqProcessAttachEntity.RespEntity>() {
                @Override
                public void success(ReqProcessAttachEntity.RespEntity resp) {
                    attach();
                }

                @Override
                public void fail(Object obj) {
                    failed("连接应用失败");
                }
            });
        }
    }

    private void attach() {
        // The request may answer after the user already left; no stream is built for a finishing
        // screen.
        if (isFinishing()) {
            return;
        }
        // The SDK calls back from its own threads; the screen is changed on the main thread.
        appAttacher = new AppAttacher(this, packName, session, new CallbackLogger() {
            @Override
            public void loading(RelativeLayout layout) {
                super.loading(layout);
                // The spinner moves from the activity's content onto the SDK's layout so it sits
                // above the coming video.
                runOnUiThread(() -> {
                    loadingView.hide();
                    loadingView = new LoadingView(layout);
                    loadingView.show();
                });
            }

            @Override
            public void getView(View view) {
                super.getView(view);
                runOnUiThread(() -> showControls((RelativeLayout) view));
            }

            @Override
            public void onAttachResult(QCIErr qciErr, String s) {
                super.onAttachResult(qciErr, s);
                // Only a resume success counts; any other result ends the screen through failed().
                if (qciErr != QCIErr.QCIErr_RESUME_SUCCESS) {
                    runOnUiThread(() -> failed("连接应用失败"));
                }
            }

            @Override
            public void onStartAppResult(QCIErr qciErr, String s) {
                super.onStartAppResult(qciErr, s);
                runOnUiThread(() -> failed("连接应用失败"));
            }

            @Override
            public void onDisconnect(QCIErr qciErr) {
                super.onDisconnect(qciErr);
                runOnUiThread(() -> {
                    ToastUtils.showShort("网络连接已断开");
                    // A lost connection leaves like the exit dialog does: the process is detached
                    // and kept rather than closed.
                    exitPlay(null);
                });
            }

            @Override
            public void onCrash() {
                super.onCrash();
                runOnUiThread(() -> failed("应用已退出"));
            }
        });
        XphoneSdk.getInstance().reportStat("x_play_attach", null);
        appAttacher.attachApp2(QCIDefinition.QCIDefinition_High, session);
    }

    /**
     * The first video frame is on the overlay: the float button (exit dialog), the close bar and
     * the play clock come up.
     */
    private void showControls(RelativeLayout overlay) {
        loadingView.hide();
        // Built only here, so floatButton stays null before the first frame, which
        // onConfigurationChanged checks.
        floatButton = new PlayCtrlFloatButton(this, 1);
        floatButton.setOnClickButtonCallback(this::showExitDialog);
        overlay.addView(floatButton);
        floatButton.onOrientationChanged(getResources().getConfiguration().orientation, gameLogo, true);

        View closeBar = getLayoutInflater().inflate(R.layout.x_play_close_bar, overlay, false);
        overlay.addView(closeBar);
        ((LongControlView) closeBar.findViewById(R.id.lcv_close_app)).setOnLongListener(new LongControlView.LongPressListener() {
            @Override
            public void onLongPressComplete() {
            }

            @Override
            public void onPressReleased(int type) {
                // Only release type 1 closes the app; other release types are ignored.
                if (type == 1) {
                    closePlay(false);
                }
            }
        });
        // The play clock starts at the first frame, not at onCreate, so loading time is not
        // charged to MaxPlayTime.
        playStartTime = System.currentTimeMillis();
        mainHandler.postDelayed(playClock, 1000);
    }

    /**
     * Checks once a second on the main thread: with MaxPlayTime 1800 and the first frame at time
     * T, it closes at the first tick at or after T + 1 800 000 ms, or earlier once no touch was
     * seen for PlayCtrlFloatButton.timeoutMillis.
     */
    private final Runnable playClock = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // The 1000L makes the product a long, so a large MaxPlayTime does not overflow int.
            if (now - playStartTime >= maxPlayTime * 1000L) {
                ToastUtils.showShort("本次游戏时间已到");
                closePlay(true);
            } else if (now - XphoneSdk.getInstance().getQCInterface().getLastActionTime() >= PlayCtrlFloatButton.timeoutMillis) {
                closePlay(true);
            } else {
                // Reposts only while neither limit is hit; stopStream() and onDestroy() remove the
                // pending post.
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    private void showExitDialog() {
        ExitDialogFragment.newInstance(gameLogo, appName).show(getSupportFragmentManager(), "ExitDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the user chooses in the dialog.
        showExitDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatButton != null) {
            floatButton.onOrientationChanged(newConfig.orientation, gameLogo, true);
        }
    }

    /**
     * The exit dialog's back button: the process keeps running in the background for what is left
     * of MaxPlayTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitPlay(BaseModel model) {
        // Also called directly on disconnect with null, and ignored once any exit already ran.
        if (!stopStream()) {
            return;
        }
        // E.g. 600 s played of 1800 gives a renew TTL of 1200 s; before the first frame played is
        // 0 and the full 1800 s is kept.
        int played = playStartTime == 0 ? 0 : (int) ((System.currentTimeMillis() - playStartTime) / 1000);
        Requester.requestDetachApp(virtualId, session, null);
        // Clamped so play beyond MaxPlayTime never sends a negative TTL.
        Requester.requestRenewTtl(virtualId, Math.max(maxPlayTime - played, 0), null);
        EventBus.getDefault().post(new PlaceholderModel());
        setResult(RESULT_OK);
        finish();
    }

    private void closePlay(boolean auto) {
        if (!stopStream()) {
            return;
        }
        // Closing ends the process outright, so unlike exitPlay no detach or TTL renewal is sent.
        Requester.requestCloseApp(virtualId, session, null);
        // The extra tells the caller whether the play clock (true) or the user's close bar (false)
        // ended the session.
        setResult(RESULT_OK, new Intent().putExtra("RESULT_INTENT_KEY_AUTO_CLOSE", auto));
        finish();
    }

    private void failed(String tip) {
        ToastUtils.showShort(tip);
        // The toast shows even if the screen is already leaving, but finish() is called only by
        // the first exit path.
        if (stopStream()) {
            finish();
        }
    }

    /**
     * Ends the stream once; false when the screen is already leaving.
     */
    private boolean stopStream() {
        if (leaving) {
            return false;
        }
        leaving = true;
        // Stops the clock first so it cannot fire a second close while teardown runs.
        mainHandler.removeCallbacks(playClock);
        loadingView.hide();
        // Null when leaving before attach() ran, e.g. a failed start or attach request.
        if (appAttacher != null) {
            appAttacher.detachApp2(new CallbackLogger());
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a destroy that did not pass through stopStream(), so the clock never runs against
        // a dead activity.
        mainHandler.removeCallbacks(playClock);
        EventBus.getDefault().unregister(this);
    }
}
