package com.garretix.easygame.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A coin recharge option: price in yuan for coins, plus bonus coins. icon is a drawable the page
 * sets; selected (1 or 0) is also the item type, which picks the row layout.
 */
public class CashPayItem implements MultiItemEntity {
    public String id;
    public float price;
    public int coins;
    public int bonus;
    public transient int icon;
    public transient int selected;

    @Override
    public int getItemType() {
        return selected;
    }
}
