/*
 * Drives the angoo QCInterface singleton through register, start, attach, detach, close, in-stream
 * controls, the speed test and stat reporting against CloudGameServer, with listener calls
 * recorded by Recorder as "method:arg:..." strings. setUp starts the server, points ApiRequester's
 * register host at it, clears ApiRequester's instance and uninits the shared SDK, so no state
 * carries over; tearDown closes the last session and uninits again. Most tests begin with
 * register, which also fills items with the network-test targets, and startConnected builds on it
 * to reach a session whose agent socket is connected.
 */
package com.garretix.sdk.angoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.garretix.sdk.Recorder;
import com.garretix.sdk.common.ApiRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.CloudGameServer;
import standin.RestServer;

/** The streaming SDK (angoo QCInterface) against the cloud-game stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StreamSdkTest {
    private final Recorder calls = new Recorder();
    /**
     * getInstance hands back one shared object, which is why setUp and tearDown uninit it between
     * tests.
     */
    private final QCInterface sdk = QCInterface.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private int port;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        port = CloudGameServer.start(0);
        ApiRequester.setRegisterServer("http://127.0.0.1:" + port);
        ApiRequester.instance = null;
        sdk.uninit();
        Recorder.wifi();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        sdk.closeApp(null, null, null, null); // the session last attached or started, with its timers
        sdk.uninit();
        CloudGameServer.stop();
    }

    /**
     * Filled by the init callback in register; the recorder is given null in the list's place.
     */
    private List<NetTestItem> items;

    private String register(String appKey) {
        QCIListener recorded = calls.of(QCIListener.class);
        // n is one more than the initResult calls seen so far, so await returns this call's answer
        // and not an earlier one; the second register in a test waits for initResult x2.
        int n = calls.count("initResult") + 1;
        sdk.init(appKey, "secret", context, (err, msg, ip, list) -> {
            items = list;
            recorded.initResult(err, msg, ip, null);
        });
        return calls.await("initResult", n);
    }

    /** Register hands back the app host and the network-test targets. */
    @Test
    public void registerSetsHostAndTestTargets() {
        assertTrue(register("app-key").startsWith("initResult:QCIErr_INIT_SUCCESS"));
        // A successful register sets the start url from the server's answer, so it carries this
        // test's port.
        assertEquals("http://127.0.0.1:" + port + "/0/app/start?", ApiRequester.getInstance().getStartUrl());
        assertEquals("127.0.0.1", items.get(0).address);
        assertEquals(CloudGameServer.agentPort(), items.get(0).port);
    }

    /** Rules: keys needed, the server refuses an empty app key, no start before a register. */
    @Test
    public void registerRefusedAndStartGated() {
        CallbackEvent events = calls.of(CallbackEvent.class);
        // A start before any register is refused with QCIErr_INITING.
        start("client-1", events);
        assertEquals("onStartAppResult:QCIErr_INITING:请先初始化--init_http", calls.await("onStartAppResult"));
        // A null app key is refused before any request with QCIErr_INITFAILED, while an empty key
        // reaches the server and comes back QCIErr_NOT_SPECIFIED.
        sdk.init(null, "secret", context, calls.of(QCIListener.class));
        assertEquals("initResult:QCIErr_INITFAILED:参数错误::null", calls.await("initResult"));
        assertEquals("initResult:QCIErr_NOT_SPECIFIED:登陆失败：app_key missing::null", register(""));
        start("client-1", events);
        // After a failed register the start is refused with QCIErr_INITFAILED; waiting for the
        // second call skips the first refusal.
        assertEquals("onStartAppResult:QCIErr_INITFAILED:初始化失败--init_http", calls.await("onStartAppResult", 2));
    }

    private void start(String clientId, CallbackEvent events) {
        sdk.startApp(false, "com.example.game", null, QCIDefinition.QCIDefinition_High, clientId, false, false, false, null, activity, events);
    }

    /** Starts a session for client-1 and waits until the agent (control) socket is up. */
    private String startConnected() {
        register("app-key");
        start("client-1", calls.of(CallbackEvent.class));
        // The third colon-separated field of the success line is the session id.
        String session = calls.await("onStartAppResult:QCIErr_START_APP_SUCCESS").split(":")[2];
        calls.await("loading");
        // Matches only once the run status reports the control socket to this server's agent port
        // as connected.
        calls.await("onRunningStatus:控制流：127.0.0.1:" + CloudGameServer.agentPort() + ":连接成功");
        return session;
    }

    /** Start gives a session, the stream view is laid over the activity, the agent connects. */
    @Test
    public void startAppConnectsAgent() {
        String session = startConnected();
        assertTrue(session.startsWith("s"));
        // The server's close returns this session id, which shows it holds the session for
        // client-1.
        assertEquals(session, CloudGameServer.process("close", "client-1", session, null));
    }

    /** Rule: with every cloud device taken the start is refused as no idle device. */
    @Test
    public void startWithoutIdleDeviceRefused() {
        register("app-key");
        while (CloudGameServer.process("start", "other", null, "com.example.other") != null) ;
        start("client-1", calls.of(CallbackEvent.class));
        assertEquals("onStartAppResult:QCIErr_NO_IDLE_DEVICE:暂时无空闲设备", calls.await("onStartAppResult"));
    }

    private void attach(String clientId, String session, CallbackEvent events) {
        sdk.attachApp(clientId, session, QCIDefinition.QCIDefinition_High, null, false, activity, events);
    }

    /** Attach, detach with a ttl keeps the session, close ends it; another client may not attach. */
    @Test
    public void attachDetachClose() {
        register("app-key");
        String session = CloudGameServer.process("start", "client-1", null, "com.example.game");
        CallbackEvent events = calls.of(CallbackEvent.class);
        // An attach by a client other than the one that started the session is answered as
        // SESSION_NOT_FOUND.
        attach("client-2", session, events);
        assertEquals("onAttachResult:QCIErr_SESSION_NOT_FOUND:找不到的session", calls.await("onAttachResult"));
        attach("client-1", session, events);
        assertEquals("onAttachResult:QCIErr_RESUME_SUCCESS:ok", calls.await("onAttachResult", 2));
        // Detach with a ttl of 300 keeps the session, so client-1 can attach again.
        sdk.detachApp(300, events);
        assertEquals("onDetachResult:QCIErr_DETACHED:success", calls.await("onDetachResult"));
        attach("client-1", session, events);
        assertEquals("onAttachResult:QCIErr_RESUME_SUCCESS:ok", calls.await("onAttachResult", 3));
        sdk.closeApp(session, "client-1", null, events);
        assertEquals("onCloseResult:QCIErr_CLOSE_APP_SUCCESS:ok", calls.await("onCloseResult"));
        // Once closed, the session is gone even for its own client.
        attach("client-1", session, events);
        assertEquals("onAttachResult:QCIErr_SESSION_NOT_FOUND:找不到的session", calls.await("onAttachResult", 4));
    }

    /**
     * Drops each event's first word up to the first space, so "X key 3" becomes "key 3"; the lock
     * on CloudGameServer.class guards the shared list while it is copied.
     */
    private static List<String> agentEvents() {
        synchronized (CloudGameServer.class) {
            return CloudGameServer.events.stream().map(e -> e.substring(e.indexOf(' ') + 1)).toList();
        }
    }

    /** Keys, quality and messages reach the cloud device over the agent; none before a session. */
    @Test
    public void inStreamControls() {
        // With no session the controls return false.
        assertFalse(sdk.sendHomeKey());
        assertFalse(sdk.setVideoQuality(QCIDefinition.QCIDefinition_Standard));
        startConnected();
        assertTrue(sdk.sendHomeKey() && sdk.sendMenuKey() && sdk.sendBackKey());
        assertTrue(sdk.setVideoQuality(QCIDefinition.QCIDefinition_Standard));
        // 3, 82 and 4 are Android's key codes for home, menu and back; QCIDefinition_Standard
        // reaches the agent as quality medium.
        Recorder.until(() -> agentEvents().containsAll(List.of("key 3", "key 82", "key 4", "quality medium")), "keys and quality at the agent");
        sdk.sendClientMsg("notice", "hello", 5, calls.of(SendMsgCallback.class));
        assertEquals("onResponse:0", calls.await("onResponse"));
        sdk.getNetInfo(calls.of(InfoCallback.class));
        // getNetInfo answers through a callback method also named onStartAppResult, carrying host,
        // port, network type and resolution.
        calls.await("onStartAppResult:127.0.0.1:" + CloudGameServer.agentPort() + ":wifi:720p:");
    }

    /** The speed test runs against the target set, and only once registered. */
    @Test
    public void speedTestNeedsRegister() {
        // The recorder collects testInfo calls from every run, so the count below covers both
        // early attempts.
        SpeedTest test = calls.of(SpeedTest.class);
        sdk.speedTest(test, activity);
        register("");
        sdk.setSpeedTestInfo("127.0.0.1", CloudGameServer.agentPort(), "720p");
        sdk.speedTest(test, activity);
        // Neither the run before register nor the one after a refused empty key produced testInfo.
        assertEquals(0, calls.count("testInfo"));
        register("app-key");
        sdk.setSpeedTestInfo("127.0.0.1", CloudGameServer.agentPort(), "720p");
        try {
            sdk.speedTest(test, activity);
        } catch (LinkageError nativePlayer) {
            // the native player (libqcp) can't load here; the Java path up to it has run
        }
        assertEquals("testInfo:127.0.0.1/" + CloudGameServer.agentPort() + "/720p", calls.await("testInfo"));
    }

    /** The start is reported to the stat host (reached here through a proxy on the REST stand-in). */
    @Test
    public void startIsReported() throws Exception {
        // JDK proxy settings route plain-http requests to RestServer, which records them; finally
        // clears them so later tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(RestServer.start(0)));
        try {
            startConnected();
            Recorder.until(() -> stats().contains("http_info start_success app-key client-1"), "start reported");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            RestServer.stop();
        }
    }

    /**
     * Keeps stat reports that carry a msg and formats each as "type msg ak cc", so the start
     * report reads http_info start_success app-key client-1.
     */
    private static List<String> stats() {
        synchronized (RestServer.class) {
            return RestServer.reports.stream().filter(r -> r.get("kind").getAsString().equals("stat") && r.has("msg"))
                    .map(r -> r.get("type").getAsString() + " " + r.get("msg").getAsString() + " " + r.get("ak").getAsString()
                            + " " + r.get("cc").getAsString()).toList();
        }
    }
}
