/*
 * Keeps a process-wide map of CacheEntry objects keyed by their ip field. The map is reached
 * through a lazily created singleton whose constructor starts it empty.
 */
package com.garretix.sdk.common;

import com.garretix.sdk.angoo.CacheEntry;

import java.util.HashMap;

public class ItemCache {

    private static ItemCache instance = null;

    private boolean initialized = false;
    private HashMap<String, CacheEntry> items = null;

    private ItemCache() {
        reset();
    }

    public static ItemCache getInstance() {
        if (instance == null) {
            instance = new ItemCache();
        }

        return instance;
    }

    private boolean reset() {
        if (items != null) {
            items.clear();
        } else {
            items = new HashMap<String, CacheEntry>();
        }

        initialized = true;
        return initialized;
    }

    /**
     * Stores under item.ip, so an entry with the same ip replaces the earlier one; get must be
     * given that ip string.
     */
    public void put(CacheEntry item) {
        items.put(item.ip, item);
    }

    public CacheEntry get(String judWord) {
        return items.get(judWord);
    }
}
