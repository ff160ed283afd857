/*
 * A response that carries one Detail, read from "game_detail" or "content", on top of the fields
 * of BaseResponse.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;
import com.garretix.easygame.base.BaseResponse;

public class Details extends BaseResponse{
    @SerializedName(value = "game_detail", alternate = "content")
    public Detail detail;
}
