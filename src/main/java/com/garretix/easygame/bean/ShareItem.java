/*
 * A share target with a tag, title and drawable resource id, and a helper that builds the list
 * from parallel resource arrays.
 */
package com.garretix.easygame.bean;

import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {
    public String tag;
    public String title;
    public int icon;

    public ShareItem() {

    }

    public ShareItem(String tag, String title, int icon) {
        this.tag = tag;
        this.title = title;
        this.icon = icon;
    }


    /**
     * Builds one item per title, taking tag i and resource i from the same index, so tags and
     * drawable need at least as many entries as titles; getResourceId gives -1 where index i has
     * no resource. The TypedArray is recycled here, so callers must not use it afterwards.
     */
    public static List<ShareItem> initShareList(String[] tags, String[] titles, TypedArray drawable) {
        List<ShareItem> shareItemList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            shareItemList.add(new ShareItem(tags[i], titles[i], drawable.getResourceId(i, -1)));
        }
        drawable.recycle();
        return shareItemList;
    }
}
