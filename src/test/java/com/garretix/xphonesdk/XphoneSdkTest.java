/*
 * Drives XphoneSdk's entry points under Robolectric against a local RestServer and
 * CloudGameServer, both started on free ports in setUp. Each test runs init, opens a screen
 * through XphoneSdk, takes the started Intent from shadowOf and builds that activity with
 * Robolectric. It then polls with Recorder.until until the UI or the server's state matches. The
 * helper answer turns an asynchronous Requester callback into a return value, so tests can set up
 * or check server state as the screens would. QCInterface is uninitialised before and after every
 * test, and both servers are stopped after it.
 */
package com.garretix.xphonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garretix.sdk.Recorder;
import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIDefinition;
import com.garretix.sdk.angoo.QCIListener;
import com.garretix.sdk.angoo.QCInterface;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.xphonesdk.a.QcDataStore;
import com.garretix.xphonesdk.c.CloudLogger;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.BaseRespEntity;
import com.garretix.xphonesdk.net.ReqProcessListEntity;
import com.garretix.xphonesdk.net.ReqProcessStartEntity;
import com.garretix.xphonesdk.net.ReqRenewTtlEntity;
import com.garretix.xphonesdk.net.Requester;
import com.garretix.xphonesdk.view.GuideActivity;
import com.garretix.xphonesdk.view.MainActivity;
import com.garretix.xphonesdk.view.PlayActivity;
import com.garretix.xphonesdk.widget.ExitDialogFragment;
import com.garretix.xphonesdk.widget.FloatingViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.CloudGameServer;
import standin.RestServer;

/** XphoneSdk.init, openHome, openFavoriteApp and startPlay against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class XphoneSdkTest {
    /**
     * Root passed as FloatingViewModel's third argument; init keeps the client id as a file under
     * it (see initReadsAppList).
     */
    @Rule
    public TemporaryFolder uuidDir = new TemporaryFolder();
    private final Recorder calls = new Recorder();
    private final XphoneSdk sdk = XphoneSdk.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which start returns; Requester's base URL needs
        // the trailing slash, while the log host is given without it.
        String rest = "http://127.0.0.1:" + RestServer.start(0);
        Requester.setBaseUrl(rest + "/");
        CloudLogger.logHost = rest;
        // The streaming SDK registers with a second server, separate from the REST one.
        ApiRequester.setRegisterServer("http://127.0.0.1:" + CloudGameServer.start(0));
        // Drops any ApiRequester kept from an earlier test, which could hold the previous register
        // server's port.
        ApiRequester.instance = null;
        // Uninit first, so an interface left initialised by another test does not change this
        // one's start.
        QCInterface.getInstance().uninit();
        Recorder.wifi();
    }

    @After
    public void tearDown() {
        QCInterface.getInstance().uninit();
        // Resets the register server address so no later test sees this test's port.
        ApiRequester.setRegisterServer(null);
        CloudGameServer.stop();
        RestServer.stop();
    }

    /** The host's start: XphoneSdk.init with the streaming SDK's interface. */
    private String init() {
        // Waits for the n-th "on" callback, so an earlier one in the same test is not taken as
        // this init's result; with one already recorded, n is 2.
        int n = calls.count("on") + 1;
        sdk.init(app, new FloatingViewModel("EasyGame", "", uuidDir.getRoot().getPath()), QCInterface.getInstance(),
                calls.of(XphoneSdk.InitCallback.class));
        // Gives the callback as recorded, such as "onReady" or "onError:-3".
        return calls.await("on", n);
    }

    private Intent started(Application from) {
        // Takes the intent off the shadow's queue, so each call sees the next start only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** init reads the app list, keeps the client id (data store and uuid file) and opens the gate. */
    @Test
    public void initReadsAppList() {
        assertEquals("onReady", init());
        assertTrue(QcDataStore.isInitialized() && QcDataStore.hasApp());
        // The client id file sits at xphone_lite/uuid/<client id> under the temporary root.
        assertTrue(new File(uuidDir.getRoot(), "xphone_lite/uuid/" + QcDataStore.getClientId()).exists());
    }

    /** Rules: a failed init closes the gate; openHome picks the guide when no app is kept. */
    @Test
    public void initGateOfOpenHome() {
        // With the REST server down, reading the app list fails, and init reports -3.
        RestServer.stop();
        assertEquals("onError:-3", init());
        assertFalse(sdk.openHome());
        assertFalse(sdk.openFavoriteApp("c", "s", "p", "i", "n"));
        // Neither refused call may have started any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Marks the SDK initialised with no kept app, so openHome passes the gate but picks the
        // guide.
        QcDataStore.setInitialized(true);
        QcDataStore.setHasApp(false);
        assertTrue(sdk.openHome());
        assertEquals(GuideActivity.class.getName(), started(app).getComponent().getClassName());
    }

    /** openHome shows the kept app; its icon starts play of it for at most 1800 s. */
    @Test
    public void openHomeShowsKeptApp() {
        init();
        assertTrue(sdk.openHome());
        Intent next = started(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView name = home.findViewById(R.id.tv_cloud_app_name);
        // The app list arrives asynchronously, so the name is polled rather than read once.
        Recorder.until(() -> name.getText().toString().equals("像素农场"), "kept app shown");
        home.findViewById(R.id.iv_app_icon).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("com.example.pixelfarm", play.getStringExtra("PackName"));
        assertEquals(1800, play.getIntExtra("MaxPlayTime", 0));
        assertTrue(play.getBooleanExtra("NeedStartApp", false));
    }

    /** Rule: the home closes a kept process whose time has run out. */
    @Test
    public void homeClosesProcessWhenTimeIsUp() {
        init();
        // Starts a process for the kept app on device vd0001; its session is used at the end to
        // check it is gone.
        String session = XphoneSdkTest.<ReqProcessStartEntity.RespEntity>answer(
                cb -> Requester.requestProcessStart("vd0001", "com.example.pixelfarm", cb)).getSession();
        // Renews the process for only 1 s, so its time is up almost at once.
        XphoneSdkTest.<ReqRenewTtlEntity.RespEntity>answer(cb -> Requester.requestRenewTtl("vd0001", 1, cb));
        assertTrue(sdk.openHome());
        Robolectric.buildActivity(MainActivity.class, started(app)).setup();
        Recorder.until(() -> {
            // Each poll moves the main looper on 1 s so the home screen's timers run; polling
            // stops once the server lists no process.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return XphoneSdkTest.<ReqProcessListEntity.RespEntity>answer(Requester::requestProcessList).getProcess_list().isEmpty();
        }, "process closed");
        // Attaching with the closed session must find no process on the cloud game server.
        assertNull(CloudGameServer.process("attach", QcDataStore.getClientId(), session, null));
    }

    /** openFavoriteApp opens the home, which asks and adds the app to the cloud phone. */
    @Test
    public void openFavoriteAppAddsApp() {
        init();
        // Arguments in order: cover, session, package, icon and name of the app to add.
        assertTrue(sdk.openFavoriteApp("cover.png", "sess-1", "com.example.newgame", "icon.png", "新游戏"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started(app)).setup().get();
        Recorder.until(() -> home.getSupportFragmentManager().findFragmentByTag("") != null, "add dialog");
        DialogFragment ask = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
        ((AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView name = home.findViewById(R.id.tv_cloud_app_name);
        Recorder.until(() -> name.getText().toString().equals("新游戏"), "added app shown");
        // Each entry is flattened to "pack name icon" to check that all three were stored.
        List<String> apps = answer(Requester::requestAppList).getApp_list().stream()
                .map(a -> a.getPack() + " " + a.getName() + " " + a.getIcon()).toList();
        assertTrue(apps.toString(), apps.contains("com.example.newgame 新游戏 icon.png"));
    }

    /** The server's answer to a Requester call made as the screens make it. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseRespEntity> T answer(Consumer<BaseRequestCallback<T>> request) {
        // A one-element array lets the anonymous callback store the result; null means no answer
        // yet.
        Object[] out = new Object[1];
        request.accept(new BaseRequestCallback<T>() {
            @Override
            public void success(T resp) {
                out[0] = resp;
            }

            @Override
            public void fail(Object obj) {
                // A non-null text ends the wait below; the caller then fails with a
                // ClassCastException when it uses the result as T.
                out[0] = "failed: " + obj;
            }
        });
        Recorder.until(() -> out[0] != null, "answer");
        return (T) out[0];
    }

    private List<String> cloudLog() {
        // Reads reports under RestServer.class's monitor, since requests keep arriving while the
        // test polls.
        synchronized (RestServer.class) {
            return RestServer.reports.stream().filter(r -> r.get("kind").getAsString().equals("cloud_log"))
                    .map(r -> r.get("msg").getAsString()).toList();
        }
    }

    private PlayActivity startPlay(Activity host) {
        // The streaming interface must report QCIErr_INIT_SUCCESS before XphoneSdk.init is given
        // it.
        QCInterface.getInstance().init("app-key", "secret", app, calls.of(QCIListener.class));
        calls.await("initResult:QCIErr_INIT_SUCCESS");
        init();
        // Play time of 1200 s for the kept app on device vd0001.
        sdk.startPlay(host, "vd0001", "", "com.example.pixelfarm", 1200, "icon.png", "像素农场");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PlayActivity.class, next).setup().get();
    }

    /**
     * First entry only; these tests keep a single process on the server.
     */
    private static ReqProcessListEntity.ProcessInfo process() {
        return XphoneSdkTest.<ReqProcessListEntity.RespEntity>answer(Requester::requestProcessList).getProcess_list().get(0);
    }

    /** startPlay starts the app's process, the SDK attaches it; leaving detaches and keeps it. */
    @Test
    public void startPlayAttachesAndExitDetaches() {
        PlayActivity play = startPlay(Robolectric.buildActivity(Activity.class).setup().get());
        Recorder.until(() -> cloudLog().contains("onAttachResult:ok"), "attached");
        ReqProcessListEntity.ProcessInfo process = process();
        // While playing, the server keeps the process for 1800 s, not the 1200 s play time.
        assertEquals("vd0001 com.example.pixelfarm 1800", process.getDevice_id() + " " + process.getPack() + " " + process.getTtl());
        // Back shows the exit dialog, whose back button closes play with RESULT_OK.
        play.onBackPressed();
        Recorder.until(() -> play.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment") != null, "exit dialog");
        ((ExitDialogFragment) play.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment"))
                .requireView().findViewById(R.id.btn_back).performClick();
        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        Recorder.until(() -> cloudLog().contains("onDetachResult:success"), "detached");
        // After detaching, the process is kept for the 1200 s of play time left.
        Recorder.until(() -> process().getTtl() == 1200, "kept for the play time left");
        // Attaching again with the kept session must resume the process instead of starting a new
        // one.
        QCInterface.getInstance().attachApp(QcDataStore.getClientId(), process.getSession(), QCIDefinition.QCIDefinition_High, null,
                false, Robolectric.buildActivity(Activity.class).setup().get(), calls.of(CallbackEvent.class));
        assertEquals("onAttachResult:QCIErr_RESUME_SUCCESS:ok", calls.await("onAttachResult"));
    }

    /** Rule: with no idle cloud device the start fails and the play screen closes. */
    @Test
    public void startPlayWithoutIdleDevice() {
        while (CloudGameServer.process("start", "other", null, "com.example.other") != null) ;
        // The loop above starts processes for another client until the server refuses one, so no
        // device is idle when play starts.
        PlayActivity play = startPlay(Robolectric.buildActivity(Activity.class).setup().get());
        Recorder.until(play::isFinishing, "play screen closed");
        // The start failed, so the SDK never reported an attach.
        assertFalse(cloudLog().contains("onAttachResult:ok"));
    }
}
