/*
 * Callbacks fired by NetStateChangeReceiver for network type changes, missing or mobile networks,
 * and finished speed tests.
 */
package com.garretix.easygame.common.nettest;

import com.garretix.easygame.util.NetworkUtils;

public interface NetStateListener {

    public void onNetStateChanged(NetworkUtils.NetworkType netType);
    public void onTestComplete(int status);
    public void onNoNetwork();
    public void onMobileNetwork();

}
