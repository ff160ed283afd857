/*
 * Gson response for a gift claim, holding whether it was the first claim and how many coins it
 * added.
 */
package com.garretix.easygame.bean;

import com.google.gson.annotations.SerializedName;

public class GetGiftsResult {
	/**
	 * 是否是第一次领取礼包
	 */
	@SerializedName("is_first_binding")
	public boolean isFirstBinding;
	/**
	 * 增加游戏币
	 */
	@SerializedName("add_play_coin")
	public int  addCoins;
}
