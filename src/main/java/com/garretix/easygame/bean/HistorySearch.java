/*
 * A past search: its text and an int type, with equality by text only and a Parcelable form for
 * passing lists between components.
 */
package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistorySearch implements Parcelable {
    public String data;
    public int type;

    public HistorySearch() {
    }

    public HistorySearch(String data, int type) {
        this.data = data;
        this.type = type;
    }

    /**
     * Prints as {data:'abc', type:1}, a compact form for logs.
     */
    @Override
    public String toString() {
        return "{data:'" + data + "', type:" + type + "}";
    }

    /**
     * Only data is compared, so ("abc", 1) equals ("abc", 2); list lookups such as contains or
     * remove treat two searches with the same text as one, whatever their type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        HistorySearch historySearch = (HistorySearch) obj;
        return data.equals(historySearch.data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads data then type, the same order as these writes.
        dest.writeString(this.data);
        dest.writeInt(this.type);
    }

    protected HistorySearch(Parcel in) {
        this.data = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<HistorySearch> CREATOR = new Parcelable.Creator<HistorySearch>() {
        @Override
        public HistorySearch createFromParcel(Parcel source) {
            return new HistorySearch(source);
        }

        @Override
        public HistorySearch[] newArray(int size) {
            return new HistorySearch[size];
        }
    };
}
