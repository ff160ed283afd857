package com.garretix.easygame.adapter;

import com.garretix.easygame.bean.GameItem;

import kotlin.Pair;

/**
 * Whether a game's service is about to end, for the pay page's tip.
 */
public class PayTimeChecker {

    /**
     * (1, "2天后到期") when the service ends within 3 days, else (0, ""); singleLine joins the
     * game box's two-line tip.
     */
    public static Pair<Integer, String> check(GameItem item, boolean singleLine) {
        Pair<Integer, String> tip = GameStatusUtils.getStatusTip(item);
        if (tip.getFirst() != 0) {
            return new Pair<>(0, "");
        }
        return new Pair<>(1, singleLine ? tip.getSecond().replace("\n", "") : tip.getSecond());
    }
}
