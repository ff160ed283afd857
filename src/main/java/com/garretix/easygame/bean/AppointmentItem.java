package com.garretix.easygame.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the booking page (AppointmentInfoAdapter): 0 the game's head, 1 its content page,
 * 2 the booking row.
 */
public class AppointmentItem implements MultiItemEntity {
    private final int itemType;
    public GameItem gameItem;

    public AppointmentItem(int itemType, GameItem gameItem) {
        this.itemType = itemType;
        this.gameItem = gameItem;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
