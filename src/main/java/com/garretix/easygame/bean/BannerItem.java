package com.garretix.easygame.bean;

import com.google.gson.a.c;

/**
 * Banner entry. The two-argument constructor leaves type and url null.
 */
public class BannerItem {
    public String type;
    public String url;

    @c(a = "game_id")
    public String item_id;

    @c(a = "image")
    public String poster;

    public BannerItem(String item_id, String poster) {
        this.item_id = item_id;
        this.poster = poster;
    }

    public BannerItem() {
    }
}
