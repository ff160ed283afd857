package com.garretix.easygame.utils;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

/**
 * The app's hook into the Meiqia chat screen's lifecycle (set in UserCenterFragment.openCustomerService).
 */
public class MeiqiaCallback implements MQActivityLifecycleCallback {
}
