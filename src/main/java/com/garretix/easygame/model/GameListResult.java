package com.garretix.easygame.model;

import com.garretix.easygame.bean.GameItem;

import java.util.List;

/**
 * A list of games as the game views receive it.
 */
public class GameListResult {
    public List<GameItem> games;
    /** Their total play time (s). */
    public long duration;
}
