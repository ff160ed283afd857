/*
 * A tag or subject page: its texts, image, size and the games under it.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagDetail {
    public String desc;
    public String image;
    public int list_size;
    public String type;

    @SerializedName(value = "title", alternate = "tag")
    public String title;

    /**
     * Read from the JSON key "subject".
     */
    @SerializedName("subject")
    public String subjetcId;

    @SerializedName("game_list")
    public List<GameItem> gameList;
}
