// Stand-in for the Meiqia customer-service SDK (com.meiqia.meiqiasdk.util.MQConfig; minified c.c
// in the callers): takes the app's hook into the chat screen's lifecycle.
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public final class MQConfig {
    private static MQActivityLifecycleCallback activityLifecycleCallback;

    private MQConfig() {
    }

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        activityLifecycleCallback = callback;
    }
}
