package com.garretix.easygame.bean;

import com.google.gson.a.c;

public class HistoryPlay {
    @c(a = "start_time")
    public long lastTime;

    @c(a = "play_time")
    public long duration;

    @c(a = "game_id")
    public String gameId;

    /**
     * transient keeps this flag out of serialized data. New instances start with it set to true.
     */
    public transient boolean isLocal = true;
}
