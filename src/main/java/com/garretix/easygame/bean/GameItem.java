package com.garretix.easygame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Game entry. The parcel order differs from the declaration order, so writeToParcel and the Parcel
 * constructor must list fields identically.
 */
public class GameItem implements Parcelable {
    public String type;

    /**
     * 视频预览
     */
    public String video;

    /**
     * 游戏名称
     */
    public String name;

    /**
     * 包名
     */
    @SerializedName("package")
    public String package_name;

    /**
     * 标签列表
     */
    public List<String> tags;

    /**
     * 开发商
     */
    @SerializedName(value = "factory", alternate = "developer")
    public String factory;

    @SerializedName(value = "favorite", alternate = "score")
    public String favorite;

    /**
     * 大图
     */
    @SerializedName(value = "thumb", alternate = "snapshot")
    public String thumb;

    /**
     * 是否支持下载
     */
    public boolean allow_download = true;

    /**
     * 是否需要登录
     */
    @SerializedName(value = "need_login", alternate = "login_require")
    public boolean need_login;

    /**
     * logo
     */
    @SerializedName(value = "logo", alternate = "icon")
    public String logo;

    /**
     * id
     */
    @SerializedName(value = "item_id", alternate = "game_id")
    public String item_id;

    /**
     * 喜欢数量
     */
    public int like_num;

    /**
     * 评论数量
     */
    @SerializedName(value = "comment", alternate = "comment_num")
    public String comment;

    /**
     * 是否喜欢
     */
    public boolean like;


    /**
     * 游戏简介
     */
    public Detail detail;


    public List<AchievementItem> achievements;

    /**
     * Cloud play of the game (VipPlayActivity): the device of its kept session, the end of its
     * play time (s since the epoch), whether it is being fixed, its state (2 disabled), whether it
     * has tip cards, whether the cloud app is asked for its own screenshot, its orientation and
     * clarity texts, its share name and size (bytes). Not in the parcel.
     */
    public String deviceId;
    public long timeLimit;
    public boolean fixing;
    public int status;
    public boolean hasCard;
    public boolean screenShot;
    public String orientationText;
    public Clarity clarity;
    public String shareName;
    public String sizeText;

    public static class Clarity {
        public String clarityName;
    }

    /**
     * Owned game (game box): the end of its bought service (s since the epoch, 0 never bought),
     * whether its trailer can be shown, its apk url, and the price of its service in play coins.
     * Booking: its state (1 booked), whether it is out already, when it comes out, how many
     * booked it, and its content page. Not in the parcel.
     */
    @SerializedName("expire_time")
    public long expireTime;
    @SerializedName("video_status")
    public int videoStatus;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("price_info")
    public PriceInfo priceInfo;
    @SerializedName("appoint_state")
    public int appointState;
    @SerializedName("on_shelf")
    public boolean onShelf;
    @SerializedName("online_time")
    public String onlineTime;
    @SerializedName("appointment_count")
    public int appointmentCount;
    @SerializedName("content_url")
    public String contentUrl;
    /** Ranked card (DiscoverGameAdapter mode 2): its name's colours ("#..,#..") and background image. Not in the parcel. */
    @SerializedName("color_theme")
    public String colorTheme;
    @SerializedName("bg_img")
    public String bgImg;
    /** Whether the game needs the cloud phone's dependencies when added to it (PlayTipDialog). Not in the parcel. */
    @SerializedName("need_deps")
    public boolean needDeps;

    public static class PriceInfo {
        public String price;
        @SerializedName("discount_price")
        public String discountPrice;
        public String discount;
    }

    /** Owned with play time left: expireTime (seconds) is still ahead. Unpaid games have none. */
    public boolean canPlay() {
        return expireTime * 1000 > System.currentTimeMillis();
    }

    /** The service was bought and has ended. */
    public boolean isExpired() {
        return expireTime > 0 && !canPlay();
    }

    public boolean isAppointed() {
        return appointState == 1;
    }

    public boolean isOnShelf() {
        return onShelf;
    }

    /** A trailer entry of a list rather than a game. */
    public boolean isVideo() {
        return "video".equals(type);
    }

    public GameItem() {
    }

    /**
     * Sets only id, name and logo. allow_download stays true, need_login false, and every list
     * null.
     */
    public GameItem(String item_id, String name, String logo) {
        this.item_id = item_id;
        this.logo = logo;
        this.name = name;
    }

    public GameItem(String video, String package_name, String name, String factory, String logo, String comment, int like_num, boolean like) {
        this.video = video;
        this.package_name = package_name;
        this.name = name;
        this.factory = factory;
        this.logo = logo;
        this.comment = comment;
        this.like_num = like_num;
        this.like = like;
    }

    /**
     * True only for a non-null, non-empty achievements list.
     */
    public boolean hasAchievement(){
        return achievements != null && achievements.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment);
        dest.writeString(this.factory);
        dest.writeString(this.favorite);
        dest.writeString(this.item_id);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.package_name);
        dest.writeString(this.video);
        dest.writeString(this.thumb);
        dest.writeString(this.type);
        dest.writeStringList(this.tags);
        dest.writeTypedList(this.achievements);
        // Each boolean travels as one byte. On reading, any nonzero byte becomes true.
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allow_download ? (byte) 1 : (byte) 0);
        dest.writeByte(this.need_login ? (byte) 1 : (byte) 0);
        dest.writeInt(this.like_num);
        // detail is written last and may be null, in which case readParcelable returns null.
        dest.writeParcelable(this.detail, flags);
    }

    /**
     * Must mirror writeToParcel field for field. A new field goes at the same position on both
     * sides.
     */
    protected GameItem(Parcel in) {
        this.comment = in.readString();
        this.factory = in.readString();
        this.favorite = in.readString();
        this.item_id = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
        this.package_name = in.readString();
        this.video = in.readString();
        this.thumb = in.readString();
        this.type = in.readString();
        this.tags = in.createStringArrayList();
        this.achievements= in.createTypedArrayList(AchievementItem.CREATOR);
        this.like = in.readByte() != 0;
        this.allow_download = in.readByte() != 0;
        this.need_login = in.readByte() != 0;
        this.like_num = in.readInt();
        this.detail = in.readParcelable(Detail.class.getClassLoader());
    }

    public static final Creator<GameItem> CREATOR = new Creator<GameItem>() {
        @Override
        public GameItem createFromParcel(Parcel source) {
            return new GameItem(source);
        }

        @Override
        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };

    /**
     * Equality depends on item_id alone and ignores all other fields. Two items whose item_id is
     * null count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        GameItem target = (GameItem) obj;
        if (item_id != null) {
            return item_id.equals(target.item_id);
        } else {
            return target.item_id == null;
        }
    }

    @Override
    public int hashCode() {
        return item_id != null ? item_id.hashCode() : 0;
    }
}
