/*
 * Decodes an incoming AAC audio stream and plays the PCM through OpenSLAgent, using two queues and
 * two threads. feed appends encoded MediaData frames to a queue that keeps the newest five; the
 * decode thread started by start takes one frame per cycle of about 10 ms, drops its first two
 * bytes, runs it through a MediaCodec AAC-LC decoder set for 48 kHz stereo and moves all ready
 * output to a PCM queue that keeps at most six chunks. A Timer every 10 ms hands the oldest PCM
 * chunk to the agent. stop needs a prior start, because it uses the timer, thread and agent
 * created there.
 */
package com.garretix.sdk.common;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.garretix.sdk.angoo.SurfacePlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class AudioDecodePlayer {
    DataInputStream inputStream = null;

    /**
     * bytesInWindow counts bytes fed during the current one-second window; the first feed after
     * the window ends moves the total to bytesPerSecond and starts a new window. Counting happens
     * only while SurfacePlayer.enabled is set.
     */
    private long rateWindowStart = 0;
    private int bytesInWindow = 0;
    private int bytesPerSecond = 0;
    private Object frameLock = new Object();

    private Thread decodeThread = null;

    /**
     * Checked by decodeLoop at the top of each cycle; once it is set, the loop finishes its
     * current cycle and then stops and releases the codec.
     */
    boolean stopped = false;


    OpenSLAgent audioAgent;

    private Object pcmLock = new Object();
    private ArrayList<byte[]> pcmQueue = new ArrayList<>();
    final Semaphore permits = new Semaphore(0);
    private Timer feedTimer;
    public AudioDecodePlayer() {

    }

    public void start() {

        audioAgent = new OpenSLAgent();
        audioAgent.start();
        stopped = false;

        decodeThread = new Thread(new Runnable() {


            @Override
            public void run() {
                decodeLoop();

            }
        });

        decodeThread.start();
        feedTimer = new Timer();
        // Every 10 ms, starting at once, the oldest PCM chunk is offered to the agent and removed
        // only when writePcm does not return -1, so a failed write retries the same chunk on the
        // next tick. Holding pcmLock during the write keeps decodeLoop from trimming the queue
        // while that chunk is in use.
        feedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] pcm = null;
                synchronized(pcmLock) {
                    if(pcmQueue.size()>0)
                        pcm = pcmQueue.get(0);

                    if(pcm!=null && audioAgent.writePcm(pcm)!=-1)
                    {
                        pcmQueue.remove(0);
                    }
                }
            }
        },0,10);
    }

    public void stop() {
        stopped = true;

        feedTimer.cancel();

        // Checks the decode thread up to 10 times 20 ms apart, so stop returns after about 200 ms
        // even if the thread has not finished; the agent is stopped after this wait.
        for (int i = 0; i < 10; i++) {
            try {
                if (!decodeThread.isAlive())
                    break;
            } catch (Exception ex) {
            }
            SystemClock.sleep(20L);
        }
        audioAgent.stop();


        decodeThread = null;
    }

    /**
     * Removes and returns the oldest frame, or null when the queue is empty.
     */
    private  MediaData takeFrame(){
        synchronized (frameLock) {
            if(frameQueue.size()>0)
                return frameQueue.remove(0);
            else
                return null;
        }
    }
    private List<MediaData> frameQueue = new ArrayList<MediaData>();

    /**
     * Keeps at most five frames by dropping the oldest before adding, so a slow decoder skips
     * audio rather than building a backlog. With frames 1 to 5 queued, adding frame 6 leaves 2 to
     * 6.
     */
    private void enqueueFrame(MediaData data) {
        synchronized (frameLock) {
            if (frameQueue.size() >= 5) {
                frameQueue.remove(0);
            }
            frameQueue.add(data);
        }
    }
    /**
     * Removes the oldest frames until fewer than six remain.
     */
    public void dropOldFrames() {
        if (frameQueue.size() >= 6) {
            while (frameQueue.size()>= 6) {
                synchronized (frameLock) {
                    frameQueue.remove(0);
                }
            }
        }
    }


    public void feed(MediaData data) {
        if(SurfacePlayer.enabled) {
            if (rateWindowStart == 0) {
                rateWindowStart = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - rateWindowStart >= 1000) {
                bytesPerSecond = bytesInWindow;
                rateWindowStart = SystemClock.uptimeMillis();
                bytesInWindow = 0;
            }

            bytesInWindow += data.getData().length;
        }
        // The frame is queued whether or not the byte rate is being measured.
        enqueueFrame(data);
    }

    private void decodeLoop() {
        MediaCodec mediaCodec = null;
        try {
            // The codec is created, configured and started on the decode thread itself and used
            // only there until it is released.
            mediaCodec = MediaCodec.createDecoderByType("audio/mp4a-latm");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 48 kHz stereo matches the 48 kHz stereo 16-bit AudioTrack that OpenSLAgent opens.
        MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaCodec.configure(mediaFormat, null, null, 0);

        mediaCodec.start();

        boolean first = true;

        while (!stopped) {
            try {
                long t = System.currentTimeMillis();

                final MediaData data = takeFrame();

                try {
                    if (data != null) {
                        byte[] buffer = data.getData();

                        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                        // queue encoded input to codec, skipping the 2-byte header
                        int inputIndex = mediaCodec.dequeueInputBuffer(-1);

                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = inputBuffers[inputIndex];
                            inputBuffer.clear();

                            // The payload after the two skipped bytes is copied only when it is
                            // smaller than the buffer's capacity; otherwise an empty buffer is
                            // queued with the frame's timestamp, so that frame is dropped but the
                            // input slot is still handed back.
                            if (inputBuffer.capacity() > (buffer.length - 2)) {
                                inputBuffer.put(buffer, 2, buffer.length - 2);

                                if (first) {
                                    first = false;
                                    mediaCodec.queueInputBuffer(inputIndex, 0, buffer.length - 2, data.getTimestemp(), 0);
                                } else
                                    mediaCodec.queueInputBuffer(inputIndex, 0, buffer.length - 2, data.getTimestemp(), 0);
                            } else {
                                mediaCodec.queueInputBuffer(inputIndex, 0, 0, data.getTimestemp(), 0);
                            }
                        }
                    }

                    // drain decoded output into the PCM queue
                    ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
                    MediaCodec.BufferInfo mediaCodecBufferInfo = new MediaCodec.BufferInfo();

                    // Output is polled with a timeout of 0 and drained in a loop, so a cycle never
                    // waits for output and each ready buffer becomes its own PCM entry.
                    int outputIndex = mediaCodec.dequeueOutputBuffer(mediaCodecBufferInfo, 0);
                    while (outputIndex >= 0) {
                        byte[] outData = new byte[mediaCodecBufferInfo.size];
                        ByteBuffer outputBuffer = outputBuffers[outputIndex];
                        outputBuffer.position(mediaCodecBufferInfo.offset);
                        outputBuffer.limit(mediaCodecBufferInfo.offset + mediaCodecBufferInfo.size);
                        outputBuffer.get(outData);
                        synchronized(pcmLock){
                            // With more than five entries the oldest is dropped before adding,
                            // capping the queue at six.
                            if(pcmQueue.size()>5)
                                pcmQueue.remove(0);
                            pcmQueue.add(outData);
                        }

                        mediaCodec.releaseOutputBuffer(outputIndex, false);
                        outputIndex = mediaCodec.dequeueOutputBuffer(mediaCodecBufferInfo, 0);
                    }
                }
                catch (Exception ex)
                {
                    // A decode error is recorded with PlaybackMetrics and the loop goes on with
                    // the next cycle.
                    PlaybackMetrics.getInstance().setAudioDecodeErr(ex.toString());
                }

                // sleep 10ms
                long ts = 10 - (System.currentTimeMillis() - t);
                // Sleeps only what remains of the 10 ms cycle: a cycle that took 4 ms sleeps 6 ms,
                // and one that took 10 ms or more does not sleep.
                if (ts > 0) {
                    SystemClock.sleep(ts);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Runs once the stopped flag ends the loop; errors while stopping or releasing the codec
        // are printed.
        try{
            mediaCodec.stop();
            mediaCodec.release();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();

        }
    }





}
