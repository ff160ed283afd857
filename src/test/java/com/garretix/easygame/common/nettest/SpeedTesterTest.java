/*
 * Checks two routes into the same NetStateListener: connectivity broadcasts handled by
 * NetStateChangeReceiver, and results of SpeedTester's UDP test. The listener records each
 * callback as a string in heard, so one list assertion checks both order and content. setUp
 * switches Wi-Fi on and registers the listener. tearDown removes the listener, stops the tester
 * and CloudGameServer, and clears EGApplication.appStarted, because the receiver's listener list,
 * the tester and the flag are static or singleton state that would otherwise carry into the next
 * test.
 */
package com.garretix.easygame.common.nettest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.sdk.angoo.NetTestItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.CloudGameServer;

/** Network watch (NetStateChangeReceiver, registered at app start) and the UDP speed test. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTesterTest {
    /**
     * Shared by all four callbacks; test levels are prefixed with "level" so they can't be
     * mistaken for network type names.
     */
    private final List<String> heard = new ArrayList<>();
    private final NetStateListener listener = new NetStateListener() {
        public void onNetStateChanged(NetworkUtils.NetworkType type) { heard.add(type.name()); }
        public void onTestComplete(int status) { heard.add("level " + status); }
        public void onNoNetwork() { heard.add("none"); }
        public void onMobileNetwork() { heard.add("mobile"); }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.wifi(true);
        NetStateChangeReceiver.addListener(listener);
    }

    @After
    public void tearDown() {
        NetStateChangeReceiver.removeListener(listener);
        SpeedTester.getInstance().stopTest();
        CloudGameServer.stop();
        EGApplication.appStarted = false;
    }

    /**
     * The ISP name travels in the item's token field, and that value is what getBestSecIsp and the
     * report give back for the winning host.
     */
    private static NetTestItem item(String host, int port, String isp) {
        NetTestItem item = new NetTestItem();
        item.address = host;
        item.port = port;
        item.token = isp;
        return item;
    }

    @Test
    public void fastestAnsweringHostWinsAndIsReported() throws Exception {
        CloudGameServer.start(0);
        int silent;
        // Binding to port 0 takes a free local port, and closing the socket at once leaves a port
        // where nothing replies, so that host can only time out.
        try (DatagramSocket s = new DatagramSocket()) { silent = s.getLocalPort(); } // nobody answers there
        SpeedTester tester = SpeedTester.getInstance();
        tester.setIpList(Arrays.asList(item("127.0.0.2", silent, "isp-silent"),
                item("127.0.0.1", CloudGameServer.agentPort(), "isp-echo")));
        tester.startTest();

        Application app = RuntimeEnvironment.getApplication();
        // the level is broadcast before the timer thread starts the report
        StandIn.waitFor(() -> !heard.isEmpty() && shadowOf(app).peekNextStartedService() != null);
        // A single callback is expected, level 0, with no network-type callbacks mixed in during
        // the test.
        assertEquals(Arrays.asList("level 0"), heard);
        assertEquals("isp-echo", tester.getBestSecIsp());
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(StatReportService.ACTION_REPORT, report.getAction());
        HashMap<?, ?> params = (HashMap<?, ?>) report.getSerializableExtra(StatReportService.EXTRA_PARAMS);
        assertEquals("net_ping", params.get("type"));
        assertEquals("isp-echo", params.get("best_secisp"));
    }

    private static void changed(Application app) {
        // Sends the system connectivity action, then runs the main looper so the receiver's
        // callbacks have run before the caller asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectivityChangesAndTheHostlessTestReachListeners() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        Application app = RuntimeEnvironment.getApplication();
        // A connected mobile network with subtype 3, so the first broadcast yields "mobile"; the
        // two Wi-Fi switches that follow are expected to yield "none" and then NETWORK_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 3 /* UMTS */, true, NetworkInfo.State.CONNECTED));
        changed(app);
        StandIn.wifi(false);
        changed(app);
        StandIn.wifi(true);
        changed(app);
        assertEquals(Arrays.asList("mobile", "none", "NETWORK_WIFI"), heard);

        // Cleared so the next assertion sees only callbacks from the two startTest calls.
        heard.clear();
        SpeedTester.getInstance().startTest(); // no hosts: nothing told before the app has started
        EGApplication.appStarted = true;
        SpeedTester.getInstance().startTest(); // on Wi-Fi that counts as the best level
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("level 0"), heard);
    }
}
