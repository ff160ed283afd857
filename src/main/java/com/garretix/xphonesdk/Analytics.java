package com.garretix.xphonesdk;

import android.content.Context;

import com.garretix.xphonesdk.callback.FavoriteCallback;
import com.garretix.xphonesdk.pages.StartActivity;

import java.util.Map;

/**
 * The host's entry to the login-based cloud phone: events go to the host through
 * XphoneSdk.reportStat, and an app is added by signing in on StartActivity.
 */
public class Analytics {
    private static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void onEvent(String id, Map map) {
        XphoneSdk.getInstance().reportStat(id, map);
    }

    public void addFavoriteApp(Context context, String userId, String token, String coverUrl, String session,
                               String packName, String icon, String appName, boolean deps, FavoriteCallback callback) {
        StartActivity.launchWithApp(context, token, userId, coverUrl, session, packName, icon, appName, deps, callback);
    }
}
