package com.garretix.easygame.common;

/**
 * The last cloud play of a game: its session, when it started and ended, and the play time left
 * (ms) when it ended. Kept by GameFixState.RecordStore so a play can come back to its session.
 */
public class PlayGameRecord {
    public String packageName;
    public String sessionId;
    public long startTime;
    public long exitTime;
    public long remainTime;
}
