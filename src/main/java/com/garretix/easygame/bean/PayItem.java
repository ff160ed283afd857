package com.garretix.easygame.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * A service duration of a game on sale. price is in the pay type's unit (coins for play coins),
 * bigPrice the price before the offer. The item type is 1 for the selected row, else 0.
 */
public class PayItem implements MultiItemEntity {
    public String id;
    public PayType type = PayType.TYPE_PLAY_COIN;
    @SerializedName("play_time")
    public String playTime;
    public String desc;
    public float price;
    /** The price as the list shows it beside the coins, e.g. "约￥18". */
    @SerializedName("price_text")
    public String priceText;
    @SerializedName("big_price")
    public float bigPrice;
    public String tag;
    @SerializedName("default")
    public boolean isDefault;
    public transient int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
