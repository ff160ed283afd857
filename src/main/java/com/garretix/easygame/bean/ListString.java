package com.garretix.easygame.bean;

import com.google.gson.a.c;

import java.util.List;

/**
 * Holds a list of keyword strings. The list starts null.
 */
public class ListString {
    @c(a = "keyword_list", b="list")
    public List<String> list;
}
