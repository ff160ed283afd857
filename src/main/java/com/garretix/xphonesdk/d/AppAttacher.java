/*
 * Binds one Activity and callback to the SDK-wide QCInterface so a cloud app can be attached or
 * detached. Both calls go through XphoneSdk.getInstance(), so XphoneSdk.init must have supplied
 * the QCInterface first.
 */
package com.garretix.xphonesdk.d;

import android.app.Activity;

import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIDefinition;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.a.QcDataStore;

public class AppAttacher {
    private  Activity activity;
    private final String packName;
    private final String sessionId;
    private CallbackEvent callback;

    public AppAttacher(Activity activity, final String packName, final String sessionId, final CallbackEvent callback) {
        this.activity = activity;
        this.packName = packName;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    /**
     * Uses the client id stored in QcDataStore, an empty string and false for the remaining
     * options, and reports through the callback given at construction.
     */
    public void attachApp2(QCIDefinition resolution, String customerToken ){
        XphoneSdk.getInstance().getQCInterface().attachApp(QcDataStore.getClientId(), customerToken, resolution, "", false, this.activity, callback);
    }

    public void detachApp2(CallbackEvent event) {
        XphoneSdk.getInstance().getQCInterface().detachApp(1800L, event);
    }
}
