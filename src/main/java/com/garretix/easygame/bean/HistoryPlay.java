/*
 * One play record: start time, play time and game id from JSON, plus a local flag.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryPlay {
    @SerializedName("start_time")
    public long lastTime;

    @SerializedName("play_time")
    public long duration;

    @SerializedName("game_id")
    public String gameId;

    /**
     * Gson skips transient fields, so isLocal is never read from or written to JSON and stays true
     * in objects Gson builds.
     */
    public transient boolean isLocal = true;
}
