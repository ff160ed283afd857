/*
 * Public fields describing a live entry, including a snapshot URL and play time.
 */
package com.garretix.sdk.angoo;

public class LiveItem{
    public boolean isVertical;
    public String name;
    public int id;
    public String snap_url;
    public int play_time;
}
