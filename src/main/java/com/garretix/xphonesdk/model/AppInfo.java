/*
 * Carries the fields that describe one app to be added: its session, icon, name, package, cover
 * and a flag for whether it has dependencies. They are plain values set and read through getter
 * and setter pairs, with no checks on what is stored.
 */
package com.garretix.xphonesdk.model;

/**
 * The app HomeActivity was opened to add (StartActivity's favourite extras).
 */
public class AppInfo {
    private String session;
    private String packIcon;
    private String appName;
    private String packName;
    private String cover;
    private boolean hasDepends;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPackIcon() {
        return packIcon;
    }

    public void setPackIcon(String packIcon) {
        this.packIcon = packIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHasDepends(boolean hasDepends) {
        this.hasDepends = hasDepends;
    }
}
