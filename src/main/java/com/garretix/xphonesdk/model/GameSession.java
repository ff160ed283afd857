package com.garretix.xphonesdk.model;

/**
 * The app running on the user's cloud device, as HomeActivity shows and plays it.
 */
public class GameSession {
    private final String virtualId;
    private final String session;
    private final String packName;
    private final String appName;
    private final String gameLogo;
    private final String coverUrl;

    public GameSession(String virtualId, String session, String packName, String appName, String gameLogo, String coverUrl) {
        this.virtualId = virtualId;
        this.session = session;
        this.packName = packName;
        this.appName = appName;
        this.gameLogo = gameLogo;
        this.coverUrl = coverUrl;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public String getSession() {
        return session;
    }

    public String getPackName() {
        return packName;
    }

    public String getAppName() {
        return appName;
    }

    public String getGameLogo() {
        return gameLogo;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The lite server lists no screenshot address, so HomeActivity shows the cover.
     */
    public String getScreenshotUrl() {
        return null;
    }
}
