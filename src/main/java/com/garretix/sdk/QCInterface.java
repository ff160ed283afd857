/*
 * Static entry points that create and initialise a QCClient, uninitialise one, create a QCApp and
 * report a fixed SDK version string.
 */
package com.garretix.sdk;

import android.content.Context;

import java.util.List;

public class QCInterface {

    public interface InitListener {
        void onInitResult(QCSession session, String errMsg, List<QCDeviceInfo> deviceInfos);
    }

    /**
     * The client is returned after init is called on it, and the init outcome is reported through
     * initListener.
     */
    public static QCClient init(Context context, String host, String clientId, boolean debug, InitListener initListener) {
        QCClient qcClient = new QCClient();
        qcClient.init(context, host, clientId, debug, initListener);
        return qcClient;
    }
    
    public static boolean uninit(QCClient client) {
        return client.uninit();
    }

    public static QCApp newQCApp() {
        return new QCApp();
    }

    public static String getVersion() {
        return "2.0.8-beta-20";
    }
}
