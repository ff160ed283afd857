package com.garretix.easygame.utils;

import com.garretix.easygame.common.TokenManager;

/**
 * Links of the game share page and of pages opened for the user.
 */
public class ShareUtils {

    /** The game's share page; withUser adds the device and user ids. */
    public static String getShareUrl(String gameId, boolean withUser) {
        return formatUrl(ClipboardUtils.SHARE_URL + "?gameid=" + gameId, withUser);
    }

    /** The url, with the device and user ids added when withUser. */
    public static String formatUrl(String url, boolean withUser) {
        if (!withUser || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "device_id=" + TokenManager.getInstance().getDeviceId()
                + "&userid=" + TokenManager.getInstance().getUserId();
    }
}
