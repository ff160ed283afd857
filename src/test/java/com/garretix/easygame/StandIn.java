package com.garretix.easygame;

import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garretix.easygame.bean.SmsToken;
import com.garretix.easygame.bean.postbean.LoginPhone;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.database.DatabaseHelper;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.easygame.util.AppContext;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing, not a test: starts the REST stand-in in this JVM, points the app's server settings
 * at it, and clears the app's process-wide singletons (Robolectric keeps statics between tests).
 */
public final class StandIn {
    public static String base;

    /** dataFile null = stubs/standin/data.json. */
    public static int start(String dataFile) throws Exception {
        return start(dataFile, 0);
    }

    public static int start(String dataFile, int port) throws Exception {
        if (dataFile == null) System.clearProperty("standin.data");
        else System.setProperty("standin.data", dataFile);
        port = standin.RestServer.start(port);
        base = "http://127.0.0.1:" + port + "/";
        ApiConfig.baseUrl = base;
        ApiConfig.updateUrl = base + "download/app/";
        ApiConfig.statUrl = base + "0/stat";
        ApiConfig.logsUrl = base + "upload_logs";
        ApiClient.resetInstance();
        wifi(true);
        return port;
    }

    /** A copy of stubs/standin/data.json with the given changes, for start(). */
    public static String data(java.util.function.Consumer<com.google.gson.JsonObject> change) throws Exception {
        java.nio.file.Path src = java.nio.file.Paths.get("stubs/standin/data.json");
        com.google.gson.JsonObject d = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(src), "UTF-8")).getAsJsonObject();
        change.accept(d);
        java.nio.file.Path out = java.nio.file.Files.createTempFile("standin", ".json");
        out.toFile().deleteOnExit();
        java.nio.file.Files.write(out, d.toString().getBytes("UTF-8"));
        return out.toString();
    }

    /** What the REST stand-in recorded of the given kind (stat, bug, log, ...). */
    public static java.util.List<com.google.gson.JsonObject> reports(String kind) {
        java.util.List<com.google.gson.JsonObject> out = new java.util.ArrayList<>();
        synchronized (standin.RestServer.class) {
            for (com.google.gson.JsonObject o : standin.RestServer.reports) if (kind.equals(o.get("kind").getAsString())) out.add(o);
        }
        return out;
    }

    public static int freePort() throws java.io.IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static void stop() {
        standin.RestServer.stop();
        System.clearProperty("standin.data");
    }

    /** Forgets the singletons a previous test (or an earlier app start) left behind. */
    public static void resetApp() throws Exception {
        set(TokenManager.class, "instance", null);
        set(GameCache.class, "instance", null);
        set(SpeedTester.class, "instance", null);
        DatabaseHelper db = (DatabaseHelper) set(DatabaseHelper.class, "instance", null); // last: the lines above may open it
        if (db != null) db.close();
        ApiClient.resetInstance();
        com.garretix.easygame.common.EGApplication.pushAliasSet = true; // keeps the Umeng SDK out
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true); // a test that ended on a click left it off
    }

    private static Object set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs in by SMS the way LoginPresenter does (code as the sign-in stand-in "sent" it). */
    public static void login(String phone) {
        MiscApi api = ApiClient.getInstance().createService(MiscApi.class);
        SmsToken sms = api.loginBySms(new LoginPhone(phone, TokenManager.getInstance().getDeviceId(), System.currentTimeMillis()))
                .blockingFirst().content;
        sms.smsCode = standin.RestServer.smsCode(phone);
        TokenManager.getInstance().saveToken(api.verifySms(sms).blockingFirst().content);
    }
}
