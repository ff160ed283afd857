/*
 * Holder for a Wi-Fi network's SSID, BSSID, frequency and level, which can be filled through
 * either constructor.
 */
package com.garretix.easygame.bean.postbean;

public class WiFiShortInfo {
	public String SSID;
	public String BSSID;
	public int frequency;
	public int level;

	public WiFiShortInfo() {
	}

	public WiFiShortInfo(String SSID, String BSSID, int frequency, int level) {
		this.SSID = SSID;
		this.BSSID = BSSID;
		this.frequency = frequency;
		this.level = level;
	}

	/**
	 * Two entries are equal when their SSIDs match or their BSSIDs match, and a null field on this
	 * side never matches. For example, ("a","b") equals both ("a","c") and ("z","b"), while
	 * frequency and level are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof WiFiShortInfo) {
			WiFiShortInfo i = (WiFiShortInfo) obj;
			return (this.SSID != null && this.SSID.equals(i.SSID)) ||
					(this.BSSID != null && this.BSSID.equals(i.BSSID));
		} else {
			return false;
		}
	}
}
