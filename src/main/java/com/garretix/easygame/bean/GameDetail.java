package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A game's detail (0/app/game/{id}) as the booking page reads it: its header image, and the key
 * of its trailer list when it has one.
 */
public class GameDetail {
    public String background;
    @SerializedName("video_key")
    public String videoKey;
}
