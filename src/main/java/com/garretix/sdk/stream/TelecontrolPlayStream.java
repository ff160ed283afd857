/*
 * Runs one telecontrol session through a QCPAgent and relays what it reports to an
 * IPlayStreamEvent listener. startPlay creates the "PlayWorker" HandlerThread and the agent; the
 * agent then calls back onConnectionFiled, onConnectionOK and onRecvData. onRecvData wraps each
 * packet with MediaDataBuilder and posts audio and video to the listener on the worker thread.
 * Video frames are also classified for QCVideoAnalyser, while the smallest receive-time gap is
 * recorded in minDelay for getDelay. stop must follow a successful startPlay, since it uses the
 * agent and worker thread without checking them.
 */
package com.garretix.sdk.stream;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garretix.sdk.angoo.IQCPAgentEvent;
import com.garretix.sdk.angoo.PlayStream;
import com.garretix.sdk.angoo.PlayerStats;
import com.garretix.sdk.angoo.QCPAgent;
import com.garretix.sdk.angoo.QCVideoAnalyser;
import com.garretix.sdk.angoo.SurfacePlayer;
import com.garretix.sdk.common.Logger;

public class TelecontrolPlayStream extends PlayStream implements IQCPAgentEvent {

	private static String logTag = TelecontrolPlayStream.class.getSimpleName();
	private long sessionStart = 0;
	private long sessionEnd = 0;
	private QCPAgent agent = null;
	private IPlayStreamEvent listener = null;
	private int mode = 0;
	private WorkerHandler workerHandler;
	private HandlerThread workerThread;
	private volatile Boolean stopped = false;
	private Thread thread = null;
	/**
	 * -1 means no packet has arrived since the last successful start; otherwise it is the smallest
	 * gap seen.
	 */
	private long minDelay = -1;
	private int keepAlive = 50;

	public TelecontrolPlayStream(IPlayStreamEvent listener, int mode) {
		this.listener = listener;
		this.mode = mode;
	}

	/**
	 * Returns false without doing anything while an agent exists. The worker thread and handler
	 * are created only if absent, so they are reused across starts.
	 */
	@Override
	public boolean startPlay(String serverAddr, int port, int sessionID, String userId, Context ctx, SurfacePlayer.PlayMode playMode) {
		if (agent != null) {
			Logger.verbose(logTag, "play mConnection != null return");
			return false;
		}else {
			if (workerThread == null) {
				workerThread = new HandlerThread("PlayWorker");
				workerThread.start();
			}
			if (null == workerHandler) {
				workerHandler = new WorkerHandler(workerThread.getLooper());
			}

			agent = new QCPAgent();
			Logger.verbose(logTag, "play mConnection Start host=" + serverAddr + "port=" + port + "name=" + userId);
			int ret = agent.Start(this, serverAddr, port, sessionID, userId, this.mode, ctx,playMode);
			// A zero result from Start counts as success and resets the receive state, so the next
			// packet restarts analysis.
			if (ret == 0) {
				stopped = false;
				minDelay = -1;
				return true;
			} else {
				return false;
			}
		}
	}

	public double getRtt() {
		if (agent != null) {
			return agent.getRtt();
		} else {
			return 0;
		}
	}

	/**
	 * Returns -1 when there is no agent.
	 */
	public int setClearFlag(int flag) {
		if (agent != null) {
			return agent.setClearQCPFlag(flag);
		} else {
			return -1;
		}
	}

	/**
	 * Reads the value from the agent and returns 0 when there is none.
	 */
	public int getKeepAlive(){
		if(agent != null){
			return agent.getKa();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null when no session is active.
	 */
	public PlayerStats getQCPInfo() {
		if (agent == null) return null;
		else return agent.getQCPInfo();
	}

	/**
	 * Quitting the looper ends the worker thread; runnables still queued there are not run.
	 */
	@Override
	public void stop() {
		stopped = true;
		agent.Stop();
		agent = null;
		workerHandler = null;
		workerThread.getLooper().quit();
		workerThread.interrupt();
		workerThread = null;
	}

	@Override
	public void onConnectionFiled(int errorCode) {
		this.listener.onConnectionFiled(errorCode);
	}

	@Override
	public void onConnectionOK(String info) {
		this.listener.onConnectionSuccess(info);
	}

	/**
	 * Called by the agent for each received packet. The first packet after a start resets the
	 * video analyser. Each later one updates the minimum gap between now and the packet's send
	 * timestamp, for example 1000 - 940 = 60 ms.
	 */
	@Override
	public void onRecvData(final int sendTimestamp, int streamType, byte[] data, int len, final long date) {
		if(minDelay == -1){
			QCVideoAnalyser.resetAnalyse();
		}

		final long timestamp = System.currentTimeMillis() - sendTimestamp;
		if (minDelay > timestamp || minDelay == -1) {
			minDelay = timestamp;
		}

		long curMillis = System.currentTimeMillis();

		// 8: audio, 9: video
		if (streamType == 8) {
			final MediaDataBuilder builder = new MediaDataBuilder(sendTimestamp, streamType, data, len, date);

			// Posting keeps audio and video callbacks in arrival order on the worker thread;
			// without a handler the listener runs on the agent's calling thread.
			if (workerHandler != null) {
				workerHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAudioData(builder.getMediaData());
					}
				});
			} else {
				listener.onAudioData(builder.getMediaData());
			}
		} else if (streamType == 9) {

			final MediaDataBuilder builder = new MediaDataBuilder(sendTimestamp, streamType, data, len, date);
			if (workerHandler != null) {
				workerHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onVideoData(builder.getMediaData());
					}
				});
			} else {
				listener.onVideoData(builder.getMediaData());
			}

			// The cast holds because stream type 9 always builds a VideoData.
			VideoData videoData = (VideoData) builder.getMediaData();
			QCVideoAnalyser.FrameType frameType = QCVideoAnalyser.FrameType.FRAMETYPE_OTHER;
			if (videoData.getFrameType() == VideoData.FRAME_TYPE_I) {
				frameType = QCVideoAnalyser.FrameType.FRAMETYPE_IFRAME;
			} else if (videoData.getFrameType() == VideoData.FRAME_TYPE_P) {
				frameType = QCVideoAnalyser.FrameType.FRAMETYPE_PFRAME;
			}
			// Records the frame's timestamp and the byte length of its data with the analyser.
			QCVideoAnalyser.trackFrame(frameType, videoData.getTimestemp(), videoData.getData().length);

		}
	}

	/**
	 * Subtracts the smallest recorded gap from the current time; before any packet it returns the
	 * sentinel -100100.
	 */
	public long getDelay() {
		if (minDelay != -1) {
			return System.currentTimeMillis() - minDelay;
		} else {
			return -100100;
		}
	}


	/**
	 * A custom Handler for use in PlayStream.
	 */
	private final class WorkerHandler extends Handler {
		/**
		 * Bound to the worker thread's looper; the stream only posts runnables to it, and
		 * handleMessage does nothing.
		 */
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}
	/**
	 * Stores the value locally only; it is not passed to the agent here.
	 */
	@Override
	public void setKeepAlive(int s){
		this.keepAlive = s;
	}

}
