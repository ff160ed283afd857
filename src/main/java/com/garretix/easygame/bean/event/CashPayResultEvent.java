package com.garretix.easygame.bean.event;

/**
 * The pay app's answer to a coin recharge, posted on EventBus: 0 done (to be checked with the
 * server), -2 cancelled, else failed.
 */
public class CashPayResultEvent {
    public int resultCode;

    public CashPayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
