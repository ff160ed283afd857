/*
 * Comment to post; Gson serializes the user id, game id and comment text under the keys userid,
 * game_id and comment.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;

public class PostComment {
    @SerializedName("userid")
    String uid;
    @SerializedName("game_id")
    String gameId;
    @SerializedName("comment")
    String comment;

    public PostComment(String uid, String gameId, String comment) {
        this.uid = uid;
        this.gameId = gameId;
        this.comment = comment;
    }
}
