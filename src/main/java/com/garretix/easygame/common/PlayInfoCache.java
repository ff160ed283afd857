/*
 * Keeps recent PlayInfo entries in an LruCache keyed by PlayInfo.key, with a list of the same keys
 * in order of their last put so the oldest can be found. Every put writes the whole cache to the
 * database as Gson JSON under "play_info"; the constructor reads that row back once and then
 * deletes it. isExpired ages single entries by their updateTime, while clearIfTimeout drops
 * everything once puts have stopped for more than 60 on DeviceUtil.currentTimeSeconds's clock.
 */
package com.garretix.easygame.common;

import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garretix.easygame.bean.JsonBean;
import com.garretix.easygame.database.dao.JsonDataDao;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.sdk.common.Logger;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class PlayInfoCache {
    /**
     * Read when the LruCache field is built, so changing it later affects only isFull.
     */
    public static int  maxSize = 5;
    LruCache<String, PlayInfo> cache = new LruCache<>(maxSize);
    LinkedList<String> keys = new LinkedList<>();

    private static final PlayInfoCache instance = new PlayInfoCache();

    //上一次存入的时间
    private long lastUpdateTime;

    private PlayInfoCache() {
        //db cache
        JsonDataDao jsonDataDao = new JsonDataDao(AppContext.getContext());
        JsonBean cacheData = jsonDataDao.findByKey("play_info");
        if(cacheData != null){
            Gson gson = new Gson();
            Type type = new TypeToken<LruCache<String, PlayInfo>>(){}.getType();
            cache = gson.fromJson(cacheData.data, type);
            Logger.debug("PlayInfoHelper", "db cache : " + cacheData.data);
            jsonDataDao.deleteByKey("play_info");
        }
    }

    public static PlayInfoCache getInstance(){
        return instance;
    }

    public void put(PlayInfo playInfo ) {
        cache.put(playInfo.key, playInfo);
        // Removing before adding moves a re-put key to the end, keeping each key once and the list
        // ordered oldest first.
        keys.remove(playInfo.key);
        keys.add(playInfo.key);
        lastUpdateTime = DeviceUtil.currentTimeSeconds();
        //存入数据库
        JsonDataDao jsonDataDao = new JsonDataDao(AppContext.getContext());
        JsonBean cacheData = new JsonBean("play_info", new Gson().toJson(cache));
        jsonDataDao.save(cacheData);
        Logger.debug("PlayInfoHelper", "insert to db");
    }

    public void remove(String key) {
        cache.remove(key);
        keys.remove(key);
    }

    public void removeOldest(){
        // Needs at least one tracked key, since getOldestKey and remove(0) both read the head of
        // the list.
        cache.remove(getOldestKey());
        keys.remove(0);
    }

    public PlayInfo getPlayInfo(String  key) {
        return cache.get(key);
    }

    public boolean isExpired(String  key){
        // updateTime is compared with epoch milliseconds: an entry updated 60,000 ms ago is
        // expired and one updated 59,999 ms ago is not; an unknown key reads as 0 and so counts as
        // expired.
        return System.currentTimeMillis() - getUpdateTime(key) >= 60 * 1000;
    }

    public long getUpdateTime(String key){
        return cache.get(key) == null ? 0: cache.get(key).updateTime;
    }

    public String getPlayUrl(String key){
        return cache.get(key) == null ? null : cache.get(key).playUrl;
    }

    public String getOldestKey(){
        return keys.get(0);
    }

    public boolean isFull(){
        // Reports full one below maxSize, e.g. once 4 keys are tracked when maxSize is 5.
        return keys.size() >= maxSize - 1;
    }

    public String getOldestPlayUrl(){
        return getPlayUrl(keys.get(0));
    }

    public void clearIfTimeout(){
        if(DeviceUtil.currentTimeSeconds() - lastUpdateTime > 60){
            if(cache != null){
                cache.evictAll();
                Logger.debug("PlayInfoHelper", "clear play info cache cause all game is timeout");
            }
            if(keys != null){
                keys.clear();
            }
        }
    }

}
