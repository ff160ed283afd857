package com.garretix.easygame.bean;

import com.google.gson.a.c;

import java.util.List;

/**
 * Tag page: header fields plus the games listed under the tag.
 */
public class TagDetail {
    public String desc;
    public String image;
    public int list_size;
    public String type;

    @c(a = "title", b = "tag")
    public String title;

    @c(a = "subject")
    public String subjetcId;

    @c(a = "game_list")
    public List<GameItem> gameList;
}
