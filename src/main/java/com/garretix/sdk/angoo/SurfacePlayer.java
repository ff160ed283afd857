/*
 * A SurfaceView that plays a stream through VideoDecoder and AudioDecodePlayer and forwards each
 * frame to an optional DataCallBack. play() stores its arguments and, once the surface exists,
 * creates both decoders, sets playing and builds a TelecontrolPlayStream for Telecontrol or
 * net-test mode; surfaceCreated replays a deferred request. Frames arrive through the
 * PlayStream.IPlayStreamEvent methods and feed the decoders on the delivering thread, while
 * connection results are posted to the main looper. stop(), also run when the surface is
 * destroyed, tears this down and sends a quality report over HTTP on a single-thread executor.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.common.AudioDecodePlayer;
import com.garretix.sdk.common.DeviceInfo;
import com.garretix.sdk.common.HttpHelper;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.MediaData;
import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.common.PrefsUtil;
import com.garretix.sdk.common.VideoDecoder;
import com.garretix.sdk.stream.TelecontrolPlayStream;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SurfacePlayer extends SurfaceView implements SensorEventListener,
		SurfaceHolder.Callback, PlayStream.IPlayStreamEvent {

	public static boolean enabled = true;

	public interface OnSensorListener {
		void onSensorChanged(int sensorType, float x, float y, float z);
	}

	private static String TAG = "SurfacePlayer";

	public interface DataCallBack { 
		void receiveVideoData(byte[] data, int timestamp);
		void receiveAudioData(byte[] data, int timestamp);
		void connectedFail(int messageType);
		void connectedSuccess(String streamId); 
		void onVideoSizeChanged(int width, int height);
	}

	/**
	 * Replaced only when play receives a non-null callback, so the replay from surfaceCreated,
	 * which passes null, keeps the earlier one.
	 */
	private DataCallBack dataCallBack = null;

	/** 单线程 **/
	private ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private Context context;

	private SurfaceHolder surfaceHolder = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; play defers while false, except in
	 * net-test mode.
	 */
	private boolean surfaceReady = false;
	private boolean mute = false;

	/**
	 * Set when play is requested. It is never cleared, so every
	 * recreated surface starts play again with the saved arguments.
	 */
	private boolean pendingPlay = false;

	/**
	 * True only from a successful start in play until stop; it blocks a second start and makes the
	 * frame callbacks drop data.
	 */
	private volatile boolean playing = false;

	private PlayStream playStream = null;

	private PlayMode playMode = PlayMode.PlayMode_Telecontrol;

	private String videoUrl = null;
	private String token = null;
	private int width;
	private int height;

	private int streamType = 0;
	/**
	 * Copied from streamType in connectService and sent as pt in the quality report.
	 */
	private int playOffset = 0;
	private int channel = 0;

	/**
	 * Read from the package info by the Activity constructor only; otherwise 0. It is handed to
	 * TelecontrolPlayStream.
	 */
	private int versionCode = 0;
 
	private VideoDecoder videoTracker = null;
	private AudioDecodePlayer audioTracker = null;

	private Activity activity = null;

	private OnSensorListener sensorListener = null;

	/**
	 * 
	 * 描述：播放类型
	 * 
	 */
	public enum PlayMode {
		/** 遥控播放 */
		PlayMode_Telecontrol,
		/** 直播 */
		PlayMode_DirectBroadcast,
		/** 录像回放 */
		PlayMode_Record,
		/** 网络测试 */
		PlayMode_NetWrokTest
	}

	/**
	 * A failed package lookup is only printed and leaves versionCode at 0.
	 */
	public SurfacePlayer(Activity activityContext) {
		super(activityContext);
		context = activityContext;
		activity = activityContext;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		try {
			PackageInfo info = activityContext.getPackageManager()
					.getPackageInfo(activityContext.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Layout constructor; it leaves activity null and versionCode 0.
	 */
	public SurfacePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * Returning false leaves every touch unconsumed, so other handlers receive it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.warn(TAG, "onTouchEvent");
		return false;
	}

	/**
	 * Replays a stored request with a null callback; net-test requests never waited for the
	 * surface, so they are not replayed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug(TAG, "surfaceCreated");
		surfaceReady = true;

		if (pendingPlay && playMode != PlayMode.PlayMode_NetWrokTest) {
			play(playMode, videoUrl, channel, streamType, token, width, height,
					mute, null);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.debug(TAG, "surfaceChanged");
	}

	/**
	 * Stopping here also sends the quality report when the surface is lost mid-play.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug(TAG, "surfaceDestroy");
		surfaceReady = false;

		if (playing) {
			stop();
		}
	}

	public void notifyVideoSize(int width, int height) {
		if (dataCallBack != null) {
			Logger.debug(TAG, "onVideoSizeChanged width = " + width
					+ "  height = " + height);
			dataCallBack.onVideoSizeChanged(width, height);
		}
	}

	/**
	 * Returns true when the start is deferred for the surface or the decoder starts, and false
	 * when already playing or the decoder is unavailable. For example, a Telecontrol call before
	 * surfaceCreated only stores the arguments and returns true; a call while playing still
	 * overwrites them but returns false without restarting.
	 */
	public boolean play(PlayMode mode, String url, int channelId,
			int streamType, String token, int width, int height, boolean mute,
			DataCallBack dataCallBack) {

		Logger.debug(TAG, "play begin type = " + streamType);

		if (dataCallBack != null) {
			this.dataCallBack = dataCallBack;
		}

		this.playMode = mode;

		this.mute = mute;

		// Every mode stores the arguments. Net-test mode needs no surface, so it continues at once.
		this.pendingPlay = true;
		this.videoUrl = url;
		this.token = token;
		this.width = width;
		this.height = height;
		this.playMode = mode;
		this.channel = channelId;
		this.streamType = streamType;
		if (playMode != PlayMode.PlayMode_NetWrokTest && !surfaceReady) {
			Logger.debug(TAG, "play surface not created!");
			return true;
		}

		if (playing == true) {
			Logger.verbose(TAG, "play playing");
			return false;
		}

		this.videoTracker = new VideoDecoder(this);//实例化解码类
		this.audioTracker = new AudioDecodePlayer();

		if (this.videoTracker.isAvailable()) {
			// playing is set before connectService so frames arriving while it connects pass the
			// check in onVideoData and onAudioData.
			this.playing = true;
			connectService(url, channelId, streamType, token, mode);
			startTrackers();

			Logger.verbose(TAG, "play connectVideoService");
			return true;

		}

		Logger.verbose(TAG, "play end");
		return false;
	}

	/**
	 * A no-op when not playing, so a repeated call sends no second report.
	 */
	public void stop() {
		if (!playing) {
			return;
		}

		releasePlayStream();
		stopTrackers();

		this.videoTracker.releaseCodec();
		playing = false;
		
		reportQualityInfo();
	}

	/**
	 * Returns 0 before the first play; after stop it still asks the last decoder, which is kept.
	 */
	public int getVideoWidth() {
		if (videoTracker != null) {
			return videoTracker.getVideoWidth();
		}

		return 0;
	}

	public int getVideoHeight() {
		if (videoTracker != null) {
			return videoTracker.getVideoHeight();
		}

		return 0;
	}

	/**
	 * Only a Telecontrol stream is cast; other modes, or no stream after stop, give 0.
	 */
	public double getRtt() {
		if (playMode == PlayMode.PlayMode_Telecontrol && playStream != null) {
			return ((TelecontrolPlayStream) playStream).getRtt();
		}

		return 0;
	}
	/**
	 * Reads the stream's keep-alive under the same rule as getRtt.
	 */
	public int getKa() {
		if (playMode == PlayMode.PlayMode_Telecontrol && playStream != null) {
			return ((TelecontrolPlayStream) playStream).getKeepAlive();
		}

		return 0;
	}
	
	/**
	 * Unlike getRtt, net-test mode also qualifies, since connectService builds a
	 * TelecontrolPlayStream for it too; null without a stream.
	 */
	public PlayerStats getQCPInfo() {
		if (playMode == PlayMode.PlayMode_Telecontrol
				|| playMode == PlayMode.PlayMode_NetWrokTest) {
			if (playStream != null) {
				return ((TelecontrolPlayStream) playStream).getQCPInfo();
			}
		}

		return null;
	}

	/**
	 * Returns setClearFlag(i) from the stream, or -1 in other modes or without a stream.
	 */
	public int getStreamStat(int i) {
		if (playMode == PlayMode.PlayMode_Telecontrol
				|| playMode == PlayMode.PlayMode_NetWrokTest) {
			if (playStream != null) {
				return ((TelecontrolPlayStream) playStream).setClearFlag(i);
			}
		}
		return -1;
	}

	/**
	 * Collects session times and delay figures from PlaybackMetrics, PrefsUtil and
	 * QCVideoAnalyser, buckets each track record by delay and duration, and sends everything as
	 * one GET query.
	 */
	private void reportQualityInfo() {
		String streamId = PlaybackMetrics.getInstance().getExtraInfo();
		String clientId = PlaybackMetrics.getInstance().getClientId();
		String svr = PlaybackMetrics.getInstance().mTcpHost;
		long startTime = PrefsUtil.getLong(context, "call_start_method_time");
		long totalTime = PrefsUtil.getLong(context, "end_time") - startTime;
		long videoTime = QCVideoAnalyser.getTrackTime() / 1000;
		int validTime = playOffset;

		// time block count
		int[][] count = new int[4][5];

		// delay ms blocks 0:<200ms; 1:200~500ms; 2:500~1000ms; 3:>=1sec
		// track time blocks 0:<10sec; 1:10~30sec; 2:30~60sec; 3:1~5min; 4:>=5min
		ArrayList<QCVideoAnalyser.TrackRecord> trackRecordList = QCVideoAnalyser.getTrackRecordList();
		if (trackRecordList != null) {
			for (QCVideoAnalyser.TrackRecord record : trackRecordList) {
				long deltaTime = record.deltaTime();
				long trackTime = record.trackTime();
				int x = 0;
				int y = 0;

				// A delay under 100 ms, negative included, keeps the default x = 0, so row 0 holds
				// every delay under 200 ms.
				if(deltaTime >= 100 && deltaTime < 200)
					x = 0;
				else if(deltaTime >= 200 && deltaTime < 500)
					x = 1;
				else if(deltaTime >= 500 && deltaTime < 1000)
					x = 2;
				else if(deltaTime >= 1000)
					x = 3;

				// Negative track times also stay in column 0.
				if (trackTime >= 0 && trackTime < 10000)
					y = 0;
				else if (trackTime >= 10000 && trackTime < 30000)
					y = 1;
				else if (trackTime >= 30000 && trackTime < 60000)
					y = 2;
				else if (trackTime >= 60000 && trackTime < 300000)
					y = 3;
				else if (trackTime >= 300000)
					y = 4;

				// For example, a record with a 350 ms delay and 45 s track time lands in
				// count[1][2].
				count[x][y] += 1;
			}
		}

		String t1 = "";
		// The query is grouped by duration: for each column i the four delay counts form
		// ti=a,b,c,d, joined by &; that single record yields t2=0,1,0,0 and zeros in t0, t1, t3
		// and t4.
		for (int i = 0; i < 5; i++) {
			String t11 = "";
			for (int j = 0; j < 4; j++) {
				if (t11.length() > 0)
					t11 += ",";
				t11 += count[j][i];
			}

			if (t1.length() > 0)
				t1 += "&";
			t1 += "t" + i + "=" + t11;
		}

		String networkType = AppUtils.getNetworkType(context);
		String model = DeviceInfo.urlEncode(Build.MODEL);
		String brand = DeviceInfo.urlEncode(Build.BRAND);
		String board = DeviceInfo.urlEncode(Build.BOARD);
		String iMEI = AppUtils.getDeviceId2(context);
		long delay10sec = PlaybackMetrics.getInstance().getWindowAverage();
		long delay10sec_max = PlaybackMetrics.getInstance().getWindowMax();
		
		// Only model, brand and board are URL-encoded; the other values are appended as they are.
		String s = "http://stats.vendor.example/0/stat?type=qua_info" + "&st="
				+ startTime + "&ttt=" + totalTime + "&vtt=" + videoTime + "&pt="
				+ validTime + "&nt=" + networkType + "&dla="
				+ delay10sec + "&dlm="
				+ delay10sec_max + "&ss=" + svr + "&mo="
				+ model + "&br=" + brand + "&bo=" + board + "&im=" + iMEI
				+ "&ak=" + streamId + "&cc=" + clientId + "&" + t1;

		Logger.debug("QCVideoAnalyser", "reportQualityInfo url : " + s);
		
		final String url = s;
		
		Logger.debug(TAG,"reportDecodeInfo url : "+s);
		// The single-thread executor sends reports one at a time in order, off the caller's
		// thread; the empty callbacks ignore the result, and only exceptions are logged.
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpHelper.get(url , "GARRETIX",
							new ApiRequester.Callback2() {

								@Override
								public void onSuccess(String data) {
								}

								@Override
								public void onError(int code, String data) {
								}
								

							});
				} catch (Exception e) {
					Logger.warn(TAG, "reportQualityInfo exception! err = " +e.getMessage());
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Only Telecontrol and net-test modes create a stream; in other modes playStream stays null.
	 */
	private void connectService(String url, int channelId, int streamType,
			String token, PlayMode mode) {
		this.playMode = mode;
		this.playOffset = streamType;

		Logger.verbose(TAG, "connectVideoService mode=" + mode);

		if (playMode == PlayMode.PlayMode_Telecontrol
				|| playMode == PlayMode.PlayMode_NetWrokTest) {
			playStream = new TelecontrolPlayStream(this, versionCode);

			playStream.setKeepAlive(AppUtils.getDelay(activity));

			Logger.verbose(TAG, "connectVideoService mPlayStream connect " + url + "/" + channelId + "/" + token);
			playStream.startPlay(url, channelId, streamType, token, activity,
					playMode);
		}
	}

	private void releasePlayStream() {
		if (playStream != null) {
			playStream.stop();
			playStream = null;
		}
	}

	private void startTrackers() {
		videoTracker.startRenderer();
		audioTracker.start();
	}

	private void stopTrackers() {
		videoTracker.stopRenderer();
		audioTracker.stop();
	}

	/**
	 * After stop, frames are dropped. In net-test mode they skip the decoder but still reach
	 * dataCallBack, which is called directly on the delivering thread.
	 */
	@Override
	public void onVideoData(MediaData md) {//实时视频数据回调，md 视频数据类
		if (md == null) return;

		if (playing == false) {
			Logger.debug(TAG, "onVideoData playing false. ignore data.");
			return;
		}

		if ( playMode != PlayMode.PlayMode_NetWrokTest) {
			videoTracker.feedFrame(md);
		}

		if(dataCallBack != null){
			dataCallBack.receiveVideoData(md.getData(), md.getTimestemp());
		}
	}
	
	/**
	 * Returns -1 before the first play creates a decoder.
	 */
	public int getFps(){
		if(videoTracker != null){
			return videoTracker.getFps();
		}
		
		return -1;
	}

	/**
	 * In direct-broadcast stream mode dropOldFrames runs before each frame is queued; muted or
	 * net-test audio is not played but still reaches dataCallBack.
	 */
	@Override
	public void onAudioData(MediaData md) {
		if (md == null)
			return;

		if (playing == false) {
			Logger.debug(TAG, "onAudioData playing false. ignore data.");
			return;
		}
		if(playStream.getStreamMode() == PlayStream.StreamMode.STREAM_MODE_DirectBroadcast){
			audioTracker.dropOldFrames();
		}

		if ( playMode != PlayMode.PlayMode_NetWrokTest && !mute) {
			audioTracker.feed(md);
		}

		if(dataCallBack != null){
			dataCallBack.receiveAudioData(md.getData(), md.getTimestemp());
		}
	}

	/**
	 * Posted to the main looper so DataCallBack connection events run on the UI thread;
	 * dataCallBack is read when the post runs, not when the event arrives.
	 */
	@Override
	public void onConnectionSuccess(final String streamId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if(dataCallBack != null){
					dataCallBack.connectedSuccess(streamId);
				}
			}
		});
	}

	public void setOnSensorListener(OnSensorListener l) {
		this.sensorListener = l;
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	/**
	 * Missing axes default to 0; for example, a light sensor's single value gives y = z = 0.
	 * Listed types go to the listener, and any other type is only logged.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		int sensorType = event.sensor.getType();

		float x = 0, y = 0, z = 0;
		x = values.length >= 1 ? values[0] : 0;
		y = values.length >= 2 ? values[1] : 0;
		z = values.length >= 3 ? values[2] : 0;

		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
		case Sensor.TYPE_MAGNETIC_FIELD:
		case Sensor.TYPE_ORIENTATION:
		case Sensor.TYPE_GYROSCOPE:
		case Sensor.TYPE_LIGHT:
		case Sensor.TYPE_PRESSURE:
		case Sensor.TYPE_GRAVITY:
		case Sensor.TYPE_LINEAR_ACCELERATION:
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
			if (sensorListener != null) {
				sensorListener.onSensorChanged(sensorType, x, y, z);
			}
			break;
		default:
			Logger.warn(TAG, "onSensorChanged sensor type unknown. type = " + sensorType);
		}
	}

	/**
	 * Same main-thread hand-off as onConnectionSuccess, passing messageType through unchanged.
	 */
	@Override
	public void onConnectionFiled(final int messageType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if(dataCallBack != null){
					dataCallBack.connectedFail(messageType);
				}
			}
		});
		
	}

	/**
	 * Returns the stream's getDelay in Telecontrol or net-test mode, otherwise the fixed value
	 * 100100.
	 */
	public long getOffSet() {

		if (playStream != null) {
			if (playMode == PlayMode.PlayMode_Telecontrol
					|| playMode == PlayMode.PlayMode_NetWrokTest) {
				return ((TelecontrolPlayStream) playStream).getDelay();
			}
		}

		return 100100;
	}
}
