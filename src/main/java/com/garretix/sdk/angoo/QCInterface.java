/*
 * Public entry point of the SDK, reached through a lazily created singleton. Almost every method
 * forwards directly to the CloudStreamManager singleton: init, starting, attaching, detaching and
 * closing apps, speed tests, quality changes, messages and system keys. A few go elsewhere: debug
 * mode and last action time use PlaybackMetrics, video tracking statistics come from
 * QCVideoAnalyser's static methods, and storeVideo writes preferences. The class itself holds no
 * state besides the singleton reference, so call order is whatever CloudStreamManager requires,
 * with init expected before the session calls and uninit releasing the manager.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;

import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.common.PrefsUtil;

import java.util.ArrayList;

public class QCInterface {
	private static QCInterface instance = null;
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the check is
	 * not synchronised.
	 */
	public static QCInterface getInstance() {
		if(instance == null)
			instance = new QCInterface();
		return instance;
	}

	/**
	 * Turns PlaybackMetrics collection on or off.
	 */
	public void setDebug(boolean b){
		PlaybackMetrics.getInstance().setActive(b);
	}

	public void init(String appid, String secret, Context context, QCIListener listener){
		CloudStreamManager.getInstance().init(appid,secret,context,listener);
	}

	/**
	 * All arguments, including the activity and listener, are passed through unchanged; results
	 * arrive on the CallbackEvent methods, not as a return value.
	 */
	public void startApp(boolean hor,
						 String raw_id,
						 PluginParams iup,
						 QCIDefinition definition,
						 String app_name,
						 boolean is_resume,
						 boolean show_nav,
						 boolean show_progress_bar,
						 String key,
						 Activity ac,
						 CallbackEvent listener){
		CloudStreamManager.getInstance().startApp(hor, raw_id, iup, definition, app_name, is_resume, show_nav, show_progress_bar, key, ac, listener);
	}

	public void closeApp(String ss, String would_auth, String sign_data, CallbackEvent listener){
		CloudStreamManager.getInstance().closeApp(ss, would_auth, sign_data, listener);
	}

	public void detachApp(long si,CallbackEvent listener){
		CloudStreamManager.getInstance().detachApp(si, listener);
	}

	public void attachApp(String ss,
						  String device_id,
						  QCIDefinition definition,
						  String appName,
						  boolean hor,
						  Activity ac,
						  CallbackEvent listener){
		CloudStreamManager.getInstance().attachApp(ss, device_id, definition, appName, hor, ac, listener);
	}

	/**
	 * Starts a status timer in the manager that reports through the given callback.
	 */
	public void getNetInfo(InfoCallback callback){
		CloudStreamManager.getInstance().startStatusTimer(callback);
	}

	public void speedTest(SpeedTest tests,Activity activity){
		CloudStreamManager.getInstance().startSpeedTest(tests,activity);
	}
	public void setSpeedTestInfo(String ip,int port,String secret)
	{
		CloudStreamManager.getInstance().setSpeedTestParams(ip,port,secret);
	}
	/**
	 * Ends a speed test by stopping the manager's player.
	 */
	public void stop_speedTest(){
		CloudStreamManager.getInstance().stopPlayer();
	}

	public boolean setVideoQuality(QCIDefinition definition){
		return CloudStreamManager.getInstance().changeQuality(definition);
	}

	public void sendClientMsg(String app_name, String response, int status, SendMsgCallback callback){
		CloudStreamManager.getInstance().sendMessage(app_name, response, status, callback);
	}

	public boolean sendBackKey(){
		return CloudStreamManager.getInstance().requestKeyframe();
	}

	/**
	 * Home is sent as system key code 1, menu as code 2.
	 */
	public boolean sendHomeKey(){
		return CloudStreamManager.getInstance().sendSystemKey(1);
	}

	public boolean sendMenuKey(){
		return CloudStreamManager.getInstance().sendSystemKey(2);
	}

	/**
	 * Releases the manager; the QCInterface singleton itself is kept.
	 */
	public void uninit(){
		CloudStreamManager.getInstance().release();
	}

	/***
	 * 返回最后按键时间
	 */
	public long getLastActionTime(){
		// Reads PlaybackMetrics' video start time.
		return PlaybackMetrics.getInstance().getVideoStartTime();
	}

	public void reSetUDTData() {
		CloudStreamManager.getInstance().bindSurface();
	}

	public void reSetUDTDataForTestSpeed() {
		CloudStreamManager.getInstance().refreshSurface();
	}

	public double getReceiveRate(){
		return CloudStreamManager.getInstance().getPlayerPosition();
	}

	/**
	 * 测试网速时候返回丢包率
     */
	public int getPktLosForTestSpeed(){
		return CloudStreamManager.getInstance().getPacketLoss();
	}

	public long getPktRecvForTestSpeed(){
		return CloudStreamManager.getInstance().getLatency();
	}

	public double getRttForTestSpeed(){
		return CloudStreamManager.getInstance().getDownloadSpeed();
	}

	public double getRateForTestSpeed(){
		return CloudStreamManager.getInstance().getUploadSpeed();
	}

	/**
	 * 存储视频
	 * @param b  true open   false close
	 * @param time video duration
     */
	public void storeVideo(Context ctx,boolean b,int time){
		// Writes the on/off flag and the duration under the keys "store_video" and
		// "store_video_duration"; nothing here reads them back.
		PrefsUtil.putBoolean(ctx,"store_video",b);
		PrefsUtil.putInt(ctx,"store_video_duration",time);
	}

	/**
	 * The three video statistics below are read from QCVideoAnalyser's static state, which the
	 * stream feeds per frame.
	 */
	public ArrayList<QCVideoAnalyser.TrackRecord> getVideoTrackRecordList(){
		return QCVideoAnalyser.getTrackRecordList();
	}

	public float getVideoCurBitrate(){
		return QCVideoAnalyser.getCurBitrate();
	}

	public long getVideoTrackTime(){
		return QCVideoAnalyser.getTrackTime();
	}
	public String getVersion(){
		return "1.0.8";
	}

}
