package com.garretix.easygame.bean.event;

/**
 * Posted on the event bus when the number of unread customer-service messages changes.
 */
public class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
