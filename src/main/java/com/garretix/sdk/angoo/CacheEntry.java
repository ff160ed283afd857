/*
 * Mutable record of public string and int fields, with no methods or checks.
 */
package com.garretix.sdk.angoo;

public class CacheEntry {
	public String name;
	public int port;
	public String ip;
	public int level;
	public String codec;
	public String url;
	public String speedTestHost;
	public int speedTestPort;
	public String propResolution;
	public String section;
}
