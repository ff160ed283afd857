/*
 * A list of strings that Gson reads from "keyword_list" or "list".
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListString {
    @SerializedName(value = "keyword_list", alternate = "list")
    public List<String> list;
}
