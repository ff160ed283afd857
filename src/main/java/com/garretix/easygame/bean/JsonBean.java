/*
 * A string payload kept under a key, with an optional time it was added; the two-argument
 * constructor leaves addTime at 0.
 */
package com.garretix.easygame.bean;

public class JsonBean {
    public String key;
    public String data;
    public long addTime;

    public JsonBean(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public JsonBean(String key, String data, long addTime) {
        this.key = key;
        this.data = data;
        this.addTime = addTime;
    }

}
