/*
 * Receives one snapshot of network and stream status values.
 */
package com.garretix.sdk.angoo;

public interface InfoCallback {
    void onStartAppResult(String ip, int port, String status, String codec, int bitrate, long delay, float plr, String net_type, float signal, String userId);
}
