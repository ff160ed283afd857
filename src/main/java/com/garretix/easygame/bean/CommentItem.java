/*
 * A user comment with its author, time, score and up and down votes, read by Gson under several
 * alternative key names and passed between components as a Parcelable.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentItem implements Parcelable {
    /**
     * Gson fills id from "id" or "comment_id", so responses that use either key map to this one
     * field.
     */
    @SerializedName(value = "id", alternate = "comment_id")
    public String id;

    public String userid;

    @SerializedName(value = "comment", alternate = "content")
    public String comment;

    /**
     * 用户昵称
     */
    @SerializedName(value = "name", alternate = {"username", "user_nickname"})
    public String name;

    /**
     * 评论时间
     */
    public long timestamp;

    /**
     * 评分
     */
    public float score;

    public int thumn_up;

    public int thumn_down;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These eight writes and the eight reads in the Parcel constructor must keep the same
        // order and types (four strings, a long, a float, two ints), or later fields are read from
        // the wrong bytes.
        dest.writeString(this.id);
        dest.writeString(this.userid);
        dest.writeString(this.comment);
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.score);
        dest.writeInt(this.thumn_up);
        dest.writeInt(this.thumn_down);
    }

    public CommentItem() {
    }

    protected CommentItem(Parcel in) {
        this.id = in.readString();
        this.userid = in.readString();
        this.comment = in.readString();
        this.name = in.readString();
        // timestamp is read as a long and score as a float, matching writeLong and writeFloat;
        // mixing the widths would shift every field after them.
        this.timestamp = in.readLong();
        this.score = in.readFloat();
        this.thumn_up = in.readInt();
        this.thumn_down = in.readInt();
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
