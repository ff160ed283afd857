package com.garretix.easygame.stat;

import java.util.HashMap;

/**
 * Report maps of the play screen, keyed like net/ApiParams' play events (times in seconds).
 * lib names the play screen that reports.
 */
public class StatEvents {

    public static HashMap<String, Object> buildPlayEvent(String type, String gameId, String pkg, String sessionId, String page,
                                                         boolean coldStart, long startTime, long endTime, String lib) {
        HashMap<String, Object> params = base(type, gameId, pkg, page);
        params.put("session_id", sessionId);
        params.put("cold_start", coldStart);
        params.put("start_time", startTime / 1000);
        params.put("end_time", endTime / 1000);
        params.put("lib", lib);
        return params;
    }

    public static HashMap<String, Object> buildPlayFailedEvent(String type, String gameId, String pkg, String errorCode, String page,
                                                               boolean coldStart, long startTime, long endTime) {
        HashMap<String, Object> params = base(type, gameId, pkg, page);
        params.put("error_code", errorCode);
        params.put("cold_start", coldStart);
        params.put("start_time", startTime / 1000);
        params.put("end_time", endTime / 1000);
        return params;
    }

    public static HashMap<String, Object> buildMaintainEvent(String type, String gameId, String pkg, String page, int status) {
        HashMap<String, Object> params = base(type, gameId, pkg, page);
        params.put("status", status);
        return params;
    }

    /**
     * play_time in ms; finish when the play time ran out.
     */
    public static HashMap<String, Object> buildPlayDurationEvent(String gameId, boolean success, long playTime, boolean finish,
                                                                 String page, String lib) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("status", success ? "success" : "fail");
        params.put("play_time", playTime);
        params.put("finish", finish);
        params.put("page", page);
        params.put("lib", lib);
        return params;
    }

    public static HashMap<String, Object> buildQualityEvent(String gameId, String pkg, String sessionId, String quality, boolean auto) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("package", pkg);
        params.put("session_id", sessionId);
        params.put("quality", quality);
        params.put("auto", auto);
        return params;
    }

    /** An event of the given type with nothing more. */
    public static HashMap<String, Object> createEvent(String type) {
        return com.garretix.easygame.net.ApiParams.typeEvent(type);
    }

    /** A tap on a game: its name and package, and the page when there is one. */
    public static HashMap<String, Object> createEventMap(String gameName, String pkg, String page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", gameName);
        params.put("package", pkg);
        if (page != null) {
            params.put("page", page);
        }
        return params;
    }

    /** A game's pay page: the game, and the item when one is chosen (else null). */
    public static HashMap<String, Object> gamePayParams(String gameName, String gameId, String payItem) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", gameName);
        params.put("game_id", gameId);
        if (payItem != null) {
            params.put("pay_item", payItem);
        }
        return params;
    }

    /** A game purchase: the item, how it is paid and its price. */
    public static HashMap<String, Object> payResultParams(String gameName, String gameId, String payItem,
                                                          com.garretix.easygame.bean.PayType payType, float price) {
        HashMap<String, Object> params = gamePayParams(gameName, gameId, payItem);
        params.put("pay_type", payType.name());
        params.put("price", price);
        return params;
    }

    /** A coin recharge: coins bought, price, result ("success", "fail", or "" when it starts), pay way. */
    public static HashMap<String, Object> buildPayParams(int coins, float price, String result,
                                                         com.garretix.easygame.bean.PayType payType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coins", coins);
        params.put("price", price);
        params.put("result", result);
        params.put("pay_type", payType.name());
        return params;
    }

    private static HashMap<String, Object> base(String type, String gameId, String pkg, String page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("game_id", gameId);
        params.put("package", pkg);
        params.put("page", page);
        return params;
    }
}
