package com.garretix.easygame.bean.event;

/**
 * Posted on EventBus when a game is liked (true) or unliked.
 */
public class LikeEvent {
    public final boolean liked;

    public LikeEvent(boolean liked) {
        this.liked = liked;
    }
}
