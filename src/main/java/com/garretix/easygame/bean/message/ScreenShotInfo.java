package com.garretix.easygame.bean.message;

/**
 * Sent to the cloud app with the "screen_shot" client message: who asks and whether screenshots
 * are on for the game.
 */
public class ScreenShotInfo {
    public String token;
    public String deviceId;
    public boolean enabled;
}
