/*
 * Decodes an H.264 stream with MediaCodec onto a SurfacePlayer's surface. feedFrame updates
 * per-second frame and byte counts, then calls decodeFrame. On a config frame, decodeFrame stores
 * the SPS/PPS and rebuilds the codec; it then queues either that pending config or the converted
 * frame. A renderer thread started by startRenderer drains output, shows only the newest frame,
 * and records latency in PlaybackMetrics. The codec, configData and configPending are shared
 * between the feeding caller and the renderer, and stopRenderer ends the loop before releasing the
 * codec.
 */
package com.garretix.sdk.common;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.garretix.sdk.stream.VideoData;
import com.garretix.sdk.angoo.SurfacePlayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public class VideoDecoder {
	
	private static String TAG = "VideoPlayer";


	private long lastReceiveMs = 0;
	/**
	 * fpsValue and bitrateValue hold the counts of the last full one-second window. frameCount and
	 * byteCount accumulate the window that began at windowStartMs.
	 */
	private int fpsValue = 0;
	private int frameCount = 0;
	private long lastFeedMs = 0;
	private long windowStartMs = 0;
	private int byteCount = 0;
	private int bitrateValue = 0;
	private long peakBitrate = 0;
	private Object lock = new Object();
	private Timer timer = new Timer(true);

	private MediaCodec codec = null;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private SurfacePlayer player = null;
	private NalUnitParser.VideoSize spsInfo;

	private boolean sizePending = false;
	private Thread renderThread = null;
	final Semaphore frameSignal = new Semaphore(0);
	private volatile boolean running = false;
	private byte[] configData = null;
	/**
	 * Set after each codec restart so that the next input buffer carries configData, flagged as
	 * codec config, before any picture data.
	 */
	private volatile boolean configPending = false;
	private List<MediaData> pendingFrames;

	/**
	 * Bytes and count of queued NAL units of type 1, read from the low five bits of the byte after
	 * the start code. Both reset once the count passes 100.
	 */
	private long sentBytes = 0;
	private long sentFrames = 0;

	public VideoDecoder(SurfacePlayer player) {
		this.player = player;

		this.player.getHolder().setKeepScreenOn(true);
		
		this.player.buildLayer();

		pendingFrames = new ArrayList<>();
	}

	public void startRenderer() {
		sizePending = false;
		PlaybackMetrics.getInstance().resetWindow();
		PlaybackMetrics.getInstance().resetSample();
		running = true;

		// Renderer:
		//   take decoded frames from the codec.
		//   render the newest decoded frame to screen.
		renderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

				// Sleeps 100 ms while no codec exists; otherwise waits up to 50 ms for output.
				while (running) {
					try {
						if (codec == null) {
							Thread.sleep(100);
							continue;
						}

						int outIndex = codec.dequeueOutputBuffer(info, 50000);
						ByteBuffer[] buffers = codec.getOutputBuffers();

						long ptsUs = 0;
						switch (outIndex) {
							case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
								break;
							case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
								codec.getOutputFormat();
								break;
							default:
								if (outIndex >= 0) {
									ptsUs = info.presentationTimeUs;
									ByteBuffer byteBuffer = buffers[outIndex];
									//play most update frame
									while (true) {
										// Takes further ready outputs with zero wait and releases
										// the older one unrendered. If three frames are ready,
										// only the last is drawn.
										int outIndexTemp = codec.dequeueOutputBuffer(info, 0);
										if (outIndexTemp >= 0) {
											codec.releaseOutputBuffer(outIndex, false);
											ptsUs = info.presentationTimeUs;
											outIndex = outIndexTemp;
											byteBuffer = buffers[outIndex];
										} else {
											break;
										}
									}

									// Uses the same monotonic clock that decodeFrame uses for
									// presentation times: pts 5000000 µs is 5000 ms, so a current
									// 5030 ms gives a latency of 30.
									long currentTime = System.nanoTime() / 1000000;
									long pts = ptsUs / 1000;
									long latency = (currentTime - pts);

									PlaybackMetrics.getInstance().addWindowSample(latency);

									codec.releaseOutputBuffer(outIndex, true);
								}

								break;
						}
					} catch (Exception e) {
						Logger.debug("VideoDecoder ", "renderer Exception : " + e.getMessage());
						NalUnitParser.sleepQuietly(100);
					}
				}
			}
		});

		renderThread.setName("Video - Renderer (MediaCodec)");
		renderThread.setPriority(7);
		renderThread.start();
	}

	public void stopRenderer() {
		this.running = false;
		timer.cancel();

		// wait up to 200 ms for the renderer to exit
		if (renderThread != null) {
			for (int i = 0; i < 10; i++) {
				if (renderThread.isAlive()) {
					NalUnitParser.sleepQuietly(20);
				} else {
					break;
				}
			}
		
			renderThread = null;
		}

		// Released only after the wait, so the renderer normally stops dequeuing first. Clearing
		// configData makes reinitCodec return early until a new config frame arrives.
		if (this.codec != null) {
			this.codec.release();
			this.codec = null;
		}

		this.configData = null;
		this.configPending = false;
	}

	void parseConfig(byte[] data) {

		// Skips the first four bytes before NalUnitParser reads the width and height.
		byte[] spsAndPps = new byte[data.length - 4];
		System.arraycopy(data, 4, spsAndPps, 0, spsAndPps.length);
		spsInfo = NalUnitParser.parseVideoSize(spsAndPps);
		sizePending = true;
	}

	private void decodeFrame(MediaData mediaData) {
		try {
			long currentTime = System.nanoTime();
			if (mediaData != null) {

				byte[] buf = mediaData.getData();
				lastReceiveMs = System.currentTimeMillis();

				mediaData.getFTimeStemp();
				mediaData.getTimestemp();

				// The presentation time is nanoTime in microseconds, forced to rise by at least 1
				// µs per frame. The gap goes to PlaybackMetrics in ms; for example, 1016500 -
				// 1000000 µs gives 16.
				currentTime =  System.nanoTime()/1000;
				
				if(currentTime <= lastFrameTimeUs) {
					currentTime = lastFrameTimeUs+1;
				}
				
				long time = (currentTime - lastFrameTimeUs)/1000;//diff last ms
			
				lastFrameTimeUs = currentTime;//update last frame time us

				PlaybackMetrics.getInstance().addSample(time);

				// Because reinitCodec sets configPending, this call queues the stored config
				// instead of buf, so the config frame itself is never queued as picture data.
				if (buf[0] == 0x17 && buf[1] == 0) { // SPS and PPS Frame
					byte[] spsAndPps = NalUnitParser.buildAnnexB(buf);
					configData = new byte[spsAndPps.length];
					System.arraycopy(spsAndPps, 0, configData, 0, spsAndPps.length);

					// reinit decoder with new w & h
					reinitCodec();
				}

				// Frames are dropped until a config frame has created the codec.
				if (codec == null) {
					return;
				}

				ByteBuffer[] inputBuffers = codec.getInputBuffers();

				// Waits up to 100 ms for an input buffer; on timeout this frame is lost and the
				// codec is rebuilt.
				int inputBufferIndex = codec.dequeueInputBuffer(100000);
				if (inputBufferIndex >= 0) {
					// fill inputBuffers[inputBufferIndex] with valid data
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();

					if (this.configPending) {
						this.configPending = false;

						inputBuffer.put(configData);

                        int type = configData[4] & 0x1f;

						if(sentFrames > 100) {
							sentBytes = 0;
							sentFrames = 0;
						}
						if (type==0x1) {
							sentBytes += configData.length;
							sentFrames++;
						}

						if (this.running) {
							codec.queueInputBuffer(inputBufferIndex, 0, configData.length, currentTime, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
						}
					} else {
						// The size is reported on the first frame after a config whose second byte
						// is 1, using the dimensions parsed from that config.
						if (buf[0] == 0x17 && buf[1] == 1 && sizePending) {

							player.notifyVideoSize(spsInfo.width, spsInfo.height);
							sizePending = false;
						}

						buf = NalUnitParser.makePackage(buf);
						
						// If makePackage returns null, a bare 4-byte start code is queued instead,
						// and its type reads as 0.
						if(buf==null) {
							buf = new byte[] {0x00, 0x00, 0x00, 0x01};
						}

						inputBuffer.put(buf);
						int type = buf.length > 4 ? buf[4] & 0x1f : 0;

						if(sentFrames > 100) {
							sentBytes = 0;
							sentFrames = 0;
						}
						if (type==0x1) {
							sentBytes += buf.length;
							sentFrames++;
						}
						if (this.running) {
							codec.queueInputBuffer(inputBufferIndex, 0, buf.length, currentTime, 0);
						}
					}
				} else {
					Logger.debug("VideoDecoder ", "dequeueInputBuffer timeout. " +
							"inputBufferIndex = " + inputBufferIndex + ", type = " + ((VideoData) mediaData).getFrameType());
					reinitCodec();
				}
			}
		}catch (IllegalStateException e) {
			Logger.debug("VideoDecoder ", "dequeueInputBuffer " + "IllegalStateException. release mediacodec.");
			PlaybackMetrics.getInstance().setVideoDecodeErr(e.toString());
			reinitCodec();
		} catch (Exception e) {
			Logger.debug("VideoDecoder ", "dequeueInputBuffer " + "Exception : " + e.getMessage());
			e.printStackTrace();
			PlaybackMetrics.getInstance().setVideoDecodeErr(e.toString());
			reinitCodec();
		}
	}

	public void feedFrame(MediaData mediaData) {
		if (SurfacePlayer.enabled) {
			// Counting runs only while SurfacePlayer.enabled. On the first call after 1000 ms, the
			// counts move to fpsValue and bitrateValue (bytes, not bits); for example, 30 frames
			// give fps 30. The current frame then opens the new window.
			if(windowStartMs == 0) { // update metrics
				windowStartMs = System.currentTimeMillis();
				peakBitrate = 0;
			} else if(System.currentTimeMillis() - windowStartMs >= 1000) { // metrics the stat time is 1000 mSecond
				fpsValue = frameCount;
				bitrateValue = byteCount;
				windowStartMs = System.currentTimeMillis();
				frameCount = 0;
				byteCount = 0;
				if (peakBitrate<bitrateValue) {
					peakBitrate = bitrateValue;
				}
			}

			++frameCount;
			byteCount+=mediaData.getData().length;
		}

		long current = lastFeedMs;

		decodeFrame(mediaData);
		lastFeedMs = System.currentTimeMillis();
	}

	/**
	 * get FPS
     */
	public int getFps() {
		// windowStartMs moves only when a window closes, so 3 s with no window closing, or metrics
		// never enabled, gives 0.
		if (System.currentTimeMillis() - windowStartMs >= 3000) {
			return 0;
		} else {
			return fpsValue;
		}
	}

	/**
	 * Stop and release failures are ignored. With codec null, the renderer idles and decodeFrame
	 * drops input until the next config frame.
	 */
	public void releaseCodec() {
		try{
			if (codec != null) {
				codec.stop();
				codec.release();
				codec = null;
			}
		}

		catch (Exception e) {
		}
	}

	// Reconfigures the decoder from the stored SPS/PPS data.
	private void reinitCodec() {
		try{


			if (configData == null || configData.length == 0) {
				Logger.error(TAG,"reinitMediaCodec sps pps is null.");

				return;
			}
			parseConfig(configData);
			videoWidth = spsInfo.width;
			videoHeight = spsInfo.height;
			// The codec is created once, then stopped, reset on API 21 and later, configured at
			// the SPS size for the player's surface, and restarted. An exception is only printed,
			// and configPending is then left unset.
			if (codec == null) {
			codec = MediaCodec.createDecoderByType("video/avc");//刷新硬解

			}

			long current =System.currentTimeMillis();

			codec.stop();

			if (Build.VERSION.SDK_INT >= 21) {
				codec.reset();
			}

			long current1 = System.currentTimeMillis();
			Logger.warn(TAG,"reinitMediaCodec MediaCodec stop  : " + (current1 - current ));
			
			MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);

			codec.configure(mediaFormat, player.getHolder().getSurface(), null, 0);

			long current2 = System.currentTimeMillis();

			codec.start();
			configPending = true;

			long current3 = System.currentTimeMillis();
			Logger.warn(TAG,"reinitMediaCodec VideoPlayer_start : " + (current3 - current2 )+", mWidth = "+videoWidth + ", mHeight = "+videoHeight);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
			
	public int getVideoWidth() {
		return videoWidth;
	}

	/**
	 * get Video Height
     */
	public int getVideoHeight() {
		return videoHeight;
	}
	
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Last presentation time in microseconds. It starts at 0, so the first gap covers the whole
	 * nanoTime value.
	 */
	private long lastFrameTimeUs;

}
