/*
 * Runs a streamed game: startPlay checks the cached GameItem and launches this screen or
 * NetworkErrorActivity, and onCreate builds a QCApp for the package. A cold start asks
 * GameManagerPresenter to start the game and attaches once onStartGameResult supplies a session
 * id; otherwise the record saved in GameFixState.RecordStore is attached at once. QCApp.Listener
 * callbacks drive the screen: onStreamViewCreated swaps the loading views for the stream view, and
 * failures go through handleError. Each PlayCtrlFloatButton tick updates remaining time, idle
 * checks, delay statistics, the chart and rotation. finish tears down once, guarded by finishing,
 * with started and exitedByUser deciding whether the record is saved.
 */
package com.garretix.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garretix.easygame.R;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.adapter.PlayCardTipAdapter;
import com.garretix.easygame.adapter.ShareAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.bean.ShareItem;
import com.garretix.easygame.bean.message.ScreenShotInfo;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.PlayGameRecord;
import com.garretix.easygame.common.PlayReporter;
import com.garretix.easygame.common.ProxyState;
import com.garretix.easygame.common.ScreenShotListener;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.model.GameEvent;
import com.garretix.easygame.model.GameFixState;
import com.garretix.easygame.model.GameListContract;
import com.garretix.easygame.model.GameListResult;
import com.garretix.easygame.model.GameManagerPresenter;
import com.garretix.easygame.model.GameStatus;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.share.NoopShareListener;
import com.garretix.easygame.share.ShareManager;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.model.ShareContent;
import com.garretix.easygame.share.util.ImageSaver;
import com.garretix.easygame.stat.StatEvents;
import com.garretix.easygame.utils.ClipboardUtils;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.utils.EventBus;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.utils.ProcessCleaner;
import com.garretix.easygame.utils.QRCodeUtils;
import com.garretix.easygame.utils.RandomUtils;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.utils.ToastUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.ChooseAppDialog;
import com.garretix.easygame.widget.ExitPlayDialog;
import com.garretix.easygame.widget.GameRateChartView;
import com.garretix.easygame.widget.LoadingDialog;
import com.garretix.easygame.widget.PlayCtrlFloatButton;
import com.garretix.easygame.widget.PlayLoadingProgressView;
import com.garretix.easygame.widget.PlayTipDialogNew;
import com.garretix.easygame.widget.ScreenShotDialog;
import com.garretix.easygame.widget.SimpleCircleIndicator;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.QCApp;
import com.garretix.sdk.QCInterface;
import com.garretix.sdk.QCSession;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.stats.BitrateStats;
import com.garretix.sdk.ui.QCStreamView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

public class VipPlayActivity extends BaseActivity implements GameListContract.GameListView, QCApp.Listener {
    /**
     * Static, so it is shared by every instance; showToast cancels the previous toast before
     * showing a new one, leaving at most one long toast from this class on screen.
     */
    private static Toast toast;
    /**
     * Created with the activity and so bound to the thread that constructs it; every delayed step
     * here (auto-finish, loading ticks, the 300 ms detaches, dialogs) is posted to it, and
     * onDestroy drops all of its pending callbacks at once.
     */
    Handler mainHandler = new Handler();
    private QCApp qcApp;
    private String gameId;
    private long startTime;
    private LoadingDialog loadingDialog;
    private ScreenShotListener screenShotListener;
    private RelativeLayout rootLayout;
    private TextView loadingTextView;
    private AppCompatImageView loadingImage;
    private boolean loadingStopped = false;
    private boolean networkDialogShown;
    private ChooseAppDialog shareDialog;
    private ShareContent shareContent;
    private boolean networkErrorShown;
    private String pageName;
    /**
     * Set once by finish; it makes the teardown in finish run a single time and stops
     * onConfigurationChanged from rebuilding the float button during teardown.
     */
    private volatile boolean finishing = false;
    /**
     * Rate points for the exit dialog's chart, newest at index 0; each tick trims the list to
     * maxDataSize - 1 before inserting, so it never holds more than maxDataSize points.
     * showExitDialog hands this same list to the dialog.
     */
    List<GameRateChartView.DataPoint> chartData = new LinkedList<>();
    private ScreenShotDialog screenShotDialog;
    private TextView loadingText;
    private PlayLoadingProgressView progressView;
    /**
     * Index into loadingTexts and the card pager; the loading runnable wraps it back to 0 when it
     * reaches the array length.
     */
    private int loadingIndex = 0;
    /**
     * Seconds from DeviceUtil.currentTimeSeconds of the last touch on the stream; it stays 0 until
     * markStarted, and the whole onProgress tick returns early while it is below 1.
     */
    private long lastTouchTime = 0;
    /**
     * Clarity code passed to the float button: changeQuality maps 0 to auto, 1 to high, 2 to
     * standard and 3 to fluent; the weak-network dialog is offered only when this is not 1.
     */
    private int clarityChoice = 1;
    private QCApp.VideoQuality videoQuality = QCApp.VideoQuality.QCVideoQuality_AUTO;
    private boolean screenShotRegistered = false;
    private String[] loadingTexts;
    private String userId;
    private long exitTime;
    private ScreenShotInfo screenShotInfo;
    private RecyclerView cardRecycler;
    private PlayGameRecord playRecord;
    /**
     * elapsedRealtime when the stream view appeared; play duration is measured from here.
     */
    private long streamReadyTime;
    /**
     * elapsedRealtime of the end of play, fixed by whichever of detachSession or getPlayDuration
     * runs first, so later calls reuse the same end point.
     */
    private long endElapsedTime;
    /**
     * When true, finish does not save the play record; finishWithoutReport and
     * closeAppOnNetworkError set it, the latter after saving the record itself.
     */
    private boolean exitedByUser;
    /**
     * Chosen in onCreate from GameFixState.RecordStore.isColdStart; it picks the layout, whether
     * the game is started fresh or an existing session is attached, and how the loading screen
     * looks.
     */
    private boolean coldStart;
    private static String LIB_PREFIX = "lib_";
    /** Failed connects in a row with the QCP proxy on; from 10 on a play goes without the proxy. */
    static int connectFailCount = 0;
    static boolean loadingStarted = false;
    /**
     * Remaining play time in milliseconds. onCreate derives it as timeLimit seconds times 1000
     * minus the wall clock, e.g. timeLimit 1,000,600 at 1,000,000,000 ms gives 600,000 ms; each
     * float-button tick then replaces it with the button's remaining value, and onTimeout sets it
     * to 0.
     */
    private long freeTimeLeft;
    /**
     * True between onSaveInstanceState or onStop and the next onStart or onResume; dialog
     * fragments are not shown while it is set, since committing a fragment after state is saved
     * throws.
     */
    private boolean inBackground;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Reads the game from GameCache without a null check. It refuses to launch, with a toast, when
     * no record is requested, the deviceId is empty and the package is a cold start, or when the
     * game is being fixed; otherwise it derives the orientation and starts the chosen activity.
     */
    public static void startPlay(Activity activity, boolean start, String page, String gameid, String packageName, boolean getRecord) {
        GameItem item = GameCache.getInstance().getGame(gameid);
        if (!getRecord && TextUtils.isEmpty(item.deviceId) && GameFixState.RecordStore.isColdStart(packageName)) {
            ToastUtils.showToast("");
            Logger.info("VipPlayActivity", "game deviceId empty");
            return;
        }
        if (item.fixing) {
            ToastUtils.showToast(activity.getString(R.string.game_fixing));
            return;
        }
        int status = item.status;
        // The clarity name wins; orientationText is used when clarity is null or its name is
        // empty.
        String clarityName = item.clarity != null ? item.clarity.clarityName : "";
        if (TextUtils.isEmpty(clarityName)) {
            clarityName = item.orientationText;
        }
        int orientation1 = ClipboardUtils.parseOrientation(clarityName);
        launchIntent(activity, start, page, gameid, orientation1, packageName, status);
    }

    /**
     * start selects VipPlayActivity or NetworkErrorActivity; onCreate reads packageName, gameid
     * and page back from these extras.
     */
    private static void launchIntent(Activity activity, boolean start, String page, String gameid, int orientation, String packageName, int status) {
        Intent intent = new Intent(activity, start ? VipPlayActivity.class : NetworkErrorActivity.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("gameid", gameid);
        intent.putExtra("orientation", orientation);
        intent.putExtra("status", status);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        String pkgName = data.getStringExtra("packageName");

        // getLayoutId reads coldStart, so it is computed from the package before super.onCreate
        // runs.
        coldStart = GameFixState.RecordStore.isColdStart(pkgName);

        super.onCreate(savedInstanceState);

        setupWindow(false);

        // A restored instance is closed at once without animation and no session is built for it;
        // playRecord is still null here, so finish neither saves nor clears anything.
        if (savedInstanceState != null) {
            Logger.info("VipPlayActivity", "onCreate saveInstanceState not null, finish");
            finishWithoutReport();
            overridePendingTransition(0, 0);
            return;
        }
        PushAgent.getInstance(this).onAppStart();
        gameId = data.getStringExtra("gameid");
        // Computed before the package check; a game missing from GameCache gives timeLimit 0, so
        // the value comes out negative.
        freeTimeLeft = getTimeLimit() * 1000L - System.currentTimeMillis();
        if (pkgName == null || pkgName.length() == 0) {
            finishWithoutReport();
            return;
        }
        String uid = TokenManager.getInstance().getUserId();
        // The logged-in id wins; otherwise the stored uid preference is used, which can be null.
        userId = TextUtils.isEmpty(uid) ? PreferenceUtils.getString("uid", null) : uid;

        boolean qcpEnable = DeviceUtil.isQcpEnabled();
        // Besides the connectFailCount limit this needs QCP enabled and proxyStarted set; finish
        // sets proxyStarted back to false when QCP is enabled, so a later play runs without the
        // proxy until it is started again.
        boolean useProxy = qcpEnable && ProxyState.proxyStarted ? connectFailCount < 10 : false;

        String sessionIsp = SpeedTester.getInstance().getBestSecIsp();

        pageName = getIntent().getStringExtra("page");
        // A non-empty debug section name replaces the measured ISP with a section= value plus its
        // optional suffix.
        if (!TextUtils.isEmpty(DebugActivity.sectionName)) {
            sessionIsp = "section=" + DebugActivity.sectionName
                    + "" + (TextUtils.isEmpty(DebugActivity.sectionSuffix) ? "" : DebugActivity.sectionSuffix);
        }
        Logger.info("VipPlayActivity", "onCreate id:" + gameId + ", Orientation: " + orientation + ", pkg:" + pkgName
                + ", uid: " + userId + ", sort seciton: " + sessionIsp + "" + useProxy + ", mIsColdStart " + coldStart);
        // traceId is a fresh 8-character random string per activity; listener(this) routes every
        // session callback below to this activity.
        qcApp = QCInterface
                .newQCApp()
                .packageName(pkgName)
                .qcp(useProxy)
                .netSecISP(sessionIsp)
                .quality(videoQuality)
                .userID(userId)
                .traceId(AppUtils.randomString(8))
                .activity(this)
                .register(EGApplication.getRegistration(this))
                .listener(this);

        startTime = System.currentTimeMillis();
        // Runs after qcApp is built because the attach path uses it; the start event below is
        // reported whether or not the start or attach succeeded.
        startOrAttachGame(coldStart);
        StatReportService.startReport(getApplicationContext(), StatEvents.buildPlayEvent(LIB_PREFIX + "play_game_start",
                gameId, pkgName, getSessionId(), pageName, coldStart, startTime, System.currentTimeMillis(), "lib"));
        StatsUtils.onEventWithValue(getApplicationContext(), LIB_PREFIX + "play_game_start", pageName);

        inBackground = false;
    }

    /**
     * Full screen, kept on while playing; showStatusBar keeps the status bar.
     */
    private void setupWindow(boolean showStatusBar) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!showStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns 0 when the game is missing from GameCache; the value is treated as seconds, see
     * freeTimeLeft.
     */
    private long getTimeLimit() {
        GameItem item = getGameItem();
        if (item == null) {
            return 0L;
        } else {
            return item.timeLimit;
        }
    }

    private String getGamePackage() {
        GameItem item = getGameItem();
        return item == null ? "" : item.package_name;
    }

    @Override
    public void onStartGameResult(boolean success, GameStatus status) {
        if (success) {
            Logger.info("VipPlayActivity", "startGameResult success");
            String sessionId = status.getSessionId();
            playRecord.sessionId = sessionId;
            Logger.info("VipPlayActivity", "startGameResult attach app sid: " + sessionId);
            qcApp.sessionID(sessionId);
            Logger.info("VipPlayActivity", "start attach app sessionId : " + sessionId);
            int code = qcApp.attach();
            Logger.info("VipPlayActivity", "startGameResult rtn " + code);
            if (code != 0) {
                ToastUtils.showErrorToast(R.string.toast_start_game_failed);
                if (code == -2) {
                    EGApplication.sdkReady = false;
                }
                finishWithoutReport();
            }
            // Written after the result check regardless of the attach code.
            PreferenceUtils.putString("last_session_id", getSessionId());
        } else {
            if (!TextUtils.isEmpty(status.getMessage())) {
                ToastUtils.showErrorToast(status.getMessage());
                Logger.info("VipPlayActivity", "startGameResult fail code = " + status.getCode());
                StatReportService.startReport(getApplicationContext(), StatEvents.buildPlayFailedEvent(LIB_PREFIX + "play_game_failed",
                        gameId, playRecord.packageName, status.getMessage(), pageName, coldStart, startTime, System.currentTimeMillis()));
                StatsUtils.onEventWithValue(this, LIB_PREFIX + "play_game_failed", status.getMessage());
                finishWithoutReport();
            }
        }
    }


    public GameManagerPresenter newPresenter() {
        return new GameManagerPresenter();
    }

    @Override
    public void initData() {
        rootLayout = findViewById(R.id.rl_root_frame);
    }

    @Override
    public int getLayoutId() {
        return coldStart ? R.layout.activity_coldstart_play : R.layout.activity_play;
    }

    /**
     * A cold start creates a new PlayGameRecord and only requests the game, so attaching waits for
     * onStartGameResult. Otherwise the saved record is loaded and attached at once with its
     * session id. The loading animation starts in both branches regardless of the attach result.
     */
    private void startOrAttachGame(boolean coldStart) {
        Intent data = getIntent();
        String pkgName = data.getStringExtra("packageName");
        if (coldStart) {
            Logger.info("VipPlayActivity", "onCreate start game");
            playRecord = new PlayGameRecord();
            playRecord.packageName = pkgName;
            playRecord.startTime = System.currentTimeMillis();
            ((GameManagerPresenter) presenter).startGame(pkgName);
        } else {
            // If no record was saved, getSessionId falls back to an empty id.
            playRecord = GameFixState.RecordStore.getPlayRecord();
            Logger.info("VipPlayActivity", "onCreate attach app sid: " + getSessionId());
            qcApp.sessionID(getSessionId());
            int rtn = qcApp.attach();
            Logger.info("VipPlayActivity", "startPlayVideo attach result " + rtn);
            if (rtn != 0) {
                ToastUtils.showErrorToast(R.string.toast_start_game_failed);
                if (rtn == -2) {
                    EGApplication.sdkReady = false;
                }
                finishWithoutReport();
            }
        }
        startLoadingAnimation();
    }

    @Override
    protected void onResume() {
        // Cancels the auto-finish that onPause posts, so returning within 60 seconds keeps the
        // session.
        super.onResume();
        mainHandler.removeCallbacks(autoFinishTask);
        inBackground = false;
        startScreenShotListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus gain so the immersive, hidden-navigation state comes back after
        // a dialog or another window has taken focus.
        if (hasFocus) {
            Window mWindow = getWindow();
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.info("VipPlayActivity", "====LeakActivity has been recycled!");
    }

    /**
     * Last requested or reported orientation; autoRotateScreen and onConfigurationChanged update
     * it, and the float button, the screenshot URL and the minimum loading time read it.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Matches the screen to the video frame. A landscape screen with a portrait frame requests
     * portrait, unless this is the periodic check (draggable) and orientation is already portrait;
     * a portrait screen with a landscape frame requests landscape when orientation is portrait or
     * the call came from onVideoSizeChanged. Example: screen 2340x1080 and frame 720x1280 requests
     * portrait. Frames whose shape already matches the screen request nothing. The change,
     * including the orientation field, is applied in a post to mainHandler.
     */
    private void autoRotateScreen(int width, int height, boolean draggable) {
        int w = AppUtils.getScreenWidth(this);
        int h = AppUtils.getScreenHeight(this);
        if (!draggable) {
            Logger.info("VipPlayActivity", "autoRotateScreen width : " + width + ", height : " + height);
            Logger.info("VipPlayActivity", "autoRotateScreen w : " + w + "" + h);
        }
        if (w > h) {
            if (width < height) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && draggable) {
                    Logger.info("VipPlayActivity", "autoRotateScreen 自动检测-屏幕已为竖屏 " + orientation);
                    return;
                }
                Logger.info("VipPlayActivity", "autoRotateScreen surface:" + width + "" + height + ", screen:" + w + "" + h);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("VipPlayActivity", "");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        setRequestedOrientation(orientation);
                    }
                });
            }
        } else if (width > height) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || !draggable) {
                Logger.info("VipPlayActivity", "autoRotateScreen surface:" + width + "" + height + ", screen:" + w + "" + h);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("VipPlayActivity", "");
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(orientation);
                    }
                });
            } else {
                Logger.info("VipPlayActivity", "autoRotateScreen 自动检测-屏幕已为横屏 " + orientation);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isFinishing()) {
            return;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.info("VipPlayActivity", "onConfigurationChanged 变为横屏");
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (coldStart && !started) {
                    setLandscapeLayout();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.info("VipPlayActivity", "onConfigurationChanged 变为竖屏");
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        Logger.info("VipPlayActivity", "onConfigurationChanged m_screenOrientation = " + orientation);
        if (finishing || floatButton == null || rootLayout == null) {
            return;
        }
        Logger.debug("VipPlayActivity", "");
        floatButton.release();
        rootLayout.removeView(floatButton);
        // Cleared first because showFloatButton returns without doing anything while a button
        // exists.
        floatButton = null;
        showFloatButton(started);
    }

    private void setLandscapeLayout() {
        Logger.info("VipPlayActivity", "screenOrientationLand start");
        LinearLayout linearLayout = findViewById(R.id.ll_container);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        adjustLoadingWidth(linearLayout);
    }

    /**
     * Widens the progress bar to the container's width plus the 10dp padding dimension; does
     * nothing until both views are known.
     */
    private void adjustLoadingWidth(LinearLayout linearLayout) {
        if (linearLayout == null || progressView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        layoutParams.width = linearLayout.getWidth() + getResources().getDimensionPixelSize(R.dimen.common_padding_10dp);
    }

    /**
     * Registers at most once until stopped; the listener is created only by takeScreenShot, so
     * before the first screenshot there is nothing to start.
     */
    private void startScreenShotListener() {
        if (screenShotRegistered || screenShotListener == null) {
            return;
        }
        screenShotListener.setCallback(this::onScreenShotTaken);
        screenShotListener.start();
        screenShotRegistered = true;
    }

    /**
     * Receives the path of a system screenshot. The loading dialog is posted to the main thread;
     * takeScreenShot(true) only sends the server message and returns, and the QR card is then
     * built from the system image at s.
     */
    private void onScreenShotTaken(String s) {
        Logger.info("VipPlayActivity", "onShot: 获得截图路径：" + s);
        mainHandler.post(() -> showScreenShotLoading());
        takeScreenShot(true);
        onScreenShotSaved(s, true, null);
    }

    /**
     * Built lazily once and reused; a dialog already on screen is left as is.
     */
    private void showScreenShotLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .setMessage("")
                    .setCancelable(false)
                    .build();
        }
        if (loadingDialog.isShowing()) {
            Logger.info("VipPlayActivity", "takeScreenSot loadingdialog is showing");
        } else {
            loadingDialog.show();
        }
    }

    private void stopScreenShotListener() {
        if (!screenShotRegistered || screenShotListener == null) {
            return;
        }
        screenShotListener.stop();
        screenShotRegistered = false;
    }

    /**
     * Kept in a field so onResume can remove the exact instance posted by onPause.
     */
    Runnable autoFinishTask = this::autoFinish;

    private void autoFinish() {
        Logger.info("VipPlayActivity", "start auto finish");
        finish();
    }

    /**
     * Once the stream has started, staying paused for 60,000 ms finishes the activity; onResume
     * cancels it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (started && !isFinishing()) {
            mainHandler.postDelayed(autoFinishTask, 60 * 1000);
        }
        stopScreenShotListener();
        Logger.info("VipPlayActivity", "onPause .....");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info("VipPlayActivity", "onSaveInstanceState");
        // Marks background here as well, since fragment dialogs cannot be shown once state is
        // saved, even before onStop runs.
        inBackground = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("VipPlayActivity", "onStop .....");
        inBackground = true;
    }

    /**
     * Runs its teardown once. Without a started stream or a play record it simply closes.
     * Otherwise it saves the record with exit and remaining time unless exitedByUser, detaches
     * when time remains, reports play_game_end, stores the play duration in history and, for a
     * logged-in user with a session id, posts GameEvent for a positive duration and sends the
     * duration report.
     */
    @Override
    public void finish() {
        if (!finishing) {
            if (DeviceUtil.isQcpEnabled()) {
                // Clearing proxyStarted means the next onCreate builds its session without the
                // proxy until it is started again.
                ProxyState.proxyStarted = false;
            }
            finishing = true;
            dismissDialogs();
            if (floatButton != null) {
                floatButton.release();
            }
            if (!started || playRecord == null) {
                Logger.info("VipPlayActivity", "finish .....  playinfo:" + playRecord + ", m_startSucceed: " + started);
                super.finish();
                return;
            }

            // This saved record is what a later non-cold start loads and attaches to.
            if (!exitedByUser) {
                Logger.debug("VipPlayActivity", "");
                playRecord.exitTime = getExitTimeMillis();
                playRecord.remainTime = freeTimeLeft;
                GameFixState.RecordStore.savePlayRecord(playRecord);
            }

            // When time has run out, the timeout dialog has already scheduled its own detach 300
            // ms after onTimeout.
            if (freeTimeLeft > 0) {
                detachSession();
            }

            if (playRecord != null) {
                StatReportService.startReport(getApplicationContext(), StatEvents.buildPlayEvent(LIB_PREFIX + "play_game_end",
                        gameId, playRecord.packageName, getSessionId(), pageName, coldStart, startTime, System.currentTimeMillis(), "lib"));

                // Measured from stream creation to the first recorded end; see getPlayDuration.
                long gameDuration = getPlayDuration();
                Logger.info("VipPlayActivity", "play duration = " + gameDuration);
                new PlayHistoryDao(this).updateDuration(gameId, gameDuration);
                if (TokenManager.getInstance().isLogin() && !TextUtils.isEmpty(getSessionId())) {
                    if (gameDuration > 0) {
                        Logger.info("VipPlayActivity", "post MyGameEvent");
                        EventBus.getInstance().post(new GameEvent(true, gameDuration));
                    }
                    // The session id fills the {sessionId} placeholder of the report URL.
                    String url = "".replace("{sessionId}", getSessionId());
                    StatReportService.startSpecialUrlReport(getApplicationContext(), url, StatEvents.buildPlayDurationEvent(gameId, started, gameDuration, freeTimeLeft == 0,
                            pageName, "lib"));
                    PlayReporter.INSTANCE.flush();
                }
            }
        }
        super.finish();
    }

    /**
     * Fixes endElapsedTime on first use so repeated calls agree; e.g. stream ready at 100,000 and
     * end at 400,000 gives 300,000 ms.
     */
    private long getPlayDuration() {
        if (0 == endElapsedTime) {
            endElapsedTime = SystemClock.elapsedRealtime();
        }
        return endElapsedTime - streamReadyTime;
    }

    /**
     * Wall-clock exit time, fixed on first use by this method or detachSession.
     */
    private long getExitTimeMillis() {
        if (0 == exitTime) {
            exitTime = System.currentTimeMillis();
        }
        Logger.info("VipPlayActivity", "getExitTime = " + exitTime);
        return exitTime;
    }

    /**
     * Each dialog is nulled after dismissal so later code builds a fresh one.
     */
    private void dismissDialogs() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (screenShotDialog != null) {
            screenShotDialog.dismiss();
            screenShotDialog = null;
        }
    }

    /**
     * Ignored before the stream starts. Stamps the end of play if not yet set, then detaches the
     * session with ttl 300; it can run from finish, the timeout and exit dialogs and the idle
     * dialog, and the stamps keep the first call's times.
     */
    private void detachSession() {
        if (!started) {
            return;
        }

        if (0 == endElapsedTime) {
            endElapsedTime = SystemClock.elapsedRealtime();
        }

        if (0 == exitTime) {
            exitTime = System.currentTimeMillis();
        }

        qcApp.sessionID(getSessionId()).ttl(300L).detach();
    }

    /**
     * Runs once per activity: starts the idle clock, removes the loading views and either gives
     * the existing button its remaining time or creates one showing it.
     */
    private void markStarted() {
        if (started) {
            return;
        }
        lastTouchTime = DeviceUtil.currentTimeSeconds();
        started = true;
        stopLoading();
        if (floatButton != null) {
            floatButton.setRemainTime(freeTimeLeft);
        } else {
            showFloatButton(true);
        }
    }

    /**
     * Common failure path, where draggable also decides whether to toast. NO_IDLE_DEVICE turns the
     * toast off and shows the no-device view instead of finishing; INITING and INIT_FAILED mark
     * the SDK not ready; SESSION_CLOSED and CONNECT_FAILED always toast. Example: CONNECT_FAILED
     * with QCP on moves connectFailCount from 9 to 10, toasts, reports once and finishes, so the
     * next onCreate turns the proxy off.
     */
    private void handleError(QCSession errCode, boolean draggable, boolean report) {
        Logger.info("VipPlayActivity", "onFail err: " + errCode);
        String reason = null;
        if (errCode == QCSession.QCErrorCode_NO_IDLE_DEVICE) {
            mainHandler.post(() -> showNoDeviceDelayed());
            draggable = false;
        } else if (errCode == QCSession.QCErrorCode_INITING || errCode == QCSession.QCErrorCode_INIT_FAILED) {
            EGApplication.sdkReady = false;
        } else if (errCode == QCSession.QCErrorCode_SESSION_CLOSED) {
            reason = "";
        }

        // Any error other than a connect failure resets the streak.
        if (errCode == QCSession.QCErrorCode_CONNECT_FAILED) {
            reason = "";
            if (DeviceUtil.isQcpEnabled()) {
                connectFailCount++;
            }
            Logger.info("VipPlayActivity", "QXPROXY_STARTED:" + ProxyState.proxyStarted + ", CONNECT_FAILED_COUNT：" + connectFailCount);
        } else {
            connectFailCount = 0;
        }

        if (draggable || reason != null) {
            showToast(reason == null ? "" : reason);
        }

        // networkErrorShown keeps failure reporting to one event per activity.
        if (report && !networkErrorShown) {
            networkErrorShown = true;
            StatReportService.startReport(getApplicationContext(), StatEvents.buildPlayFailedEvent(LIB_PREFIX + "play_game_failed",
                    gameId, playRecord.packageName, errCode.toString(), pageName, coldStart, startTime, System.currentTimeMillis()));
            StatsUtils.onEventWithValue(this, LIB_PREFIX + "play_game_failed", errCode.toString());
        }

        // No-device is the only case that stays open, leaving the user on the no-device view.
        if (errCode != QCSession.QCErrorCode_NO_IDLE_DEVICE) {
            finishWithoutReport();
        }
    }

    private void showNoDeviceDelayed() {
        showNoDeviceView();
    }

    /**
     * Posted to the main thread so SDK callbacks can call it; it replaces the shared toast.
     */
    private void showToast(String s) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Starts two posted loops: the loading image after 200 ms, and from 400 ms a runnable that
     * every 1200 ms shows the next loading text in the non-cold layout or scrolls the card pager
     * in a cold layout with cards, until stopLoading sets loadingStopped.
     */
    private void startLoadingAnimation() {
        loadingStarted = false;
        loadingImage = findViewById(R.id.iv_loading_img);
        loadingStopped = false;
        loadingTexts = getResources().getStringArray(R.array.array_loading_text);

        if (coldStart) {
            rootLayout.setBackgroundResource(R.drawable.bg_play_vip);
        }

        mainHandler.postDelayed(() -> loadLoadingImage(), 200);

        if (!coldStart) {
            loadingText = findViewById(R.id.tv_loading_text);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingStopped) {
                    Logger.info("VipPlayActivity", "startLoading remove loading text");
                    mainHandler.removeCallbacks(this);
                } else {
                    if (loadingText != null) {
                        loadingText.setText(loadingTexts[loadingIndex]);
                    }

                    if (cardRecycler != null) {
                        // Index 0 jumps back instead of smooth-scrolling across every card after a
                        // wrap.
                        if (loadingIndex > 0) {
                            cardRecycler.smoothScrollToPosition(loadingIndex);
                        } else {
                            cardRecycler.scrollToPosition(loadingIndex);
                        }
                    }

                    // Reposts before advancing; with four texts the index runs 0, 1, 2, 3, 0 and
                    // so on.
                    mainHandler.postDelayed(this, 1200);
                    loadingIndex++;
                    if (loadingIndex >= loadingTexts.length) {
                        loadingIndex = 0;
                    }
                    Logger.info("VipPlayActivity", "startLoading loaded " + loadingIndex);
                }
            }
        }, 400);
    }

    /**
     * Skipped if loading already stopped. A cold start shows the game logo and builds the card or
     * coin tips; otherwise an animated loading drawable is loaded. The float button is created
     * here during loading, with show equal to started.
     */
    private void loadLoadingImage() {
        if (loadingStopped) {
            return;
        }

        if (coldStart) {
            ImageLoader.loadRoundedUrlImage(loadingImage.getContext(), getGameItem() == null ? "" : getGameItem().logo, 2, R.drawable.ic_game_logo_default, loadingImage);
            initColdLoadingViews();
        } else {
            Glide.with(loadingImage)
                    .load(R.drawable.ani_play_loading)
                    .into(loadingImage);
        }

        Logger.info("VipPlayActivity", "startLoading loaded");
        showFloatButton(started);
    }

    /**
     * With cards, a horizontal pager snaps one card at a time and its dots follow the first
     * visible position; without cards a coin tips text is shown instead.
     */
    private void initColdLoadingViews() {
        if (loadingStopped) {
            Logger.info("VipPlayActivity", "coldLoading loading has already stop!");
            return;
        }

        GameItem item = getGameItem();
        boolean hasCard = item != null && item.hasCard;
        TextView tipCardTitle = findViewById(R.id.tv_tip_card_title);

        progressView = findViewById(R.id.progress_view);
        adjustLoadingWidth((LinearLayout) findViewById(R.id.ll_container));
        if (!hasCard) {
            TextView tipCardTips = findViewById(R.id.tv_tip_get_coin_content);
            tipCardTips.setText(R.string.text_card_get_coin_contents);
            tipCardTips.setVisibility(View.VISIBLE);
        } else {
            tipCardTitle.setText(R.string.text_card_qq_login_tip);
            cardRecycler = findViewById(R.id.recycler_cards);
            cardRecycler.setVisibility(View.VISIBLE);


            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(cardRecycler);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            PlayCardTipAdapter cardTipAdapter = new PlayCardTipAdapter(PlayCardTipAdapter.Companion.buildCardTips(this));
            cardRecycler.setLayoutManager(layoutManager);
            cardRecycler.setAdapter(cardTipAdapter);

            SimpleCircleIndicator indicator = findViewById(R.id.indicator);
            final int count = cardTipAdapter.getItemCount();
            indicator.setPageNum(count);
            indicator.setVisibility(View.VISIBLE);
            cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int first = layoutManager.findFirstVisibleItemPosition();
                    if (first < count) {
                        indicator.updateScroll(first, 0.0F, dx);
                    }
                }
            });
        }
    }

    private void stopLoading() {
        if (loadingStopped || isFinishing() || isDestroyed()) {
            return;
        }

        Logger.info("VipPlayActivity", "stopLoading");
        loadingStopped = true;
        // A cold start that succeeded waits 100 ms, the case where onStreamViewCreated has just
        // set the progress to 100; every other case removes the views on the next loop.
        mainHandler.postDelayed(() -> removeLoadingViews(), coldStart && started ? 100 : 0);
    }

    /**
     * Cold layout: removes the container and progress bar. Otherwise clears the Glide request
     * before removing the loading image.
     */
    private void removeLoadingViews() {
        if (coldStart) {
            View llContainer = rootLayout.findViewById(R.id.ll_container);
            rootLayout.removeView(llContainer);
            if (progressView != null) {
                rootLayout.removeView(progressView);
            }
            Logger.info("VipPlayActivity", "stopLoading, remove ll_container view");
            return;
        }

        if (loadingImage != null) {
            Glide.with(loadingImage).clear(loadingImage);
            rootLayout.removeView(loadingImage);
            Logger.info("VipPlayActivity", "stopLoading remove loading view");
        }

        if (loadingTextView != null) {
            Logger.info("VipPlayActivity", "stopLoading remove m_loadingText");
            rootLayout.removeView(loadingTextView);
        }
    }

    private RelativeLayout noDeviceView;

    /**
     * Replaces everything in the root with the error layout on black; with no root it toasts and
     * finishes instead. Cached status 2 picks the disabled-game text, any other status the
     * no-device text, and a maintain event is reported.
     */
    private void showNoDeviceView() {
        if (rootLayout == null) {
            ToastUtils.showToast(R.string.text_no_device);
            finishWithoutReport();
            return;
        }
        rootLayout.removeAllViews();

        int status = GameCache.getInstance().getGameStatus(gameId);
        Logger.info("VipPlayActivity", "showNotDeviceView status " + status);

        noDeviceView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_network_error, null);
        noDeviceView.setBackgroundColor(0xff000000);
        ImageView icon = noDeviceView.findViewById(R.id.iv_error_icon);
        TextView message = noDeviceView.findViewById(R.id.tv_error_content);
        Button button = noDeviceView.findViewById(R.id.btn_bottom);

        icon.setImageResource(R.drawable.ic_dialog_warnning);
        message.setText(status == 2 ? R.string.text_game_disable : R.string.text_no_device);

        button.setOnClickListener(this::onNoDeviceButtonClick);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        noDeviceView.setLayoutParams(layoutParams);
        rootLayout.addView(noDeviceView);
        StatReportService.startReport(getApplicationContext(), StatEvents.buildMaintainEvent(LIB_PREFIX + "play_maintain_game", gameId, playRecord.packageName, pageName, status));
    }

    private void onNoDeviceButtonClick(View v) {
        finishWithoutReport();
    }

    private PlayCtrlFloatButton floatButton = null;

    /**
     * Creates the button once; while one exists the call does nothing. Its callbacks: a tap opens
     * the exit dialog, onProgress runs per tick, and onTimeout handles the end of free time.
     */
    public void showFloatButton(boolean show) {
        if (rootLayout == null || floatButton != null) {
            return;
        }
        Logger.debug("VipPlayActivity", "");
        floatButton = new PlayCtrlFloatButton(this, clarityChoice);
        rootLayout.addView(floatButton);
        floatButton.setOnClickButtonCallback(new PlayCtrlFloatButton.PlayCtrlCallback() {
            @Override
            public void onButtonClick() {
                showExitDialog(true, "play");
            }

            @Override
            public void onProgress(long remain) {
                // Before markStarted lastTouchTime is 0, so idle checks and the rest of the tick
                // wait for the stream.
                if (lastTouchTime < 1) {
                    return;
                }
                // 300 seconds without a touch shows the non-main dialog, which finishes on either
                // button and detaches 300 ms later; e.g. last touch 1000 and now 1301 trips it.
                // Resetting lastTouchTime stops it repeating every tick.
                if (DeviceUtil.currentTimeSeconds() - lastTouchTime > 10 * 30) {
                    Logger.info("VipPlayActivity", "tick not event after 2 min, detach app! last touch time: " + lastTouchTime);
                    showNetworkErrorDialog(R.drawable.ic_dialog_warnning, "长时间未操作，已退出游戏", null, "", null, false);
                    lastTouchTime = DeviceUtil.currentTimeSeconds();
                    return;
                }
                freeTimeLeft = remain;

                if (started) {
                    PlayReporter.INSTANCE.reportPlayStatus(true, gameId, streamReadyTime, 0L == freeTimeLeft,
                            pageName, getSessionId());
                }

                // Bitrate divided by 8 and by 1024; e.g. 8,192,000 gives 1000.
                float mbps = BitrateStats.getBitrate() * 1.0f / 8 / 1024;
                while (chartData.size() >= GameRateChartView.maxDataSize) {
                    chartData.remove(chartData.size() - 1);
                }

                // Sample timestamps are divided by 1000 below as well, so both sides of each
                // comparison are whole seconds; e.g. 120,500 gives 120.
                long elapsedMillis = BitrateStats.getElapsedMillis() / 1000;
                if (BitrateStats.getSamples() == null) {
                    return;
                }
                // Iterates a copy of the SDK's sample list rather than the list itself.
                List<BitrateStats.BitrateSample> list = new CopyOnWriteArrayList<>();
                ArrayList<BitrateStats.BitrateSample> samples = BitrateStats.getSamples();
                if (samples != null && !samples.isEmpty()) {
                    list.addAll(samples);
                }

                long delayMax = 0;
                long delayBig100 = 0;
                long delayBig200 = 0;
                long delayBig500 = 0;
                long delayBig1000 = 0;
                for (BitrateStats.BitrateSample bitrateSample : list) {
                    if (bitrateSample == null) {
                        continue;
                    }

                    long sampleSecTime = bitrateSample.getTimestamp() / 1000;
                    // delayMax is the worst delay among samples in the current or next second; at
                    // 120 this covers timestamps 120,000 to 121,999. The window counts that follow
                    // are cumulative, so a delay of 600 adds to the 500, 200 and 100 counts.
                    if (sampleSecTime >= elapsedMillis && sampleSecTime <= elapsedMillis + 1) {
                        if (bitrateSample.getDelay() > delayMax) {
                            delayMax = bitrateSample.getDelay();
                        }
                    }

                    // Count lagging samples within the last five seconds
                    if (sampleSecTime >= elapsedMillis - 5 && sampleSecTime <= elapsedMillis) {
                        long delay = bitrateSample.getDelay();
                        if (delay >= 1000) {
                            delayBig1000++;
                        }

                        if (delay >= 500) {
                            delayBig500++;
                        }

                        if (delay >= 200) {
                            delayBig200++;
                        }

                        if (delay >= 100) {
                            delayBig100++;
                        }
                    }
                }
                checkNetworkWorst(delayBig100, delayBig200, delayBig500, delayBig1000);
                list.clear();

                GameRateChartView.DataPoint point;
                int mColor = getResources().getColor(R.color.colorAccent);
                // Level 1 for a worst delay under 180, level 2 from 180 up, and level 0 with the
                // accent colour when delayMax stays 0.
                if (delayMax > 0 && delayMax < 180) {
                    point = new GameRateChartView.DataPoint(mbps, 1);
                    if (floatButton != null) {
                        Logger.info("VipPlayActivity", "change yellow ");
                        floatButton.setProgressColor(Color.parseColor(""));
                    }
                } else if (delayMax >= 180) {
                    point = new GameRateChartView.DataPoint(mbps, 2);
                    if (floatButton != null) {
                        Logger.info("VipPlayActivity", "change red");
                        floatButton.setProgressColor(Color.parseColor(""));
                    }
                } else {
                    if (floatButton != null) {
                        floatButton.setProgressColor(mColor);
                    }
                    point = new GameRateChartView.DataPoint(mbps, 0);
                }

                chartData.add(0, point);
                // Pushes the new remaining seconds and point into an open exit dialog, found by
                // the play tag.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("play");
                if (fragment != null && fragment instanceof ExitPlayDialog) {
                    ExitPlayDialog exitFragment = (ExitPlayDialog) fragment;
                    exitFragment.updateRemainingTime(freeTimeLeft / 1000);
                    exitFragment.updateRate(point);
                    Logger.info("VipPlayActivity", "tick find exit dialog quality: " + clarityChoice + "curBitrate: " + BitrateStats.getBitrate());
                }

                // Rechecks rotation on ticks whose whole remaining seconds divide by 5; e.g.
                // 125,400 ms gives 125.
                if (qcApp != null && (remain / 1000) % 5 == 0) {
                    autoRotateScreen(qcApp.getVideoWidth(), qcApp.getVideoHeight(), true);
                }
            }

            @Override
            public void onTimeout() {
                freeTimeLeft = 0;
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("play");
                if (fragment != null && fragment instanceof ExitPlayDialog) {
                    ExitPlayDialog exitFragment = (ExitPlayDialog) fragment;
                    exitFragment.dismiss();
                }
                showTimeOutDialog();
            }
        });
        // Deferred through the new button's message queue; updateFloatButton skips it if the
        // activity is already finishing.
        floatButton.post(() -> updateFloatButton(show));
    }

    private void updateFloatButton(boolean show) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The last argument is true while remaining time is within 4000 ms of maxDurationMs, e.g.
        // 600,000 max and 598,000 left gives 2000.
        floatButton.updateClarity(orientation, getGameItem() == null ? "" : getGameItem().logo, PlayCtrlFloatButton.maxDurationMs - freeTimeLeft < 4000);
        if (show) {
            floatButton.setRemainTime(freeTimeLeft);
        }
    }

    private GameItem getGameItem() {
        return GameCache.getInstance().getGame(gameId);
    }

    /**
     * Schedules the detach for 300 ms later, then offers two ways on: downloading the game or
     * opening the game manager.
     */
    private void showTimeOutDialog() {
        mainHandler.postDelayed(this::closeAppDelayed, 300);
        String gameSize = getGameItem() == null ? "" : getGameItem().sizeText;
        gameSize = RandomUtils.formatFileSize(!TextUtils.isEmpty(gameSize) && gameSize.contains("") ? gameSize.replace("", "") : gameSize, true);

        if (TextUtils.isEmpty(gameSize)) {
            gameSize = "";
        }

        String filsSize = String.format(getString(R.string.file_size), gameSize);
        String title = String.format(getString(R.string.game_manager_to_box_tip_content), 7);

        new PlayTipDialogNew.Builder().setTitle(getString(R.string.game_duration_time_out), title)
                .setFirstOption(R.drawable.ic_dialog_download_large, getString(R.string.download_local_file), filsSize, this::onDownloadLocalClicked)
                .setSecondOption(R.drawable.ic_games_box, getString(R.string.title_game_manager), getString(R.string.text_add_xphone_tip3), this::onGameManagerClicked)
                .setCancelable(true).build().show(getSupportFragmentManager(), "pay_game_time_out");
    }

    private void closeAppDelayed() {
        Logger.info("VipPlayActivity", "showExitDialog closeAPP");
        detachSession();
    }

    /**
     * Kotlin callback; returns null for its Unit result.
     */
    private Unit onDownloadLocalClicked() {
        DialogUtil.showDownloadDialog(this, gameId, pageName + "->play", getSessionId(), true, null);
        return null;
    }

    /**
     * Finishes this screen, saving or detaching as finish decides, before opening the game
     * manager.
     */
    private Unit onGameManagerClicked() {
        finish();
        GameManagerActivity.Companion.start(this, gameId);
        return null;
    }

    /**
     * Empty when there is no play record.
     */
    private String getSessionId() {
        return playRecord == null ? "" : playRecord.sessionId;
    }

    /**
     * Consecutive weak checks; reset by a good check or when any network dialog is shown.
     */
    private int weakNetworkCount = 0;
    private long lastCheckTime = 0L;

    /**
     * A check is weak when the last five seconds hold at least 7 samples with delay 100 or more, 5
     * at 200, 3 at 500 or 3 at 1000. Example: counts 8, 2, 0, 0 are weak; six weak checks in a row
     * make the count 6, above 5, and the dialog is posted 300 ms later unless clarityChoice is 1.
     */
    private void checkNetworkWorst(long delay100, long delay200, long delay500, long delay1000) {
        if (DeviceUtil.currentTimeSeconds() - lastCheckTime < 5) {
            return;
        }
        lastCheckTime = 0;
        if (delay100 >= 7 || delay200 >= 5 || delay500 >= 3 || delay1000 >= 3) {
            weakNetworkCount++;
        } else {
            weakNetworkCount = 0;
        }

        if (weakNetworkCount > 5 && clarityChoice != 1) {
            mainHandler.postDelayed(() -> showNetworkWorstDialog(), 300);
        }
    }

    private void showNetworkWorstDialog() {
        showNetworkErrorDialog(R.drawable.ic_dialog_network_error, "", "建议下载游戏到本地", "", "", true);
    }

    /**
     * Handles a successful switch reported by the SDK. data is a JSON object whose quality field
     * must be a numeric string, or parsing throws; a non-empty quality_string marks a manual
     * choice that also updates videoQuality. The change is reported and the button's clarity is
     * refreshed on the main thread.
     */
    private void changeQuality(String data) {
        if (floatButton == null) {
            Logger.info("VipPlayActivity", "changeFloatButton m_floatButton is null, return");
            return;
        }
        HashMap<String, Object> qualityItemMap = new Gson().fromJson(data, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        int quality = Integer.parseInt((String) qualityItemMap.get("quality"));
        String qualityString = (String) qualityItemMap.get("quality_string");

        QCApp.VideoQuality newQuality;
        switch (quality) {
            case 3:
                Logger.info("VipPlayActivity", "chooseClarity LOW ");
                clarityChoice = 3;
                newQuality = QCApp.VideoQuality.QCVideoQuality_Fluent;
                break;
            case 2:
                Logger.info("VipPlayActivity", "chooseClarity NORMAL");
                clarityChoice = 2;
                newQuality = QCApp.VideoQuality.QCVideoQuality_Standard;
                break;
            case 1:
                Logger.info("VipPlayActivity", "chooseClarity HIGH ");
                clarityChoice = 1;
                newQuality = QCApp.VideoQuality.QCVideoQuality_High;
                break;
            default:
                Logger.info("VipPlayActivity", "chooseClarity AUTO ");
                clarityChoice = 0;
                newQuality = QCApp.VideoQuality.QCVideoQuality_AUTO;
                break;
        }

        boolean isAutoChange = true;
        if (!TextUtils.isEmpty(qualityString)) {
            videoQuality = newQuality;
            isAutoChange = false;
        }
        HashMap<String, Object> extraData = StatEvents.buildQualityEvent(gameId, playRecord.packageName, getSessionId(), newQuality.name(), isAutoChange);
        StatsUtils.onEventWithParams(this, LIB_PREFIX + "change_quality", extraData);
        extraData.put("type", LIB_PREFIX + "change_quality");
        StatReportService.startReport(getApplicationContext(), extraData);
        mainHandler.post(() -> updateQualityView());
    }

    private void updateQualityView() {
        floatButton.setClarity(clarityChoice);
    }

    private void showNetworkErrorDialog(int iconId, String message, String leftText, String rightText, String contentText, boolean main) {
        // At most one network dialog at a time, and none at all once the weak-network one has been
        // shown.
        if (getSupportFragmentManager().findFragmentByTag("networkerror") != null || networkDialogShown) {
            return;
        }

        // Reset so weak-network counting starts over after any network dialog.
        weakNetworkCount = 0;
        HashMap<String, Object> extraData = StatEvents.buildQualityEvent(gameId, playRecord.packageName, getSessionId(), videoQuality.name(), videoQuality == QCApp.VideoQuality.QCVideoQuality_AUTO);
        StatsUtils.onEventWithParams(this, LIB_PREFIX + "play_net_worst", extraData);
        extraData.put("type", LIB_PREFIX + "play_net_worst");
        StatReportService.startReport(getApplicationContext(), extraData);
        // Latched only for the weak-network dialog (main true), whose confirm opens the download
        // dialog while cancel keeps playing; the idle dialog (main false) finishes on either
        // button.
        networkDialogShown = main;
        TipDialog dialog = DialogUtil.createTipDialog(iconId, message, leftText, rightText, contentText);
        dialog.setClickListener(new TipDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                Logger.info("VipPlayActivity", "showNetworkErrorDialog okClick");
                if (!main) {
                    finish();
                } else {
                    DialogUtil.showDownloadDialog(VipPlayActivity.this, gameId, pageName + "->play", getSessionId(), true, null);
                }
            }

            @Override
            public void onCancel() {
                Logger.info("VipPlayActivity", "showNetworkErrorDialog cancelClick");
                if (!main) {
                    finish();
                }
            }
        });
        dialog.setCancelable(false);
        // In the background the dialog is skipped, but the stat above is still sent and the
        // delayed close below still runs.
        if (!inBackground) {
            dialog.show(getSupportFragmentManager(), "networkerror");
        }
        // The idle case closes the session 300 ms later whether or not the user answers.
        if (!main) {
            mainHandler.postDelayed(() -> closeAppOnNetworkError(), 300);
        }
    }

    /**
     * Saves the record itself and sets exitedByUser so the later finish does not save it again,
     * then detaches.
     */
    private void closeAppOnNetworkError() {
        Logger.info("VipPlayActivity", "showNetworkErrorDialog closeAPP");
        exitedByUser = true;
        if (playRecord != null) {
            playRecord.exitTime = getExitTimeMillis();
            playRecord.remainTime = freeTimeLeft;
            GameFixState.RecordStore.savePlayRecord(playRecord);
        }
        detachSession();
    }

    /**
     * Clears the saved record and marks the exit first, so finish skips saving; finish still
     * reports play_game_end when the stream had started.
     */
    private void finishWithoutReport() {
        markExitedAndClear();
        finish();
    }

    /**
     * Drops every pending post so no delayed step touches the destroyed activity, and kills the
     * app process when DeviceUtil.isUseQcp returns true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("VipPlayActivity", "onDestroy .....");
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        rootLayout = null;
        loadingImage = null;
        loadingTextView = null;
        if (DeviceUtil.isUseQcp()) {
            ProcessCleaner.killAppProcess(getApplicationContext());
        }
    }

    /**
     * Times of recent back presses, at most three.
     */
    private LinkedList<Long> keyPressTimes = new LinkedList<>();

    /**
     * Back goes to the remote app and is always consumed here, so it never closes this screen.
     * Trace: presses at 0, 500 and 1000 open the dialog and clear the list; at 0 and 1300 the gap
     * over 1200 drops the first press; at 0, 1000 and 1600 the two oldest are dropped, keeping
     * 1600.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            qcApp.sendKeyEvent(keyCode);
            // Three back presses within 1.5 seconds open the exit dialog
            long now = System.currentTimeMillis();
            keyPressTimes.add(now);
            while (keyPressTimes.size() > 3) {
                keyPressTimes.remove(0);
            }

            if (keyPressTimes.size() == 2) {
                if (keyPressTimes.get(1) - keyPressTimes.get(0) > 1200) {
                    keyPressTimes.remove(0);
                }
            } else if (keyPressTimes.size() == 3) {
                if (keyPressTimes.get(2) - keyPressTimes.get(0) < 1500) {
                    showExitDialog(true, "play");
                    keyPressTimes.clear();
                } else {
                    keyPressTimes.remove(0);
                    keyPressTimes.remove(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * draggable true makes the dialog cancelable and lets exit run the normal finish; false makes
     * it modal, closes the app on exit without the saving path and detaches 300 ms after showing.
     * Both callers shown pass true.
     */
    private void showExitDialog(boolean draggable, String tag) {
        Logger.info("VipPlayActivity", "" + tag + " quality: " + clarityChoice + ", curBitrate: " + BitrateStats.getBitrate());
        ExitPlayDialog fragment = new ExitPlayDialog();
        fragment.setPlayInfo(gameId, false, false);
        fragment.setRemainingTime(freeTimeLeft / 1000);
        fragment.setShowFloat(true);
        fragment.setTimeLimit(getTimeLimit());
        fragment.setChartData(chartData);
        // Video controls are enabled only after start and when the stream type equals 2.
        fragment.setVideoEnabled(started && qcApp != null && qcApp.getStreamType() == 2);
        fragment.setQuality(videoQuality);
        fragment.setDismissListener((di) -> onExitDialogDismissed(di));
        fragment.setListener(new ExitPlayDialog.Listener() {
            @Override
            public void onDownloadClick() {
                DialogUtil.showDownloadDialog(VipPlayActivity.this, gameId, pageName + "->play", getSessionId(), true, null);
            }

            @Override
            public void onExitClick() {
                if (draggable) {
                    finish();
                } else {
                    qcApp.close();
                    finishWithoutReport();
                }
            }

            @Override
            public void onScreenShotClick() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog.LoadingDialogBuilder(VipPlayActivity.this)
                            .setMessage("")
                            .setCancelable(false)
                            .build();
                }
                if (loadingDialog.isShowing()) {
                    Logger.info("VipPlayActivity", "takeScreenSot loadingdialog is showing");
                } else {
                    loadingDialog.show();
                    takeScreenShot(false);
                }
            }

            @Override
            public void onShareClick() {
                DialogUtil.showShareDialog(VipPlayActivity.this, gameId, orientation, pageName + "->play_lib", true, null);
                StatsUtils.onEventWithValue(getApplicationContext(), "share", pageName + "->play_lib");
            }

            @Override
            public void onQualityChanged(QCApp.VideoQuality quality) {
                videoQuality = quality;
                if (qcApp != null) {
                    qcApp.setVideoQuality(quality);
                }
            }
        });
        fragment.setCancelable(draggable);
        if (!inBackground) {
            fragment.show(getSupportFragmentManager(), tag);
        }

        if (!draggable) {
            mainHandler.postDelayed(() -> closeAppAfterExit(), 300);
        }
    }

    /**
     * Restarts the float button's timer when the dialog goes away.
     */
    private void onExitDialogDismissed(DialogInterface di) {
        if (floatButton != null) {
            floatButton.resetTimer();
        }
    }

    private void closeAppAfterExit() {
        Logger.info("VipPlayActivity", "showExitDialog closeAPP");
        detachSession();
    }

    /**
     * appenable true is the system-screenshot path: it only notifies the server and returns, since
     * the image already exists. false asks the SDK for a stream capture, which continues in
     * onScreenShotSaved.
     */
    public void takeScreenShot(boolean appenable) {
        if (screenShotListener == null) {
            screenShotListener = ScreenShotListener.create(this);
        }
        startScreenShotListener();
        StatsUtils.onEventWithValue(this, "screenshot", appenable ? "system" : "app");
        // The screenshot info is built once per activity and sent as JSON in a screen_shot client
        // message.
        if (GameCache.getInstance().needsScreenShot(gameId)) {
            if (screenShotInfo == null) {
                screenShotInfo = new ScreenShotInfo();
                screenShotInfo.token = TokenManager.getInstance().getUserId();
                screenShotInfo.deviceId = TokenManager.getInstance().getDeviceId();
                screenShotInfo.enabled = GameCache.getInstance().needsScreenShot(gameId);
            }
            qcApp.sendClientMsg("screen_shot", new Gson().toJson(screenShotInfo), 10000, null);
        }
        if (appenable) {
            return;
        }
        qcApp.takeScreenShot(new QCStreamView.ScreenShotCallback() {
            @Override
            public void onScreenShot(String path, Throwable t) {
                onScreenShotSaved(path, false, t);
            }
        });
    }

    /**
     * Builds the share card: a QR code of the share URL (game id, 1 for landscape or 0, package,
     * user id, and the invitation code when present) is composed with the share name onto the
     * image, written back over path and shown on the main thread. A null path means the capture
     * failed.
     */
    private void onScreenShotSaved(String path, boolean appenable, Throwable t) {
        if (path == null) {
            t.printStackTrace();
            mainHandler.post(() -> showSaveFailedToast());
            return;
        }

        Logger.info("VipPlayActivity", "screen shot generate qr code");
        int rotate = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 0;
        StringBuilder urlBuilder = new StringBuilder(ClipboardUtils.SHARE_URL + "?channelCode=share_game&gameid=");
        urlBuilder.append(gameId);
        urlBuilder.append("&orientation=" + rotate);
        urlBuilder.append("&package=" + getGamePackage());
        urlBuilder.append("" + TokenManager.getInstance().getUserId());
        String code = TokenManager.getInstance().getInvitationCode();
        if (!TextUtils.isEmpty(code)) {
            urlBuilder.append("&invitation=" + code);
        }
        Bitmap qrBitmap = QRCodeUtils.createQrCode(urlBuilder.toString(), 124);
        // System screenshots are scaled to 996x560 in landscape or 560x996 in portrait; stream
        // captures are loaded at their own size.
        int width = rotate != 0 ? 996 : 560;
        int height = rotate != 0 ? 560 : 996;

        Bitmap bitmap = ImageSaver.composeBitmap((appenable ? ImageSaver.loadScaledBitmap(path, width, height) : ImageSaver.loadBitmap(path)),
                qrBitmap, getGameItem() == null ? "" : getGameItem().shareName, 20,
                20, 10
        );
        ImageSaver.saveBitmap(bitmap, path);
        Logger.info("VipPlayActivity", "screen shot generate qr code end");
        mainHandler.post(() -> showScreenShotDialog(bitmap, path, appenable));
    }

    private static void showSaveFailedToast() {
        ToastUtils.showToast("");
    }

    /**
     * Replaces the loading dialog with the preview; its share action opens the share chooser for
     * the same bitmap and path.
     */
    private void showScreenShotDialog(Bitmap bitmap, String path, boolean appenable) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        screenShotDialog = new ScreenShotDialog(this, bitmap, () -> shareScreenShot(bitmap, path, appenable));
        if (!isFinishing() && !isDestroyed()) {
            screenShotDialog.show();
        }
    }

    private void shareScreenShot(Bitmap bitmap, String path, boolean appenable) {
        showShareDialog(this, bitmap, path, appenable);
    }

    /**
     * Builds the chooser once and reuses it; shareContent is replaced on each call and the item
     * listener reads that field, so a reused chooser shares the latest image.
     */
    public void showShareDialog(Context context, Bitmap bitmap, String path, boolean appenable) {
        final String type = appenable ? "system" : "app";
        StatsUtils.onEventWithValue(this, "share_screenshot", type);
        final ShareContent content = new ShareContent();
        content.setImage(bitmap);
        content.setText(path);

        if (shareDialog == null) {
            shareDialog = new ChooseAppDialog(context);
            String[] arr = context.getResources().getStringArray(R.array.share_titles);
            List<ShareItem> tips = ShareItem.initShareList(arr, arr, context.getResources()
                    .obtainTypedArray(R.array.share_icons));

            tips.remove(tips.size() - 1);

            ShareAdapter adapter = new ShareAdapter(R.layout.rv_grid_image_text, tips);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tiles in share_titles order: WeChat, Moments, Weibo, QQ (copy link removed).
                    SharePlatform[] platforms = {SharePlatform.WEIXIN, SharePlatform.WEIXIN_CIRCLE, SharePlatform.SINA_WB, SharePlatform.QQ};
                    // position indexes platforms directly, so the tile list and the array must
                    // keep the same order and length; after sharing, the event is reported and
                    // both dialogs close.
                    ShareManager.getInstance(context).share(VipPlayActivity.this, platforms[position], shareContent, new NoopShareListener());
                    ShareItem tipItem = (ShareItem) adapter.getItem(position);

                    HashMap<String, Object> extraMap = new HashMap<>();
                    extraMap.put("social_chanel", tipItem.tag);
                    extraMap.put("game_id", gameId);
                    extraMap.put("package", getGamePackage());
                    extraMap.put("page", "play_lib");
                    extraMap.put("screenshot_type", type);
                    extraMap.put("type", "share_screenshot_success");

                    StatReportService.startReport(context, extraMap);
                    StatsUtils.onEventWithValue(context, "share_screenshot_success", tipItem.tag);

                    shareDialog.dismiss();
                    if (screenShotDialog != null) {
                        screenShotDialog.dismiss();
                    }
                }
            });

            shareDialog.setAdapter(adapter);
        }
        shareContent = content;

        if (!shareDialog.isShowing()) {
            StatsUtils.onSingleEvent(this, "invite_share");
            shareDialog.show();
        }
    }

    /**
     * Called when the stream is ready: records the ready time and session id and ends the
     * connect-failure streak. The view appears no sooner than 400 ms (portrait) or 500 ms
     * (landscape) into loading; a cold start counts its loading as 150 ms and so waits 250 or 350
     * ms, while a warm start that took 300 ms in portrait waits 100 ms. It then reports success
     * and saves a play history row.
     */
    @Override
    public void onStreamViewCreated(String sessionId, View view) {
        streamReadyTime = SystemClock.elapsedRealtime();
        playRecord.sessionId = sessionId;
        connectFailCount = 0;
        Logger.info("VipPlayActivity", "onStreamViewCreated sessionId " + sessionId + ", streamType: " + qcApp.getStreamType());

        if (rootLayout != null) {
            long minLoadingTime = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 400 : 500;
            long loadingTime = coldStart ? 150 : System.currentTimeMillis() - startTime;

            Logger.info("VipPlayActivity", "onStreamViewCreated time " + loadingTime);
            if (coldStart && progressView != null) {
                progressView.setProgress(100.0F);
            }
            if (loadingTime < minLoadingTime) {
                mainHandler.postDelayed(() -> markStartedAndAttach(view), minLoadingTime - loadingTime);
            } else {
                markStarted();
                attachStreamView(view);
            }
        }

        StatsUtils.onEventWithValue(getApplicationContext(), LIB_PREFIX + "play_game_success", pageName);
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> extraMap = StatEvents.buildPlayEvent(LIB_PREFIX + "play_game_success", gameId, playRecord.packageName, getSessionId(), pageName, coldStart,
                startTime, endTime, "lib");
        extraMap.put("loading_time", (endTime - startTime));
        StatReportService.startReport(getApplicationContext(), extraMap);

        PlayHistoryDao stateChecker = new PlayHistoryDao(this);
        HistoryPlay playHistory = new HistoryPlay();
        playHistory.gameId = gameId;
        playHistory.isLocal = !TokenManager.getInstance().isLogin();
        Logger.info("VipPlayActivity", "getView save play history to db result: " + stateChecker.save(playHistory));
    }

    private void markStartedAndAttach(View streamView) {
        markStarted();
        attachStreamView(streamView);
    }

    /**
     * The float button was added earlier, so it is brought back in front of the stream view.
     */
    private void attachStreamView(View streamView) {
        rootLayout.addView(streamView);
        if (floatButton != null) {
            rootLayout.bringChildToFront(floatButton);
        }
    }

    /**
     * Keeps the record and the stored last session id in step with the SDK's session.
     */
    @Override
    public void onStartSuccess(String sessionId) {
        playRecord.sessionId = sessionId;
        Logger.info("VipPlayActivity", "onStartSuccess sessionId " + sessionId);
        PreferenceUtils.putString("last_session_id", sessionId);
    }

    @Override
    public void onAttachSuccess() {
        Logger.info("VipPlayActivity", "onAttachSuccess");
    }

    @Override
    public void onDetachSuccess() {
        Logger.info("VipPlayActivity", "onDetachSuccess");
    }

    @Override
    public void onCloseSuccess() {
        Logger.info("VipPlayActivity", "onCloseSuccess");
    }

    /**
     * True once the stream view is shown; gates auto-finish, detach, record saving and duration
     * reporting.
     */
    private boolean started = false;

    @Override
    public void onStartFailed(QCSession err, String msg) {
        Logger.error("VipPlayActivity", "onStartFailed " + err.name() + ", msg: " + msg);
        stopLoading();
        started = false;
        handleError(err, true, true);
    }

    @Override
    public void onAttachFailed(QCSession err, String msg) {
        Logger.error("VipPlayActivity", "onAttachFailed " + err.name() + ", msg: " + msg);
        stopLoading();
        started = false;
        handleError(err, true, true);
    }

    @Override
    public void onDetachFailed(QCSession err, String msg) {
        Logger.error("VipPlayActivity", "onDetachFailed " + err.name() + ", msg: " + msg);
        handleError(err, false, false);
    }

    @Override
    public void onCloseFailed(QCSession err, String msg) {
        Logger.error("VipPlayActivity", "onCloseFailed " + err.name() + ", msg: " + msg);
        handleError(err, false, false);
    }

    @Override
    public void onError(QCSession err, String msg) {
        Logger.info("VipPlayActivity", "onError errCode " + err + ", msg: " + msg);
        handleError(err, false, true);
    }

    @Override
    public void onRecvClientMsg(Object obj) {
        Logger.info("VipPlayActivity", "onRecvClientMsg 获取到后台返回数据 ：" + obj.toString());

        if ("background".equalsIgnoreCase(obj.toString())) {
            Logger.info("VipPlayActivity", "onRecvClientMsg 云端应用进入后台，关闭试玩");
            showToast("云端应用已关闭");
            finishWithoutReport();
        }
    }

    @Override
    public void onVideoQualityChanged(String data, QCSession code) {
        Logger.info("VipPlayActivity", "onVideoQualityChanged code: " + code + ", data:" + data);
        if (code == QCSession.QCErrorCode_SWITCH_QUALITY_SUCCESS) {
            changeQuality(data);
        } else {
            mainHandler.post(() -> showQualityFailToast());
            HashMap<String, Object> params = new HashMap<>();
            params.put("game_id", gameId);
            params.put("package", GameCache.getInstance().getPackageName(gameId));
            params.put("session_id", getSessionId());
            params.put("err_msg", data);
            StatsUtils.onEventWithParams(this, LIB_PREFIX + "change_quality_failed", params);
            params.put("type", LIB_PREFIX + "change_quality_failed");
            StatReportService.startReport(getApplicationContext(), params);
        }
    }

    private static void showQualityFailToast() {
        ToastUtils.showErrorToast("");
    }

    @Override
    public void onUserTouch(MotionEvent event) {
        lastTouchTime = DeviceUtil.currentTimeSeconds();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.info("VipPlayActivity", "" + width + "*" + height);
        autoRotateScreen(width, height, false);
    }

    @Override
    public void onVideoStart() {
        Logger.info("VipPlayActivity", "onVideoStart ");
    }

    @Override
    public void onGameListLoaded(List<? extends GameItem> gameList) {
    }

    /**
     * Stores a null play record when one exists and marks the exit, so finish skips saving.
     */
    private void markExitedAndClear() {
        exitedByUser = true;
        if (playRecord != null) {
            GameFixState.RecordStore.savePlayRecord((PlayGameRecord) null);
        }
    }

    @Override
    public void onGameInfoLoaded(GameListResult result) {
    }
}
