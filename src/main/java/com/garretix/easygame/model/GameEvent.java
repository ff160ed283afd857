package com.garretix.easygame.model;

/**
 * Posted on EventBus when a logged-in play ends: whether it played and how long (ms).
 */
public class GameEvent {
    public final boolean played;
    public final long duration;

    public GameEvent(boolean played, long duration) {
        this.played = played;
        this.duration = duration;
    }
}
