/*
 * Feeds package-added and package-removed broadcasts straight to PkgInstallReceiver and follows
 * the result to the stat report. For an added package the receiver starts StatReportService; the
 * test then builds and starts that service itself, because Robolectric only records started
 * services, and reads what StandIn received. A removed package must start no service.
 */
package com.garretix.easygame.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.service.StatReportService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** An installed package is reported to the stat server; a removed one is not. */
@RunWith(RobolectricTestRunner.class)
public class PkgInstallReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * The system's package broadcast, handed to the receiver the manifest registers for it
     * (Robolectric's copy of the manifest filter drops its "package" scheme, so it can't match).
     */
    private void broadcast(String action) {
        // The package name goes in the data URI's scheme-specific part, and the assertion on
        // "package" below shows that is where it is read from.
        Intent intent = new Intent(action, Uri.parse("package:com.example.starvoyage"));
        int found = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof PkgInstallReceiver && w.intentFilter.hasAction(action)) {
                w.broadcastReceiver.onReceive(app, intent);
                found++;
            }
        }
        // Exactly one registered PkgInstallReceiver must handle the action; zero would mean the
        // receiver isn't registered for it.
        assertEquals(1, found);
    }

    @Test
    public void installIsReportedRemovalIsNot() throws Exception {
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // getNextStartedService gives null when nothing was started, so the removal produced no
        // report.
        assertNull(shadowOf(app).getNextStartedService());

        broadcast(Intent.ACTION_PACKAGE_ADDED);
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(StatReportService.class.getName(), report.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the service's onStartCommand on the
        // recorded intent, which is what sends the report.
        Robolectric.buildService(StatReportService.class, report).create().startCommand(0, 1);

        // Polls until StandIn has recorded exactly one report under "stat".
        StandIn.waitFor(() -> StandIn.reports("stat").size() == 1);
        JsonObject stat = StandIn.reports("stat").get(0);
        assertEquals("install", stat.get("type").getAsString());
        assertEquals("com.example.starvoyage", stat.get("package").getAsString());
    }
}
