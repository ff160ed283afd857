package com.garretix.easygame.adapter;

import com.garretix.easygame.bean.GameItem;

import kotlin.Pair;

/**
 * The state of an owned game's service (GameItem.expireTime) with its tip text.
 */
public class GameItemAdapter {
    private static final long DAY = 24 * 3600L;
    /** Days the game's progress is kept after its service ends (game_manager_to_box_tip_content). */
    private static final int KEEP_DAYS = 7;

    /**
     * 3 never bought (locked, no tip); 2 ended over KEEP_DAYS ago (progress cleared); 1 ended;
     * 0 ends within 3 days; -1 running. The tips are split over two lines for the box cell. The
     * flag is passed as the game manager has it; the state and tip are the same either way.
     */
    public static Pair<Integer, String> getExpireStatus(GameItem item, boolean flag) {
        if (item.expireTime <= 0) {
            return new Pair<>(3, "");
        }
        long left = item.expireTime - System.currentTimeMillis() / 1000;
        if (left <= -KEEP_DAYS * DAY) {
            return new Pair<>(2, "进度\n已清除");
        }
        if (left <= 0) {
            return new Pair<>(1, "已\n过期");
        }
        if (left <= 3 * DAY) {
            return new Pair<>(0, (left + DAY - 1) / DAY + "天后\n到期");
        }
        return new Pair<>(-1, "");
    }
}
