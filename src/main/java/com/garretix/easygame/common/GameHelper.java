package com.garretix.easygame.common;

import com.garretix.easygame.bean.GameItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The games known to the app (GameCache) and, by game id, the records of games bought in this run.
 */
public class GameHelper {
    private static final GameHelper instance = new GameHelper();
    public final Map<String, GameRecord> records = new HashMap<>();

    public static GameHelper getInstance() {
        return instance;
    }

    public GameItem getGameItem(String gameId) {
        return GameCache.getInstance().getGame(gameId);
    }
}
