/*
 * Holds one play entry's key, play address and timestamps for PlayInfoCache.
 */
package com.garretix.easygame.common;

public class PlayInfo {
    public String key;

    //点播地址
    public String playUrl;

    public long startTime;

    //更新时间
    public long updateTime;

    public long lastAccessTime;
}
