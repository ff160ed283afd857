// Stand-in for the Meiqia customer-service SDK (com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback):
// the app's hook into the chat screen's lifecycle. The stand-in chat screen reports nothing to it.
package com.meiqia.meiqiasdk.callback;

public interface MQActivityLifecycleCallback {
}
