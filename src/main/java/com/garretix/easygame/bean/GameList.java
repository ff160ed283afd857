/*
 * Wraps one game list, which Gson reads from any of four keys, so feed, liked and history
 * responses share this type.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameList {
    @SerializedName(value = "game_list", alternate = {"feed_list", "like_list", "history_list"})
    public List<GameItem> game_list;
}
