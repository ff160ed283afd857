/*
 * Static accessors over one SharedPreferences file named QcData, reached through SPUtils. It
 * stores the client id, the initialized and has-app flags, and the floating button's portrait and
 * landscape sizes. Each getter rereads the stored value, so values survive process restarts and
 * every caller sees the same data. The string getter returns an empty string and the flag getters
 * return false when nothing was stored.
 */
package com.garretix.xphonesdk.a;

import com.blankj.utilcode.util.SPUtils;

public class QcDataStore {
    private static final String SP_NAME = "QcData";
    private static final String KEY_CLIENT_ID = "CLIENT_ID";
    private static final String KEY_IS_INITIALIZED = "IS_INIT";
    private static final String KEY_HAS_APP = "IS_HAS_APP";

    private static final String KEY_FLOAT_BTN_HEIGHT = "FLOAT_BTN_HEIGHT";
    private static final String KEY_FLOAT_BTN_WIDTH = "FLOAT_BTN_WIDTH";
    private static final String KEY_FLOAT_BTN_LAN_HEIGHT = "FLOAT_BTN_LAN_HEIGHT";
    private static final String KEY_FLOAT_BTN_LAN_WIDTH = "FLOAT_BTN_LAN_WIDTH";

    /**
     * AppAttacher reads this id when attaching an app.
     */
    public static void setClientId(String clientId) {
        SPUtils.getInstance(SP_NAME).put(KEY_CLIENT_ID, clientId);
    }

    public static String getClientId() {
        return SPUtils.getInstance(SP_NAME).getString(KEY_CLIENT_ID, "");
    }

    public static void setHasApp(boolean hasApp) {
        SPUtils.getInstance(SP_NAME).put(KEY_HAS_APP, hasApp);
    }

    public static boolean hasApp() {
        return SPUtils.getInstance(SP_NAME).getBoolean(KEY_HAS_APP, false);
    }

    public static void setInitialized(boolean isInitialized) {
        SPUtils.getInstance(SP_NAME).put(KEY_IS_INITIALIZED, isInitialized);
    }

    /**
     * XphoneSdk.init sets this flag; it stays true from an earlier successful run until a failed
     * init clears it.
     */
    public static boolean isInitialized() {
        return SPUtils.getInstance(SP_NAME).getBoolean(KEY_IS_INITIALIZED, false);
    }

    /**
     * The four size getters pass no default, so an unset key yields whatever SPUtils returns by
     * default.
     */
    public static int getFloatBtnHeight() {
        return SPUtils.getInstance(SP_NAME).getInt(KEY_FLOAT_BTN_HEIGHT);
    }

    public static int getFloatBtnWidth() {
        return SPUtils.getInstance(SP_NAME).getInt(KEY_FLOAT_BTN_WIDTH);
    }

    public static int getFloatBtnLanHeight() {
        return SPUtils.getInstance(SP_NAME).getInt(KEY_FLOAT_BTN_LAN_HEIGHT);
    }

    public static int getFloatBtnLanWidth() {
        return SPUtils.getInstance(SP_NAME).getInt(KEY_FLOAT_BTN_LAN_WIDTH);
    }

    /**
     * Sizes are written through put with an int and flags through put with a boolean. Each key must be
     * read back as the same type.
     */
    public static void setFloatBtnHeight(int floatBtnHeight) {
        SPUtils.getInstance(SP_NAME).put(KEY_FLOAT_BTN_HEIGHT, floatBtnHeight);
    }

    public static void setFloatBtnWidth(int width) {
        SPUtils.getInstance(SP_NAME).put(KEY_FLOAT_BTN_WIDTH, width);
    }

    public static void setFloatBtnLanHeight(int floatBtnLanHeight) {
        SPUtils.getInstance(SP_NAME).put(KEY_FLOAT_BTN_LAN_HEIGHT, floatBtnLanHeight);
    }

    public static void setFloatBtnLanWidth(int width) {
        SPUtils.getInstance(SP_NAME).put(KEY_FLOAT_BTN_LAN_WIDTH, width);
    }
}
