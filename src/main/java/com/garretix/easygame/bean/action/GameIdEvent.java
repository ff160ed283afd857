package com.garretix.easygame.bean.action;

/**
 * The game a request was about, handed to the view when it succeeded.
 */
public class GameIdEvent {
    public final String gameId;

    public GameIdEvent(String gameId) {
        this.gameId = gameId;
    }
}
