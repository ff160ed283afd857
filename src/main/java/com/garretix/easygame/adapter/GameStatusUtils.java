package com.garretix.easygame.adapter;

import com.garretix.easygame.bean.GameItem;

import kotlin.Pair;

/**
 * The state of an owned game's service with its tip text, as GameItemAdapter.getExpireStatus has it.
 */
public class GameStatusUtils {

    public static Pair<Integer, String> getStatusTip(GameItem item) {
        return GameItemAdapter.getExpireStatus(item, false);
    }
}
