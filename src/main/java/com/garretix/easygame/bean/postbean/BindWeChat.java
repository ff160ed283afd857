/*
 * Request body adding wechat_code; its constructor implicitly runs BasePost's no-arg constructor,
 * so uid and did come from TokenManager.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;

public class BindWeChat extends BasePost {
	@SerializedName("wechat_code")
	public String wechatCode;

	public BindWeChat(String wechatCode) {
		this.wechatCode = wechatCode;
	}
}
