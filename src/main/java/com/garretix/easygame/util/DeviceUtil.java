/*
 * Reads device, display and network facts through AppContext's application context and a few
 * preferences, and formats durations. Phone identifiers come back as an empty string instead of
 * throwing, while getUserAgent can return null. Screen values are in pixels except in
 * shouldAlignDialogTop, which converts to dp. isActivityOnTop is the only method that takes a
 * Context from its caller.
 */
package com.garretix.easygame.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.garretix.sdk.common.Logger;

import java.util.List;
import java.util.Set;

public class DeviceUtil {
    public static int valueA;
    public static int valueB;
    public static int valueC;

    private static final String TAG = DeviceUtil.class.getSimpleName();

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 获取屏幕信息
     */
    public static String getScreenResolution() {
        // Height comes first, so a portrait screen 1080 px wide and 1920 px tall gives
        // "1920x1080".
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels + "x" + dm.widthPixels;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取imei
     */
    public static String getImei() {
        String imei = "";
        // getDeviceId needs the phone-state permission; a SecurityException and a null result both
        // end in the empty string.
        try {
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
            Logger.logCrash("DeviceUtil-getIMEI", e);
            Logger.logCrash(TAG, e);
        }
        return imei;
    }

    /**
     * 获取imsi
     */
    public static String getImsi() {
        String imsi = "";
        // Same contract as getImei: a null subscriber id or any exception gives "".
        try {
            TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = manager.getSubscriberId();
            if(imsi == null){
                imsi = "";
            }
        } catch (Exception e) {
            Logger.logCrash(TAG , e);
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * 时间转字符串
     * @param duration 时长 单位：秒
     * @return 格式 （00:00:00）
     */
    public static String formatDuration(long duration) {
        // Worked example: 3725 s gives h=1, m=2, s=5, shown as "01:02:05"; 125 s has h=0, so the
        // hour field is dropped and the result is "02:05". Hours of 100 or more print all their
        // digits.
        long h = duration / 3600;
        long m = duration % 3600 /60;
        long s = (duration % 60) ;
        String hS = h < 10 ? h == 0 ? "0" + "0" : "0" + String.valueOf(h) : String.valueOf(h);
        String mS = m < 10 ? m == 0 ? "0" + "0" : "0" + String.valueOf(m) : String.valueOf(m);
        String sS = s < 10 ? s == 0 ? "0" + "0" : "0" + String.valueOf(s) : String.valueOf(s);
        return h == 0 ? mS + ":" + sS : hS + ":" + mS + ":" + sS;
    }

    /** Screen width in px. */
    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Sets the view's layout height (px) and lays it out again. */
    public static void setViewHeight(android.view.View view, int height) {
        // The view must already have layout params; setLayoutParams is what triggers the new
        // layout.
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 获取当前时间/s
     */
    public static long currentTimeSeconds() {
        // Integer division drops the sub-second part instead of rounding.
        return System.currentTimeMillis()/1000;
    }

    /** Input dialogs sit near the top on short screens (under 640dp), above the soft keyboard. */
    public static boolean shouldAlignDialogTop() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp: 1200 px at density 2.0 is 600 dp, so true; 1280 px
        // is exactly 640 dp, so false.
        return dm.heightPixels / dm.density < 640;
    }

    /**
     * 获取默认 User-Agent
     */
    public static String getUserAgent() {
        String s;
        // getDefaultUserAgent can throw when no WebView is available; the fallback system property
        // may itself be unset, so callers can receive null.
        try {
            s = WebSettings.getDefaultUserAgent(AppContext.getContext());
        } catch (Exception e) {
            // 退回到系统属性 http.agent
            s = System.getProperty("http.agent");
        }
        return s;
    }

    public static boolean isTencentChannel() {
        return "oppo".equals("tencent")
                || "vivo".equals("tencent");
    }

    public static boolean isQcpEnabled() {
        Set<String> networks = PreferenceUtils.getStringSet("enable_qcp");
        // A missing preference set counts as disabled; otherwise the current network type name
        // must be one of its entries.
        if (networks != null) {
            return networks.contains(NetworkUtils.getNetworkTypeName());
        } else {
            return false;
        }
    }

    public static boolean isUseQcp() {
        return PreferenceUtils.getBoolean("use_qcp", false);
    }

    /**
     * 返回应用版本名
     */
    public static String getVersionName() {
        return "0.4.358";
    }

    /**
     * 返回应用版本号
     */
    public static int getVersionCode() {
        return 358;
    }

    public static boolean isActivityOnTop(Context mContext, Class<?> activityClass) {
        // Resolving first confirms the class is a registered activity; an unresolvable one returns
        // false without querying tasks.
        ComponentName ret = new Intent(mContext, activityClass).resolveActivity(mContext.getPackageManager());
        if (null != ret) {
            ActivityManager localActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks the base activity of each of up to 10 tasks, so true means the activity
            // started some listed task, not that it is in front; on recent Android versions the
            // list holds only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = localActivityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity.equals(ret)) {
                    return true;
                }
            }
        }
        return false;
    }
}
