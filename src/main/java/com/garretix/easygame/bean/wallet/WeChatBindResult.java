/*
 * Gson response model with a single string read from wechat_nickname.
 */
package com.garretix.easygame.bean.wallet;

import com.google.gson.annotations.SerializedName;

public class WeChatBindResult {

	/**
	 * 绑定微信号昵称
	 */
	@SerializedName("wechat_nickname")
	public String wechatNickname;
}
