/*
 * Base request body that Gson writes as userid and device_id. The no-arg constructor fills both
 * from the TokenManager singleton, and subclasses reach it through their implicit super() call;
 * the two-arg constructor takes both values as given.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;
import com.garretix.easygame.common.TokenManager;

public class BasePost {
	@SerializedName("userid")
	public String uid;
	@SerializedName("device_id")
	public String did;

	public BasePost() {
		uid = TokenManager.getInstance().getUserId();
		did = TokenManager.getInstance().getDeviceId();
	}

	public BasePost(String uid, String did) {
		this.uid = uid;
		this.did = did;
	}
}
