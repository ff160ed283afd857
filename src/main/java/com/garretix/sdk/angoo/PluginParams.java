/*
 * Mutable record of strings plus an org.json array and object, without methods.
 */
package com.garretix.sdk.angoo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginParams {
	public String url;
	public String title;
	public JSONArray items;
	public String packName;
	public String serviceName;
	public JSONObject params;
}
