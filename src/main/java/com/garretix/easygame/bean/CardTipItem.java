package com.garretix.easygame.bean;

/**
 * One tip card of the cold-start loading screen: a title and a drawable or string resource.
 */
public class CardTipItem {
    public String title;
    public int content;

    public CardTipItem(String title, int content) {
        this.title = title;
        this.content = content;
    }
}
