/*
 * Assembles the request data that the api interfaces send: JSON bodies wrapped by toRequestBody,
 * and plain maps that Retrofit turns into query parameters or Gson-serialised bodies. User and
 * device identity come from TokenManager at call time, and network labels from NetworkUtils, so
 * each call reflects the state at that moment. Event maps that take a skuId store it under
 * "package", and all event maps but playGameResultEvent carry a "type" key naming the event.
 */
package com.garretix.easygame.net;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.garretix.easygame.bean.postbean.PostComment;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.sdk.angoo.QCInterface;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * api参数生成器
 */

public class ApiParams {

    /**
     * Serialises the whole JsonObject with toString and labels it application/json in UTF-8; both
     * body builders below go through it.
     */
    public static RequestBody toRequestBody(JsonObject json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    // 用户行为上报

    /**
     * 搜索上报参数
     */
    public static RequestBody searchReportBody(String keyword, int type) {
        // Produces a body such as {"keyword":"abc","type":1}.
        JsonObject json = new JsonObject();
        json.addProperty("keyword", keyword);
        json.addProperty("type", type);
        return toRequestBody(json);
    }

    /**
     * 播放视频事件
     */
    public static HashMap<String, Object> playVideoEvent(String gameId, String skuId, long startTime, long duration) {
        // start_time and duration go in as given, with no conversion, unlike the division by 1000
        // in playGameEvent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "play_video");
        params.put("game_id", gameId);
        params.put("package", skuId);
        params.put("start_time", startTime);
        params.put("duration", duration);
        return params;
    }


    /**
     * 正在玩游戏事件(按时间段提交)
     */
    public static HashMap<String, Object> playGameEvent(String gameId, String skuId, String session_id, String page, long startTime, long endTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "play_game");
        params.put("game_id", gameId);
        params.put("package", skuId);
        params.put("session_id", session_id);
        params.put("page", page);
        // Milliseconds become whole seconds by integer division, which drops the remainder:
        // 12,345,678 gives 12,345.
        params.put("start_time", startTime / 1000);
        params.put("end_time", endTime / 1000);
        params.put("use_qcp", DeviceUtil.isUseQcp());
        // LTE is checked first; any case that is neither LTE nor 5 GHz Wi-Fi is reported as
        // 2.4GWifi.
        params.put("net_type", NetworkUtils.isLte() ? "4G" : NetworkUtils.isWifi5GHz() ? "5GWifi" : "2.4GWifi");
        return params;
    }

    /**
     * 启动游戏失败
     */
    public static HashMap<String, Object> startGameFailedEvent(String gameId, String skuId, String errorCode, String page, long startTime, long endTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "start_game_failed");
        params.put("game_id", gameId);
        params.put("package", skuId);
        params.put("page", page);
        params.put("error_code", errorCode);
        params.put("start_time", startTime / 1000);
        params.put("end_time", endTime / 1000);
        return params;
    }

    public static HashMap<String, Object> netPingEvent(String bestIp, String bestSecisp, long bestDelay) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "net_ping");
        params.put("best_ip", bestIp);
        params.put("best_secisp", bestSecisp);
        params.put("best_delay", bestDelay);
        // Uses its own labels: 4G first, then wifi for any Wi-Fi link, and 2G/3G for everything
        // else.
        params.put("net_type", NetworkUtils.isLte() ? "4G" : NetworkUtils.isWifiConnected() ? "wifi" : "2G/3G");
        return params;
    }

    // 账号接口

    /**
     * 认证参数
     */
    public static RequestBody authRequestBody(String deviceId, String userId, String refreshToken) {
        // app_info is always sent; a known device_id replaces the full device_info block, and
        // userid and refresh_token are added only when not null or empty. For example, an empty
        // deviceId with userId "u1" and no token gives {app_info, device_info, userid:"u1"}.
        JsonObject json = new JsonObject();
        json.add("app_info", appInfo());
        if (!TextUtils.isEmpty(deviceId)) {
            json.addProperty("device_id", deviceId);
        } else {
            json.add("device_info", deviceInfo());
        }
        if (!TextUtils.isEmpty(userId)) {
            json.addProperty("userid", userId);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            json.addProperty("refresh_token", refreshToken);
        }
        return toRequestBody(json);
    }

    /**
     * Read fresh on every call from DeviceUtil and android.os.Build; vercode is the numeric SDK
     * level, while version is the release string.
     */
    public static JsonObject deviceInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("platform", "android");
        json.addProperty("imei", DeviceUtil.getImei());
        json.addProperty("imsi", DeviceUtil.getImsi());
        json.addProperty("android_id", DeviceUtil.getAndroidId());
        json.addProperty("serial", Build.SERIAL);
        json.addProperty("brand", Build.BRAND);
        json.addProperty("manufacturer", Build.MANUFACTURER);
        json.addProperty("product", Build.PRODUCT);
        json.addProperty("model", Build.MODEL);
        json.addProperty("display", Build.DISPLAY);
        json.addProperty("version", Build.VERSION.RELEASE);
        json.addProperty("vercode", Build.VERSION.SDK_INT);

        json.addProperty("resolution", DeviceUtil.getScreenResolution());
        json.addProperty("user_agent", DeviceUtil.getUserAgent());
        json.addProperty("channel", "tencent");
        return json;
    }

    public static JsonObject appInfo() {
        JsonObject json = new JsonObject();
        // app_ver is a fixed literal here, not read from the installed package, while sdk_ver
        // comes from QCInterface at call time.
        json.addProperty("app_ver", "0.4.358");
        json.addProperty("sdk_ver", QCInterface.getInstance().getVersion());
        return json;
    }

    // 内容接口

    /**
     * 评论参数
     */
    public static PostComment newComment(String gameId, String skuId, String content) {
        return new PostComment(gameId, skuId, content);
    }

    public static Map<String, Object> gameUserParams(String gameId) {
        Map<String, Object> params = new HashMap<>();
        // userid is stored even when TokenManager has none, unlike timesupParams, which leaves it
        // out.
        params.put("userid", TokenManager.getInstance().getUserId());
        params.put("game_id", gameId);
        return params;
    }

    /**
     * 添加访问参数时间戳
     */
    public static Map<String, Object> timesupParams() {
        Map<String, Object> params = new HashMap<>();
        // The current time in milliseconds is always present; userid and device_id are added only
        // when non-empty, so the map holds one to three entries.
        params.put("timesup", System.currentTimeMillis());
        String userId = TokenManager.getInstance().getUserId();
        String deviceId = TokenManager.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        return params;
    }

    /**
     * 添加更新用户昵称参数
     */
    public static Map<String, Object> nicknameParams(String nickname) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("nickname", nickname);
        // userid is added here without any emptiness check.
        params.put("userid", TokenManager.getInstance().getUserId());
        return params;
    }

    /**
     * 添加到 monster 事件
     */
    public static HashMap<String, Object> addToMonsterEvent(String gameId, String skuId, String page) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("type", "add_to_monster");
        params.put("game_id", gameId);
        params.put("package", skuId);
        params.put("page", page);
        return params;
    }

    /**
     * 简单提交事件
     */
    public static HashMap<String, Object> typeEvent(String type) {
        // For events that need nothing but their name: typeEvent("x") gives {type=x}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return params;
    }

    /**
     * 提交反馈信息
     */
    public static HashMap<String, Object> bugReportParams(String gameId, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        String userId = TokenManager.getInstance().getUserId();
        String deviceId = TokenManager.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        // game_id and msg are always stored, even when null, while the two identity keys are
        // conditional.
        params.put("game_id", gameId);
        params.put("msg", msg);
        return params;
    }

    /**
     * 提交试玩游戏统计
     */
    public static HashMap<String, Object> playGameResultEvent(String gameId, boolean isSuccess, long playTime, boolean isFinish, String page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        // Success is encoded as the string success or fail, while finish stays a boolean and
        // play_time is passed unconverted.
        params.put("status", isSuccess ? "success" : "fail");
        params.put("play_time", playTime);
        params.put("finish", isFinish);
        params.put("page", page);
        String userId = TokenManager.getInstance().getUserId();
        String deviceId = TokenManager.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        return params;
    }


    public static HashMap<String, Object> playGameStatusEvent(String gameId, String skuId, String session_id, String status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "play_game_status");
        params.put("game_id", gameId);
        params.put("package", skuId);
        params.put("session_id", session_id);
        params.put("status", status);
        // Same net_type rule as playGameEvent: 4G first, then 5GWifi, else 2.4GWifi.
        params.put("net_type", NetworkUtils.isLte() ? "4G" : NetworkUtils.isWifi5GHz() ? "5GWifi" : "2.4GWifi");
        return params;
    }

    public static HashMap<String, Object> playVideoErrorEvent(String gameId, String skuId, String video_url, int errorCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "play_video_error");
        params.put("game_id", gameId);
        params.put("package", skuId);
        params.put("video_url", video_url);
        params.put("error_code", errorCode);

        String net_type;
        // A third label set: disconnect when no network is available, then wifi, else mobile.
        if (!NetworkUtils.isNetworkAvailable())
            net_type = "disconnect";
        else {
            if (NetworkUtils.isWifiConnected())
                net_type = "wifi";
            else
                net_type = "mobile";
        }
        params.put("net_type", net_type);
        return params;
    }
}
