package com.garretix.easygame.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Share link of a game and reading a game's screen orientation.
 */
public class ClipboardUtils {
    /** The game share page (the same page DialogUtil.showShareDialog links). */
    public static final String SHARE_URL = "https://share.example/share_game/share.html";

    /**
     * 0 for a landscape game ("横屏" in its orientation text), 1 otherwise, as the play extras
     * "orientation" are given elsewhere.
     */
    public static int parseOrientation(String text) {
        return text != null && text.contains("横") ? 0 : 1;
    }

    /** Height in px of the system navigation bar, 0 where there is none. */
    public static int navigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
