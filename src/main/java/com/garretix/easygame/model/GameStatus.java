package com.garretix.easygame.model;

/**
 * The server's answer to starting a game: its code (0 for success), message and session.
 */
public class GameStatus {
    private final int code;
    private final String message;
    private final String sessionId;

    public GameStatus(int code, String message, String sessionId) {
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }
}
