/*
 * Runs QCInterface.init and the QCApp builder against CloudGameServer the way a player screen
 * would, recording listener calls through Recorder. setUp clears ApiRequester's shared instance,
 * releases the CloudStreamManager singleton and sets up a connected Wi-Fi network, since that
 * state is static and outlives a test. tearDown uninits the client and stops the server.
 */
package com.garretix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garretix.sdk.angoo.CloudStreamManager;
import com.garretix.sdk.common.ApiRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudGameServer;

/** The new facade (QCInterface.init -> QCClient, newQCApp) as VipPlayActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class QCAppTest {
    private final Recorder calls = new Recorder();
    private QCClient client;

    @Before
    public void setUp() {
        ApiRequester.instance = null;
        CloudStreamManager.getInstance().release();
        Recorder.wifi();
    }

    @After
    public void tearDown() {
        // client stays null if init threw, so uninit runs only for a client that was made.
        if (client != null) QCInterface.uninit(client);
        ApiRequester.setRegisterServer(null);
        CloudGameServer.stop();
    }

    @Test
    public void initAttachDetachClose() throws Exception {
        // CloudGameServer.start returns the port it listens on, which the host url then carries.
        String host = "http://127.0.0.1:" + CloudGameServer.start(0);
        client = QCInterface.init(RuntimeEnvironment.getApplication(), host, "app-key", false,
                calls.of(QCInterface.InitListener.class));
        assertTrue(calls.await("onInitResult").startsWith("onInitResult:QCErrorCode_OK:"));
        // The session is started directly on the server for device dev-1, so the app only has to
        // attach to it.
        String session = CloudGameServer.process("start", "dev-1", null, "com.example.game");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QCApp app = QCInterface.newQCApp().packageName("com.example.game").activity(activity)
                .listener(calls.of(QCApp.Listener.class)).sessionID(session).ttl(300);
        // attach returns -2 while no device is registered, -1 for a builder with a device but no
        // package, activity or session, and 0 once all are set.
        assertEquals(-2, app.attach());
        assertEquals(-1, QCInterface.newQCApp().register("dev-1").attach());
        assertEquals(0, app.register("dev-1").attach());
        calls.await("onAttachSuccess");
        assertTrue(calls.await("onStreamViewCreated").startsWith("onStreamViewCreated:" + session + ":android.widget.FrameLayout"));
        app.detach();
        calls.await("onDetachSuccess");
        app.close();
        calls.await("onCloseSuccess");
        // A failed attach after close is reported through onAttachFailed with SESSION_CLOSED.
        app.attach();
        assertEquals("onAttachFailed:QCErrorCode_SESSION_CLOSED:找不到的session", calls.await("onAttachFailed"));
    }
}
