/*
 * A row for a sectioned, multi-type RecyclerView list built on BaseRecyclerViewAdapterHelper: a
 * header row or a typed content row carrying an item, with its view type given by getItemType.
 */
package com.garretix.easygame.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class SectionMultiFindItem<T> extends SectionMultiEntity<T> implements MultiItemEntity{
    /**
     * View type codes an adapter can switch on; a row gets one through the constructors that take
     * itemType.
     */
    public static final int TEXT = 1;
    public static final int SINGLE_SUBJECT_IMAGE = 2;
    public static final int IMG_TEXT = 3;
    public static final int H_TEXT = 4;
    public static final int SUBJECT_IMAGE_LIST = 5;
    public static final int GAME = 6;
    public static final int URL = 7;
    public static final int GAME_ALPHA = 8;
    public static final int GAME_BETA = 9;
    public static final int GAME_GAMA = 10;
    public static final int GAME_HOT = 11;
    public static final int TAG_LIST = 12;
    public static final int TAG_GROUP = 13;
    public static final int GAME_XPHONE_GAME = 14;
    public   T item;
    private  int itemType;
    public   boolean isMore;
    public   int position;

    /**
     * A header row: the parent keeps the header text, and isMore flags the header for a "more"
     * entry; itemType stays 0.
     */
    public SectionMultiFindItem(boolean isHeader, String header,boolean isMore) {
        super(isHeader, header);
        this.isMore=isMore;
    }

    /**
     * A content row: the payload goes to the parent and to item, so it can be read through either.
     */
    public SectionMultiFindItem(int itemType, T layoutResResID) {
        super(layoutResResID);
        this.item=layoutResResID;
        this.itemType = itemType;
    }
    /**
     * Like the two-argument form, but it also sets the inherited header text and the row's
     * position.
     */
    public SectionMultiFindItem(int itemType,String header,T layoutResResID,int position) {
        super(layoutResResID);
        this.item=layoutResResID;
        this.header=header;
        this.itemType = itemType;
        this.position=position;
    }

    /**
     * Leaves itemType at 0, which matches none of the constants above.
     */
    public SectionMultiFindItem(T t) {
        super(t);
    }

    public int getItemType() {
        return itemType;
    }
}
