package com.garretix.easygame.bean;

import com.google.gson.a.c;
import com.google.gson.o;

import java.util.List;

/**
 * Category block. Here list_size is an int, while SubjectItem keeps list_size as a String.
 */
public class CategoryItem {
    public String title;
    public String type;
    public String desc;
    public String icon;
    public String pkg_size;
    public String developer;
    @c(a = "package")
    public String pkg_name;
    @c(a = "object_id")
    public String id;
    public String image;
    public int list_size;

    @c(a = "object_list", b = "game_list")
    public List<o> list;
}
