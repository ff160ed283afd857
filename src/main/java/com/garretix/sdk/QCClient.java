package com.garretix.sdk;

import android.content.Context;

import com.garretix.sdk.angoo.CloudStreamManager;
import com.garretix.sdk.angoo.NetTestItem;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.PlaybackMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * A registration of this app with the cloud-game server, made through the engine's register call
 * (CloudStreamManager.init) with clientId as the app key and the package as the app.
 */
public class QCClient {

    /**
     * host, when given, is the server ("http(s)://name[:port]") the register call goes to; debug
     * switches the engine to its debug register address, as angoo QCInterface.setDebug does.
     */
    void init(Context context, String host, String clientId, boolean debug, final QCInterface.InitListener listener) {
        PlaybackMetrics.getInstance().setActive(debug);
        if (host != null) {
            ApiRequester.setRegisterServer(host);
        }
        CloudStreamManager.getInstance().init(clientId, context.getPackageName(), context, (error, msg, ip, items) -> {
            if (listener == null) {
                return;
            }
            List<QCDeviceInfo> devices = new ArrayList<>();
            if (items != null) {
                for (NetTestItem item : items) {
                    QCDeviceInfo device = new QCDeviceInfo();
                    device.address = item.address;
                    device.port = item.port;
                    device.token = item.token;
                    devices.add(device);
                }
            }
            listener.onInitResult(QCSession.of(error), msg, devices);
        });
    }

    boolean uninit() {
        CloudStreamManager.getInstance().release();
        return true;
    }
}
