package com.garretix.xphonesdk.callback;

/**
 * Result of handing an app to the cloud phone (StartActivity, through Analytics.addFavoriteApp):
 * onFailure gets a negative code (-2 server, -3 sign-in, -4 arguments, -5 app list).
 */
public interface FavoriteCallback {
    void onSuccess();

    void onFailure(int code);
}
