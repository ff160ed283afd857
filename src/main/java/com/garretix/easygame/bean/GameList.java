package com.garretix.easygame.bean;

import com.google.gson.a.c;

import java.util.List;

public class GameList {
    /**
     * Holds one list of games. The list starts null.
     */
    @c(a="game_list", b={"feed_list", "like_list", "history_list"})
    public List<GameItem> game_list;
}
