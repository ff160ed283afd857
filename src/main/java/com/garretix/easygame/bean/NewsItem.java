/*
 * One news entry linked from a game's detail, carried as a Parcelable inside Detail's news list.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem implements Parcelable {
    public String info;
    public String link;
    public String source;
    /**
     * A boxed Long, so a missing timestamp stays null instead of becoming 0.
     */
    public Long timestamp;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeString(this.link);
        dest.writeString(this.source);
        // writeValue records a type marker with the value, so a null timestamp is written too and
        // readValue gives back null or a Long.
        dest.writeValue(this.timestamp);
        dest.writeString(this.title);
    }

    public NewsItem() {
    }

    protected NewsItem(Parcel in) {
        this.info = in.readString();
        this.link = in.readString();
        this.source = in.readString();
        this.timestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel source) {
            return new NewsItem(source);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
