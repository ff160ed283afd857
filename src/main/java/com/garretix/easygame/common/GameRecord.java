package com.garretix.easygame.common;

/**
 * A game bought while its play progress was unsaved: the progress is kept until expireTime (ms).
 */
public class GameRecord {
    public String gameId;
    public String session;
    public long expireTime;
}
