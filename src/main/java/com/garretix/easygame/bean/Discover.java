/*
 * Gson target for the discovery page: banners, categories, subjects and tag names.
 */
package com.garretix.easygame.bean;

import java.util.List;

public class Discover {
    public List<BannerItem> banners;
    public List<CategoryItem> category_list;
    public List<SubjectItem> subject_list;
    public List<String> tag_list;
}
