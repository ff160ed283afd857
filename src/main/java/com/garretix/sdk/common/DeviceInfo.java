/*
 * Collects device and app identifiers, either into a DeviceInfo object or into a login JSON
 * payload. Both paths read identifiers through AppUtils, the secure-settings Android ID and Build
 * fields. Most text values pass through urlEncode so they can go into request strings. urlEncode
 * keeps colons literal and turns any failure into a fixed marker string.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {

    public enum ScreenProportion {
        ScreenProportion_1_7_8,
        ScreenProportion_1_6,
        ScreenProportion_1_6_4,
        ScreenProportion_1_6_7
    }

    public static ScreenProportion defaultScreenProportion = ScreenProportion.ScreenProportion_1_7_8;
    public String imei = "";
    public String androidId = "";
    public String serialNumber = "";
    public String macAddress = "";
    public String channel = "";
    public String appKey = "";
    public String appName = "";
    public String model = "";
    public String buildDisplay = "";
    public String brand = "";
    public String osVersion = "";
    public String network = "";
    public String screenSize = "";

    /**
     * Fills a new instance in one pass. imei, network and screenSize are stored as returned, while
     * the other device strings are URL-encoded. serialNumber is always left empty. screenSize
     * takes the form width + "x" + height, e.g. "1080x1920".
     */
    public static DeviceInfo createDeviceInfo(Context context, String appKey, String appName) {
        DeviceInfo info = new DeviceInfo();
        info.imei = AppUtils.getDeviceId2(context);
        info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        info.androidId = urlEncode(info.androidId);
        info.serialNumber = "";
        info.macAddress = AppUtils.getMacAddress(context);
        info.macAddress = urlEncode(info.macAddress);
        info.channel = urlEncode(AppUtils.platformAndroid);
        info.appKey = appKey;
        info.appName = appName;
        info.model = urlEncode(Build.MODEL);
        info.osVersion = urlEncode(Build.VERSION.RELEASE);
        info.network = AppUtils.getNetworkType(context);
        info.buildDisplay = urlEncode(Build.DISPLAY);
        info.screenSize = AppUtils.getScreenWidth(context) + "x" + AppUtils.getScreenHeight(context);
        return info;
    }

    /**
     * Encodes each colon-separated piece on its own and rejoins the pieces with ':', so separators
     * in values such as MAC addresses stay literal: "a b:c" becomes "a+b:c". Because split drops
     * trailing empty pieces, "ab:" comes back as "ab". Null input throws inside the try and yields
     * "err_encode", as does any encoding failure.
     */
    public static String urlEncode(String str) {
        try {
            if (str.contains(":")) {
                String[] params = str.split(":");
                int len = params.length;
                String text = "";
                for (int i = 0; i < len; i++) {
                    text += URLEncoder.encode(params[i], "UTF-8") + ":";
                }
                return text.substring(0, text.lastIndexOf(":"));
            } else {
                return URLEncoder.encode(str, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "err_encode";
        }
    }

    /**
     * Builds the login payload: top-level app_key, app and sdk_ver, plus a client_info object of
     * encoded device fields. client_info is attached only after all of its fields are filled. If a
     * JSON call fails, the exception is logged and the partly filled object is still returned, so
     * the caller may get it without client_info.
     */
    public static JSONObject buildLoginInfo(String appKey, String app, Context context) {
        final String sdkVersion = "3.0.1";
        JSONObject json = new JSONObject();
        AppUtils.getLoginTicket(context);
        try {
            json.put("app_key", appKey);
            json.put("app", app);
            json.put("sdk_ver", sdkVersion);
            JSONObject clientInfo = new JSONObject();
            {
                clientInfo.put("imei", urlEncode(AppUtils.getDeviceId2(context)));
                clientInfo.put("android_id", urlEncode(Settings.Secure.getString(context.getContentResolver(), Settings.System.ANDROID_ID)));
                clientInfo.put("mac", urlEncode(AppUtils.getMacAddress(context)));
                clientInfo.put("ro_build_version_release", urlEncode(Build.VERSION.RELEASE));

                // crelease carries the same release string as ro_build_version_release.
                clientInfo.put("crelease", urlEncode(Build.VERSION.RELEASE));
                clientInfo.put("model", urlEncode(Build.MODEL));
                clientInfo.put("device", urlEncode(Build.MANUFACTURER + " " + Build.MODEL));

                clientInfo.put("language", urlEncode(Locale.getDefault().getLanguage()));

                // client_version is the package versionCode as text; if the package lookup fails
                // it falls back to "1.0".
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    String version = info.versionCode + "";
                    clientInfo.put("client_version", urlEncode(version));
                } catch (Exception e) {
                    clientInfo.put("client_version", "1.0");
                }
                // network is stored without encoding, as in createDeviceInfo.
                clientInfo.put("network", AppUtils.getNetworkType(context));
            }
            json.put("client_info", clientInfo);
        } catch (Exception e) {
            Log.d("QC", "getLoginDeviceInfo exception:" + e.toString());
        }
        return json;
    }

}
