// Stand-in for the Meiqia customer-service SDK (com.meiqia.meiqiasdk.util.MQConfig; minified util.g,
// and c.c for the callback setter, in the callers): the SDK's settings.
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public final class MQConfig {
    /** Whether the chat screen offers voice messages (minified static flag g.a in the callers). */
    public static boolean isVoiceSwitchOpen = true;

    private static MQActivityLifecycleCallback activityLifecycleCallback;

    private MQConfig() {
    }

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        activityLifecycleCallback = callback;
    }
}
