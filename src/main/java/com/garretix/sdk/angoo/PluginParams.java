package com.garretix.sdk.angoo;

import org.json.JSONArray;

/**
 * Plugin settings: a url, a title and a JSON array of items.
 */
public class PluginParams {
	public String url;
	public String title;
	public JSONArray items;
}
