/*
 * Relays two kinds of broadcast to NetStateListener objects through one shared receiver instance.
 * One is the system connectivity change, which NetworkUtils maps to a network type. The other is
 * the TEST_COMPLETE broadcast that SpeedTester sends with a delay level. Callers register the
 * receiver with a Context, then add listeners through the static methods.
 */
package com.garretix.easygame.common.nettest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garretix.easygame.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {

  /**
   * Holder idiom: the instance is created on first use of any static method and is shared by
   * register, unregister and the listener methods.
   */
  private static class InstanceHolder {
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
  }

  private List<NetStateListener> listeners = new ArrayList<>();

  public static void register(Context context) {
    // One filter covers both actions, so a single registration delivers both connectivity changes
    // and speed-test results.
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    intentFilter.addAction("com.garretix.easygame.TEST_COMPLETE");
    context.registerReceiver(InstanceHolder.INSTANCE, intentFilter);
  }

  public static void unregister(Context context) {
    // Android throws IllegalArgumentException if this receiver is not currently registered with
    // the context.
    context.unregisterReceiver(InstanceHolder.INSTANCE);
  }

  public static void addListener(NetStateListener listener) {

    if (listener == null) {
      return;
    }

    // The contains check stops a listener from being added twice, so it gets each event once.
    if (!InstanceHolder.INSTANCE.listeners.contains(listener)) {
      InstanceHolder.INSTANCE.listeners.add(listener);
    }
  }

  public static void removeListener(NetStateListener listener) {

    if (listener == null) {
      return;
    }

    if (InstanceHolder.INSTANCE.listeners == null) return;
    InstanceHolder.INSTANCE.listeners.remove(listener);
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      NetworkUtils.NetworkType currentNetType = NetworkUtils.getNetworkType();
      dispatchNetState(currentNetType);
    } else if ("com.garretix.easygame.TEST_COMPLETE".equals(intent.getAction())) {
      // SpeedTester puts its delay level, 0 to 4, in this extra; a missing extra reads as 0.
      int status = intent.getIntExtra("status", 0);
      dispatchTestStatus(status);
    }
  }

  private void dispatchNetState(NetworkUtils.NetworkType currentNetType) {

    // 2G and 3G go to onMobileNetwork, NETWORK_NO and NETWORK_UNKNOWN both go to onNoNetwork, and
    // every other type goes to onNetStateChanged.
    switch (currentNetType) {
      case NETWORK_2G:
      case NETWORK_3G:
        for (NetStateListener listener : listeners) {
          listener.onMobileNetwork();
        }
        break;
      case NETWORK_NO:
        for (NetStateListener listener : listeners) {
          listener.onNoNetwork();
        }
        break;
      case NETWORK_UNKNOWN:
        for (NetStateListener listener : listeners) {
          listener.onNoNetwork();
        }
        break;
      default:
        for (NetStateListener listener : listeners) {
          listener.onNetStateChanged(currentNetType);
        }
        break;
    }
  }

  private void dispatchTestStatus(int status) {

    for (NetStateListener listener : listeners) {
      listener.onTestComplete(status);
    }
  }
}
