/*
 * Exposes a native statistics reporter as a lazily created single instance: Init configures
 * channel, version, ids and upload flags, after which TrackEvent and AddStat pass events and
 * name/value stats to native code, and UnInit ends the session.
 */
package com.garretix.sdk.angoo;

import com.garretix.sdk.common.AppUtils;

public class QCSTATAgent {

	private static  QCSTATAgent instance = null;
	static{

		// Loads the native library from the absolute path AppUtils.getCachedName returns, the
		// first time the class is used.
		System.load(AppUtils.getCachedName());

	}
	public  static  QCSTATAgent getInstance(){
		if(instance == null){
			instance= new QCSTATAgent();

		}
		return instance;
	}


	/**
	 *
	 * Parameters:
	 * channel: 上报渠道
	 * version:  上报版本
	 * sdk_app_id: 使用Portal_ID
	 * unique_id: 登录时的用户id
	 * uploadFlags: 上报开关 (uLogUpload | uStatUpload)
	 */
	public int Init(String channel, String version, String unique_id, String sdk_app_id, int uploadFlags) {

		return QCSInit(channel, version, unique_id, sdk_app_id, uploadFlags);


	}

	public int UnInit() {

		return QCSUninit();
	}

	/**
	 *
	 * Parameters:
	 * szEvent ：字符串，自定义的事件关键词
	 */
	public int TrackEvent(String szEvent) {

		return QCSTrackEvent(szEvent);
	}



	/*
	 *传入属性名和属性值，通过字符串的形式传入。
	 */
	public int AddStat(String szStatName, String szStatValue) {

		return QCSAddStat(szStatName, szStatValue);
	}



	private native int QCSInit(String channel, String version, String unique_id, String sdk_app_id, int uLogUpload/*uLogUpload | uStatUpload*/);

	private native int QCSUninit();

	private native int QCSAddStat(String szStatName, String szStatValue);

	private native int QCSTrackEvent(String szEvent);

}
