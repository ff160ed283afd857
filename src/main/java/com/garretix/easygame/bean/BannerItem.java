/*
 * A banner entry mapped by Gson, where the JSON keys "game_id" and "image" fill item_id and
 * poster, and type and url map by their own names.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

public class BannerItem {
    public String type;
    public String url;

    @SerializedName("game_id")
    public String item_id;

    @SerializedName("image")
    public String poster;

    public BannerItem(String item_id, String poster) {
        this.item_id = item_id;
        this.poster = poster;
    }

    public BannerItem() {
    }
}
