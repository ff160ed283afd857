package com.garretix.easygame.bean;

/**
 * A way to pay a recharge, as offered in the pay-way dialog.
 */
public class PayWay {
    public int icon;
    public String title;
    public PayType type;

    public PayWay(int icon, String title, PayType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }
}
