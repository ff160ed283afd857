/*
 * Tests StartActivity's login entry and HomeActivity's rules for adding an app under Robolectric.
 * setUp starts the local server from StandIn, points Requester and CloudLogger at it, registers
 * PicassoProvider and runs XphoneSdk.init until onReady. Tests seed the server through
 * XphoneSdkTest.answer, start each screen from the Intent the previous step started, and move the
 * main looper on so delayed steps run. They then poll for the expected text, dialog or state. The
 * home helper sets the member type through SdkManager before HomeActivity starts, because the
 * dialog chosen depends on it.
 */
package com.garretix.xphonesdk.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.TokenManager;
import com.garretix.sdk.Recorder;
import com.garretix.sdk.angoo.QCInterface;
import com.garretix.xphonesdk.Analytics;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.SdkManager;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.XphoneSdkTest;
import com.garretix.xphonesdk.c.CloudLogger;
import com.garretix.xphonesdk.callback.FavoriteCallback;
import com.garretix.xphonesdk.model.UserInfo;
import com.garretix.xphonesdk.net.ReqAppAddEntity;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.net.ReqProcessStartEntity;
import com.garretix.xphonesdk.net.Requester;
import com.garretix.xphonesdk.view.HomeViewModel;
import com.garretix.xphonesdk.widget.CleanDialog;
import com.garretix.xphonesdk.widget.FloatingViewModel;
import com.garretix.xphonesdk.widget.NormalInstallDialog;
import com.garretix.xphonesdk.widget.UpgradeDialog;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.RestServer;

/** The login-based entry (StartActivity) and HomeActivity's member gates for adding an app. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public TemporaryFolder uuidDir = new TemporaryFolder();
    private final Recorder calls = new Recorder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The port from StandIn.start serves the REST calls, the log reports and the app's own
        // sign-in.
        String rest = "http://127.0.0.1:" + StandIn.start(null); // the app's settings too: its users sign in there
        Requester.setBaseUrl(rest + "/");
        CloudLogger.logHost = rest;
        Recorder.wifi();
        // Picasso gets its context from this content provider, which Robolectric does not create
        // on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        XphoneSdk.getInstance().init(app, new FloatingViewModel("EasyGame", "", uuidDir.getRoot().getPath()),
                QCInterface.getInstance(), calls.of(XphoneSdk.InitCallback.class));
        // Waiting for onReady means the app list is read before any test opens a screen.
        calls.await("onReady");
    }

    @After
    public void tearDown() {
        RestServer.stop();
    }

    private StartActivity start(Intent intent) {
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Runs main-looper tasks due within the next 600 ms, so StartActivity's delayed steps have
        // happened on return.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return start;
    }

    /** launchForLogin signs in, reads the app list and opens HomeActivity, which shows the running app's time. */
    @Test
    public void loginOpensHome() {
        // A running process for the kept app gives the home screen a time to count down.
        XphoneSdkTest.<ReqProcessStartEntity.RespEntity>answer(cb -> Requester.requestProcessStart(null, "com.example.pixelfarm", cb));
        StartActivity.launchForLogin(app, "token-1", "13800000000", calls.of(FavoriteCallback.class));
        StartActivity start = start(shadowOf(app).getNextStartedActivity());
        calls.await("onSuccess");
        // Lets StartActivity's next delayed step start HomeActivity.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The regex accepts 20:00 to 29:59: 1800 s is 30:00, so after 5 s on the clock the screen
        // shows 29:55, which matches.
        TextView countdown = home.findViewById(R.id.tv_countdown);
        // the 1800 s the server keeps the app, less the seconds the screen's clock has run
        Recorder.until(() -> countdown.getText().toString().matches("2\\d:\\d\\d"), "time left");
    }

    /** Rule: without a token the entry refuses (-4) and closes. */
    @Test
    public void loginWithoutTokenRefused() {
        // An empty token is refused with -4 before anything else happens.
        StartActivity.launchForLogin(app, "", "13800000000", calls.of(FavoriteCallback.class));
        StartActivity start = start(shadowOf(app).getNextStartedActivity());
        assertEquals("onFailure:-4", calls.await("onFailure"));
        assertTrue(start.isFinishing());
    }

    /** HomeActivity as StartActivity opens it to add pack, for a user the server reported. */
    private HomeViewModel home(String user, String pack) {
        // The user JSON given replaces the info that login set, so each call picks a member type.
        SdkManager.getInstance().login("token-1", "13800000000", calls.of(SdkManager.LoginCallback.class));
        SdkManager.getInstance().setUserInfo(new Gson().fromJson(user, UserInfo.class));
        // Clears earlier dialogs, so getLatestDialog only reports one shown by this screen.
        ShadowDialog.reset();
        // Start type 1 with the add-fav extras is the intent StartActivity builds to add an app.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("BUNDLE_KEY_START_TYPE", 1)
                .putExtra("BUNDLE_KEY_ADD_FAV_PACK_NAME", pack).putExtra("BUNDLE_KEY_ADD_FAV_APP_NAME", "新游戏")
                .putExtra("BUNDLE_KEY_ADD_FAV_PACK_ICON", "icon.png").putExtra("BUNDLE_KEY_ADD_FAV_COVER", "cover.png");
        return ViewModelProviders.of(Robolectric.buildActivity(HomeActivity.class, intent).setup().get()).get(HomeViewModel.class);
    }

    private static void dialog(Class<?> type) {
        // Polls until the latest dialog is of the given type.
        Recorder.until(() -> type.isInstance(ShadowDialog.getLatestDialog()), type.getSimpleName());
    }

    /** Rules: free users are offered install or upgrade, a Pro user adds at once until 9 apps are kept. */
    @Test
    public void memberGatesOfAdding() {
        // Seven apps plus the kept one make 8; the Pro add of new1 makes 9, checked below.
        for (int i = 0; i < 7; i++) {
            String pack = "com.example.app" + i;
            XphoneSdkTest.<ReqAppAddEntity.RespEntity>answer(cb -> Requester.requestAddApp(null, pack, "i", "n", "c", cb));
        }
        // An empty user is a free user: offered install.
        home("{}", "com.example.new1");
        dialog(NormalInstallDialog.class);
        // A free push user is offered an upgrade instead.
        home("{\"push_user\":true}", "com.example.new1");
        dialog(UpgradeDialog.class);
        HomeViewModel pro = home("{\"user_type\":\"PRO\"}", "com.example.new1");
        // State 100 means the app was added and started with no dialog.
        Recorder.until(() -> Integer.valueOf(100).equals(pro.getState().getValue()), "added and started");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(9, XphoneSdkTest.<ReqAppListEntity.RespEntity>answer(Requester::requestAppList).getApp_list().size());
        // With 9 apps kept, a tenth from a Pro user asks for a clean-up.
        home("{\"user_type\":\"PRO\"}", "com.example.new2");
        dialog(CleanDialog.class);
    }

    /** With the server's user: the app's signed-in VIP (data file) adding a tenth app is asked to clean up. */
    @Test
    public void serversVipWithNineAppsIsAskedToCleanUp() {
        // Eight added here plus the kept one make 9, so new1 would be the tenth.
        for (int i = 0; i < 8; i++) { // and the data file's one
            String pack = "com.example.app" + i;
            XphoneSdkTest.<ReqAppAddEntity.RespEntity>answer(cb -> Requester.requestAddApp(null, pack, "i", "n", "c", cb));
        }
        // Signs in this number's user on the server, whose TokenManager id and token are then
        // passed on below.
        StandIn.login("13800000091");
        Analytics.getInstance().addFavoriteApp(app, TokenManager.getInstance().getUserId(), TokenManager.getInstance().getAccessToken(),
                "cover.png", null, "com.example.new1", "icon.png", "新游戏", false, calls.of(FavoriteCallback.class));
        StartActivity start = start(shadowOf(app).getNextStartedActivity());
        calls.await("onSuccess");
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Clears dialogs shown before the home screen, so only its own are seen.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        dialog(CleanDialog.class);
    }
}
