package com.garretix.easygame.bean.event;

import com.garretix.easygame.bean.GameItem;

import java.util.List;
import java.util.Map;

/**
 * Posted on EventBus when bookings change: the new booking states by game id, or the whole list
 * of booked games (items) when it was fetched anew.
 */
public class AppointmentStatusEvent {
    public final boolean changed;
    public final Map<String, Integer> deltaItems;
    public List<GameItem> items;

    public AppointmentStatusEvent(boolean changed, Map<String, Integer> deltaItems) {
        this.changed = changed;
        this.deltaItems = deltaItems;
    }
}
