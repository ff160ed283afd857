package com.garretix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Records the calls the SDK and screens make on a listener interface ("method:arg:arg"), and
 * waits for answers that arrive on other threads while running the main looper.
 */
public class Recorder {
    public final List<String> log = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "Recorder";
            }
            StringBuilder s = new StringBuilder(m.getName());
            for (Object a : args == null ? new Object[0] : args) s.append(':').append(a);
            synchronized (log) {
                log.add(s.toString());
            }
            return null;
        });
    }

    public int count(String prefix) {
        synchronized (log) {
            return (int) log.stream().filter(s -> s.startsWith(prefix)).count();
        }
    }

    /** Waits for the n-th call starting with prefix; returns that call. */
    public String await(String prefix, int n) {
        until(() -> count(prefix) >= n, prefix + " x" + n + " in " + this);
        synchronized (log) {
            return log.stream().filter(s -> s.startsWith(prefix)).skip(n - 1).findFirst().get();
        }
    }

    public String await(String prefix) {
        return await(prefix, 1);
    }

    @Override
    public String toString() {
        synchronized (log) {
            return log.toString();
        }
    }

    /** Runs the main looper until cond holds (10 s at most). */
    public static void until(BooleanSupplier cond, String what) {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited for " + what, cond.getAsBoolean());
    }

    /** A connected Wi-Fi network with its type name, which the SDK reads. */
    public static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
