/*
 * Request body adding invitation, from and ts to BasePost's ids; ts stays 0 unless assigned.
 */
package com.garretix.easygame.bean.postbean;

import com.google.gson.annotations.SerializedName;

public class InviteReach extends BasePost {
	@SerializedName("invitation")
	public String invitation;
	@SerializedName("from")
	public String from;
	@SerializedName("ts")
	public long ts;
}
