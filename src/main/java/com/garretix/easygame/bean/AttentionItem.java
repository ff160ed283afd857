/*
 * A followed developer: its icon, name, info text and a float favourite value, filled through the
 * four-argument constructor or field by field after the empty one.
 */
package com.garretix.easygame.bean;

public class AttentionItem {
    public String factoryIcon;
    public String factoryName;
    public String factoryInfo;

    public float favValue;

    public AttentionItem(String factoryIcon, String factoryName, String factoryInfo, float favValue) {
        this.factoryIcon = factoryIcon;
        this.factoryName = factoryName;
        this.factoryInfo = factoryInfo;
        this.favValue = favValue;
    }

    public AttentionItem() {
    }
}
