package com.garretix.xphonesdk.view;

/**
 * One banner slot of MainActivity. Type 1: no app in the background, 2: a running process,
 * 3: a slot of the Pro version, 4: starting. For a process the getters hold what MainActivity
 * reads from them: subtitle the device id, desc the session, tag the package, packName the app's
 * icon, virtualId the app's name; expireTime is when the process was listed (epoch seconds) and
 * updateTime the seconds it had left then; closed once none are left.
 */
public class AppInfo {
    private final int type;
    private String subtitle;
    private String desc;
    private String tag;
    private String packName;
    private String virtualId;
    private long expireTime;
    private int updateTime;

    public AppInfo(int type) {
        this.type = type;
    }

    public AppInfo(String deviceId, String session, String pack, String icon, String appName, int ttl) {
        this(2);
        this.subtitle = deviceId;
        this.desc = session;
        this.tag = pack;
        this.packName = icon;
        this.virtualId = appName;
        this.expireTime = System.currentTimeMillis() / 1000;
        this.updateTime = ttl;
    }

    public int getType() {
        return type;
    }

    public boolean isClosed() {
        return updateTime <= 0;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    public String getPackName() {
        return packName;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
