/*
 * One discovery category or card as Gson reads it: display texts, package data, an id taken from
 * "object_id", and a list of entries left as raw JSON.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.List;

public class CategoryItem {
    public String title;
    public String type;
    public String desc;
    public String icon;
    public String pkg_size;
    public String developer;
    @SerializedName("package")
    public String pkg_name;
    @SerializedName("object_id")
    public String id;
    public String image;
    /** One background colour, or two comma-separated ones for a gradient. */
    public String resolution;
    public int list_size;

    /**
     * The entries stay as JsonObject so each can be parsed later into whatever type the category
     * holds; Gson accepts either key name for the list.
     */
    @SerializedName(value = "object_list", alternate = "game_list")
    public List<JsonObject> list;
}
