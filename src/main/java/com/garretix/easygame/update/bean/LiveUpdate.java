/*
 * Gson-mapped server description of one app update: version, download URL, MD5, description,
 * version-code range and update type. The user type flags are bits, so UserType_All is 1|2|4 = 7.
 * getUpdateType converts the integer updateType field with UpdateType.valueOf and also sets
 * userType back to UserType_All.
 */
package com.garretix.easygame.update.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveUpdate {

    static public final int UserType_Ordinary   = 1;   //普通用户
    static public final int UserType_Vip        = 2;   //vip会员
    static public final int UserType_SVip       = 4;   //超级会员
    static public final int UserType_All        = UserType_Ordinary | UserType_Vip | UserType_SVip;

    @SerializedName("ver")
    @Expose
    public String ver;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("md5")
    @Expose
    public String md5;
    @SerializedName("desc")
    @Expose
    public String desc;
    @SerializedName("minVer")
    @Expose
    public String minVer;
    @SerializedName("maxVer")
    @Expose
    public String maxVer;
    @SerializedName("channel")
    @Expose
    public String channel = "";

    @SerializedName("minVerCode")
    @Expose
    public int minVerCode;
    @SerializedName("maxVerCode")
    @Expose
    public int maxVerCode;

    @SerializedName("userType")
    @Expose
    public int userType = UserType_All;
    @SerializedName("updateType")
    @Expose
    public int uType = 0;

    public void debugUpdate() {
    }

    public UpdateType getUpdateType() {
        userType = UserType_All;
        return UpdateType.valueOf(uType);
    }
}
