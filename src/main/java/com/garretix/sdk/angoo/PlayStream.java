/*
 * Base stream type whose methods are inert defaults. It reports the telecontrol mode, refuses to
 * start by returning false, and ignores stop and keep-alive calls; subclasses override these.
 * IPlayStreamEvent is how an implementation reports connection results and passes decoded audio
 * and video units to its owner.
 */
package com.garretix.sdk.angoo;

import android.content.Context;

import com.garretix.sdk.common.MediaData;

public class PlayStream {

	public interface IPlayStreamEvent {
		public void onConnectionFiled(int errorCode);
		public void onConnectionSuccess(String info);
		public void onAudioData(MediaData data);
		public void onVideoData(MediaData data);
	}
	
	public enum StreamMode {
		STREAM_MODE_Telecontrol,
		STREAM_MODE_DirectBroadcast,
		STREAM_MODE_Record
		
	}
	
	public StreamMode getStreamMode() {
		return StreamMode.STREAM_MODE_Telecontrol;
	}
	
	/**
	 * Default returns false, meaning no playback was started.
	 */
	public boolean startPlay(String serverAddr,int port,int sessionID, String userId, Context ctx, SurfacePlayer.PlayMode playMode) {
		return false;
	}

	public void stop() {

	};

	public void setKeepAlive(int s){}
	
}
