/*
 * Drives a game's play button from start to finish. DetailTabDialogFragment on a host activity
 * starts VipPlayActivity, which streams through the SDK from CloudGameServer, registered by
 * StartupActivity in setUp. setUp gives only the first game a future timeLimit, reports Wi-Fi and
 * a top task, and points every SDK URL at the local servers. It also fills GameCache and waits for
 * sdkReady. tearDown closes the last play before stopping the servers. The helpers chain: tapPlay
 * returns the started Intent or null, startPlaying waits for the stream and the float button, and
 * exitDialog presses back until the exit dialog shows.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.fragment.CommentFragment;
import com.garretix.easygame.fragment.DetailTabDialogFragment;
import com.garretix.easygame.model.GameFixState;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.widget.PlayCtrlFloatButton;
import com.garretix.easygame.widget.PlayTipDialogNew;
import com.garretix.sdk.Recorder;
import com.garretix.sdk.angoo.SurfacePlayer;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.xphonesdk.c.CloudLogger;
import com.garretix.xphonesdk.net.Requester;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.CloudGameServer;

/**
 * A game's "play" (the detail sheet's button) through VipPlayActivity and the SDK
 * facade (QCApp) to the cloud-game stand-in, registered by the launcher as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        long end = System.currentTimeMillis() / 1000 + 3600; // g1001 has an hour of play time left, the others none
        // data edits the seed JSON before the servers start, so the first game's entry gets the
        // timeLimit computed above.
        StandIn.start(StandIn.data(d -> d.getAsJsonArray("games").get(0).getAsJsonObject().addProperty("timeLimit", end)));
        Recorder.wifi();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the SDK's agent asks for the top task
        task.baseActivity = task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), VipPlayActivity.class);
        // The shadow then reports a single running task with VipPlayActivity as both its base and
        // its top activity.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Requester.setBaseUrl(StandIn.base);
        CloudLogger.logHost = StandIn.base;
        ApiRequester.instance = null;
        ApiRequester.setRegisterServer("http://127.0.0.1:" + CloudGameServer.start(0));
        GameCache.getInstance().setGames(ApiClient.getInstance().createService(ContentApi.class)
                .getFeeds(new HashMap<>()).blockingFirst().content.game_list);
        // Starts with no saved play record, so the cold-start checks in later tests begin from the
        // same state.
        GameFixState.RecordStore.savePlayRecord(null);
        PreferenceUtils.putBoolean("privacy_agreed", true);
        // sdkReady is cleared before the launcher is built and then awaited, so the wait sees this
        // run's registration rather than a flag left true by an earlier test.
        EGApplication.sdkReady = false;
        EGApplication.appReady = true;
        Robolectric.buildActivity(StartupActivity.class).setup();
        StandIn.waitFor(() -> EGApplication.sdkReady);
        // Drops the screens the launcher started, so the next getNextStartedActivity returns only
        // what the play button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        com.garretix.sdk.angoo.QCInterface.getInstance().closeApp(null, null, null, null); // the agent of the last play, with its timers
        CloudGameServer.stop();
        // Set back to null once the server is stopped, so nothing keeps pointing at its closed
        // port.
        ApiRequester.setRegisterServer(null);
        StandIn.stop();
    }

    /** Runs the main looper, its clock included, until done holds (10 s at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each of the up to 200 rounds advances the looper's clock by 100 ms and sleeps 50 ms.
        // That is up to 20 s of looper time in about 10 s of real time. The assert fails the test
        // if done never becomes true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private AppCompatActivity host;

    /** Taps "play" on the game's detail sheet; the screen it starts, or null. */
    private Intent tapPlay(String gameId) {
        // Replaces the host field on every call. Later steps in a test reuse that host to show
        // other sheets.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DetailTabDialogFragment.newInstance(0, 0, gameId, "detail").show(host.getSupportFragmentManager(), "detail");
        ShadowLooper.idleMainLooper();
        // Idling after the click lets any Intent or dialog that the play button causes be posted.
        host.getSupportFragmentManager().findFragmentByTag("detail").getView().findViewById(R.id.btn_go_play).performClick();
        ShadowLooper.idleMainLooper();
        // Null when a gate, such as login or network, stopped play from starting.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The play screen showing the stream with its float button. */
    private static boolean playing(VipPlayActivity a) {
        ViewGroup root = a.findViewById(R.id.rl_root_frame);
        boolean stream = false, button = false;
        // Only the root's direct children are checked. The stream counts when a FrameLayout's
        // first child is a SurfacePlayer, and a null root gives false.
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            button |= v instanceof PlayCtrlFloatButton;
            stream |= v instanceof FrameLayout && ((FrameLayout) v).getChildAt(0) instanceof SurfacePlayer;
        }
        return stream && button;
    }

    private static VipPlayActivity startPlaying(Intent intent) throws InterruptedException {
        VipPlayActivity a = Robolectric.buildActivity(VipPlayActivity.class, intent).setup().get();
        until(() -> playing(a));
        return a;
    }

    private static Dialog exitDialog(VipPlayActivity a) throws InterruptedException {
        // KEYCODE_BACK is key code 4, and these three presses are the three "key 4" events the
        // first test waits for on the session.
        for (int i = 0; i < 3; i++) a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> a.getSupportFragmentManager().findFragmentByTag("play") != null);
        // The exit dialog is the fragment tagged "play". Its Dialog is returned so tests can press
        // its views.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("play")).getDialog();
    }

    /** "play" starts the game on the stand-in, the agent socket carries the keys, back offers the exit dialog. */
    @Test
    public void playStartsTheGameOnTheStandIn() throws Exception {
        Intent intent = tapPlay("g1001");
        assertEquals(VipPlayActivity.class.getName(), intent.getComponent().getClassName());
        VipPlayActivity a = startPlaying(intent);
        String session = PreferenceUtils.getString("last_session_id", null);
        // Attaching with the app's registration and the stored session id must return that same
        // id, which shows the server holds the session live.
        assertEquals(session, CloudGameServer.process("attach", EGApplication.getRegistration(a), session, null)); // a live session there

        Dialog exit = exitDialog(a);
        until(() -> CloudGameServer.events.stream().filter((session + " key 4")::equals).count() == 3); // back, to the session
        // The timer label must begin with the fixed remaining-time prefix.
        assertTrue(((TextView) exit.findViewById(R.id.tv_timer)).getText().toString().startsWith("试玩剩余"));
    }

    /** A game without play time left stops at once, offering the download or the game manager. */
    @Test
    public void noTimeLeftOffersDownloadOrGameManager() throws Exception {
        // g1002 got no timeLimit in setUp, so the offer tagged pay_game_time_out appears soon
        // after play starts.
        VipPlayActivity a = startPlaying(tapPlay("g1002"));
        until(() -> a.getSupportFragmentManager().findFragmentByTag("pay_game_time_out") != null);
        ViewGroup offer = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("pay_game_time_out").getView();
        // The choice is picked by position: child 3 of the offer's root must be the one that opens
        // the game manager.
        offer.getChildAt(3).performClick();
        assertTrue(a.isFinishing());
        Intent manager = shadowOf(a).getNextStartedActivity();
        assertEquals(GameManagerActivity.class.getName(), manager.getComponent().getClassName());
        // The game manager receives the game as the game_id extra.
        assertEquals("g1002", manager.getStringExtra("game_id"));
    }

    /** The time-out offer cannot bring back its choices, so a recreated screen drops it instead of showing it empty. */
    @Test
    public void aRecreatedScreenDropsTheTimeOutOffer() throws Exception {
        ActivityController<VipPlayActivity> screen = Robolectric.buildActivity(VipPlayActivity.class, tapPlay("g1002")).setup();
        until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("pay_game_time_out") != null);
        // recreate() destroys and rebuilds the activity, and its fragments are restored from saved
        // state.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // Passes when no offer is showing, or when a showing offer has text in its first child. An
        // offer shown empty fails.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayTipDialogNew && ((DialogFragment) f).getDialog().isShowing()) {
                assertTrue(((TextView) ((ViewGroup) f.getView()).getChildAt(0)).getText().length() > 0);
            }
        }
    }

    /** Exit keeps the session for 300 s (detach) and the next play of the game attaches to it. */
    @Test
    public void exitDetachesAndTheNextPlayAttachesTheSession() throws Exception {
        VipPlayActivity a = startPlaying(tapPlay("g1001"));
        String session = PreferenceUtils.getString("last_session_id", null);
        exitDialog(a).findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        // After exit, the package just played no longer counts as a cold start, while a game that
        // was not played still does.
        assertFalse(GameFixState.RecordStore.isColdStart("com.example.starvoyage"));
        assertTrue(GameFixState.RecordStore.isColdStart("com.example.mountaininn"));

        VipPlayActivity again = startPlaying(tapPlay("g1001"));
        // With no ll_container view, the second play used the warm layout rather than the
        // cold-start one.
        assertNull(again.findViewById(R.id.ll_container)); // the warm layout
        // The stored session id is unchanged, so the second play reused the kept session.
        assertEquals(session, PreferenceUtils.getString("last_session_id", null));
    }

    /** A play of more than two minutes is kept, and the game's comment box then takes a comment to the server. */
    @Test
    public void aPlayOfMoreThanTwoMinutesOpensTheGamesCommentBox() throws Exception {
        VipPlayActivity a = startPlaying(tapPlay("g1001"));
        // Moves the system clock on by 121 s, just past two minutes, before exiting, so this play
        // is long enough to be kept.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        exitDialog(a).findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());

        PreferenceUtils.putBoolean("disable_comment", false); // as the server's configure says
        StandIn.login("13800000093");
        // The sheet opened with a first argument of 1 holds a CommentFragment among its child
        // fragments, which is looked up below.
        DetailTabDialogFragment.newInstance(1, 0, "g1001", "detail").show(host.getSupportFragmentManager(), "sheet");
        ShadowLooper.idleMainLooper();
        Fragment comments = ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("sheet")).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof CommentFragment).findFirst().get();
        StandIn.waitFor(() -> comments.getView().findViewById(R.id.et_comment) != null);
        EditText input = comments.getView().findViewById(R.id.et_comment);
        // The comment box is enabled after the kept play. The comment is then sent, and the
        // success toast is awaited.
        assertTrue(input.isEnabled());
        input.setText("跃迁的画面真震撼");
        comments.getView().findViewById(R.id.btn_submit_comment).performClick();
        StandIn.waitFor(() -> a.getString(R.string.toast_comment_publish_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A reason picked in the exit dialog's report goes to the server as a bug report. */
    @Test
    public void reportedProblemIsPosted() throws Exception {
        VipPlayActivity a = startPlaying(tapPlay("g1001"));
        exitDialog(a).findViewById(R.id.tv_report).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment report = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("report");
        androidx.recyclerview.widget.RecyclerView list = report.getDialog().findViewById(R.id.rv_list);
        // A RecyclerView creates its child rows only at layout, so it is measured and laid out
        // into a 600×600 box before the first row is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(0).performClick();
        // Robolectric records started services without running them. Each recorded service intent
        // is taken in turn, and the play-error report is run by hand through handleIntent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (StatReportService.ACTION_REPORT_PLAY_ERR.equals(i.getAction())) {
                Robolectric.buildIntentService(StatReportService.class, i).create().handleIntent();
            }
        }
        StandIn.waitFor(() -> StandIn.reports("bug").size() == 1);
        JsonObject bug = StandIn.reports("bug").get(0);
        assertEquals("g1001", bug.get("game_id").getAsString());
        // The message is the first entry of the report reasons array, matching the first row
        // clicked.
        assertEquals(a.getResources().getStringArray(R.array.array_report_item)[0], bug.get("msg").getAsString());
    }

    /** Gates: login first for a game that needs it, mobile data asks, no network shows the error page. */
    @Test
    public void loginMobileDataAndOfflineGates() throws Exception {
        assertNull(tapPlay("g1003"));
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("login"));

        // Type MOBILE with subtype 13, which is TelephonyManager.NETWORK_TYPE_LTE.
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
        // Sets the field that backs getTypeName, so code that reads the type's name sees MOBILE.
        ReflectionHelpers.setField(lte, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        // On mobile data, play stops at a dialog tagged "network" and no screen is started.
        assertNull(tapPlay("g1001"));
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("network"));

        StandIn.wifi(false);
        // With Wi-Fi switched off, play starts the network error screen instead.
        Intent offline = tapPlay("g1001");
        assertEquals(NetworkErrorActivity.class.getName(), offline.getComponent().getClassName());
        NetworkErrorActivity error = Robolectric.buildActivity(NetworkErrorActivity.class, offline).setup().get();
        TextView tip = error.findViewById(R.id.tv_bottom_tip);
        assertEquals(error.getString(R.string.text_network_error_page_bottom), tip.getText().toString());
        int[] at = new int[2];
        tip.getLocationInWindow(at);
        // getLocationInWindow fills in [x, y]. A y of at least the action bar's height places the
        // tip below the title bar.
        assertTrue(at[1] >= error.getSupportActionBar().getHeight()); // below the title bar
    }

    /** Gates: no play while the SDK is unregistered; a game being fixed does not start. */
    @Test
    public void unregisteredSdkAndFixingGameRefused() throws Exception {
        EGApplication.sdkReady = false;
        VipPlayActivity a = Robolectric.buildActivity(VipPlayActivity.class, tapPlay("g1001")).setup().get();
        // With sdkReady false, the play screen finishes itself, so this waits for that and then
        // checks the toast.
        until(a::isFinishing);
        assertTrue(ShadowToast.showedToast("请先初始化--init_http"));

        // Marking the cached game as fixing makes startPlay start nothing and show the fixing
        // toast instead.
        GameCache.getInstance().getGame("g1002").fixing = true;
        VipPlayActivity.startPlay(host, true, "gamebox", "g1002", "com.example.mountaininn", true);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast(host.getString(R.string.game_fixing)));
    }
}
