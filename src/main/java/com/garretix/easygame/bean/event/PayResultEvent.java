package com.garretix.easygame.bean.event;

/**
 * The pay app's answer to a game purchase, posted on EventBus: 0 done (to be checked with the
 * server), -2 cancelled, else failed.
 */
public class PayResultEvent {
    public int resultCode;

    public PayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
