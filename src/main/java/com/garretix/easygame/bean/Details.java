package com.garretix.easygame.bean;

import com.google.gson.a.c;
import com.garretix.easygame.base.BaseResponse;

/**
 * Response carrying one Detail on top of the BaseResponse fields.
 */
public class Details extends BaseResponse{
    @c(a="game_detail", b="content")
    public Detail detail;
}
