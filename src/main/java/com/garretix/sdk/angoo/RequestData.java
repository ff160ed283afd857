/*
 * Mutable holder for one request's path, method, JSON body, callback, timeout, mode and cookie,
 * with no logic.
 */
package com.garretix.sdk.angoo;

import com.garretix.sdk.common.ApiRequester;

import org.json.JSONObject;

public class RequestData {
	public String path;
	public String method;
	public JSONObject body;
	public ApiRequester.Callback2 callback;
	public int timeout;
	/** 0 posts body to path, 1 gets path. */
	public int mode;
	public String cookie;
}
