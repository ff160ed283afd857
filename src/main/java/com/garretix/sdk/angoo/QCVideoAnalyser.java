/*
 * Gathers per-frame video statistics in static state: trackFrame checks the frame timestamp on the
 * caller's thread, then queues the work on a single-thread executor so frames are processed one at
 * a time in submission order. Each task updates totals, I/P frame size extremes, per-second frame
 * rate and bitrate, whole-session averages, and appends a TrackRecord when a frame arrives at
 * least 100 ms later than its media timestamp predicts. resetAnalyse must run before tracking,
 * because it sets the start time and creates the record list the tasks append to. Updates and the
 * list copy hold mSyncObj; the plain getters read fields without it.
 */
package com.garretix.sdk.angoo;

import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QCVideoAnalyser {
    private static String TAG = QCVideoAnalyser.class.getSimpleName();
    public enum FrameType {    // 帧类型
        FRAMETYPE_IFRAME,      // I帧类型
        FRAMETYPE_PFRAME,      // P帧类型
        FRAMETYPE_OTHER,       // 其他帧类型
    }

    /**
     * One late frame: how many ms later than expected it arrived, ms since the last reset, and the
     * bitrate of the last completed one-second window.
     */
    public static class TrackRecord {  // 检测记录
        private long mDeltaTime;       // 延迟时间
        private long mTrackTime;       // 耗时
        private float mBitrate;        // 码率
        public TrackRecord(long deltaTime, long trackTime, float bitrate) {
            this.mDeltaTime = deltaTime;
            this.mTrackTime = trackTime;
            this.mBitrate = bitrate;
        }
        public long deltaTime() {
            return this.mDeltaTime;
        }
        public long trackTime() {
            return this.mTrackTime;
        }
        public float bitrate() {
            return this.mBitrate;
        }
    }

    // 公共参数
    private static long mPreSystemTimeStamp;    // 前一个帧的系统时间戳
    private static long mPreFrameTimeStamp;     // 前一个帧的音视频时间戳
    /**
     * A single worker keeps tasks in order, so the previous-timestamp fields always describe the
     * frame submitted just before.
     */
    private static ExecutorService mTrackThreadPool = Executors.newSingleThreadExecutor();
    private static Object mSyncObj = new Object();
    private static long mStartAnalyseTimeStamp;  // 开始记录时的系统时间戳
    // 检测记录信息
    private static ArrayList<TrackRecord> mTrackRecordList;
    /**
     * Returns a copy taken under the lock, so callers can iterate while tracking continues; null
     * before the first resetAnalyse.
     */
    public static ArrayList<TrackRecord> getTrackRecordList() {
        synchronized(mSyncObj) {
            return mTrackRecordList == null ? null : new ArrayList<>(mTrackRecordList);
        }
    }
    // 流量信息
    private static long mTotalFrameSize;       // 总耗流量（字节数）
    private static long mTotalFrameCout;       // 总帧数
    private static int mAvgFrameRate;          // 平均帧率
    private static float mAvgBitrate;          // 平均码率
    public static long getAvgFrameRate() {
        return mAvgFrameRate;
    }
    public static float getAvgBitrate() {
        return mAvgBitrate;
    }
    // I帧信息
    private static int mMaxIFrameSize;         // 最大I帧大小
    private static int mMaxPFrameSize;         // 最大P帧大小
    private static int mMinIFrameSize;         // 最小I帧大小
    private static int mMinPFrameSize;         // 最小P帧大小
    private static int mTotalIFrameCount;      // 总I帧数
    private static int mTotalPFrameCount;      // 总P帧数
    private static int mAvgIFrameSize;         // 平均I帧大小
    private static int mAvgPFrameSize;         // 平均P帧大小
    /**
     * Milliseconds between the arrival of the last two I-frames by system clock; 0 after the first
     * I-frame.
     */
    private static int mIFrameInterval;        // I帧间隔(毫秒)
    private static long mPreIFrameTimeStamp;   // 前一个I帧的系统时间戳
    public static int getMaxIFrameSize() {
        return mMaxIFrameSize;
    }
    public static int getMaxPFrameSize() {
        return mMaxPFrameSize;
    }
    public static int getMinIFrameSize() {
        return mMinIFrameSize;
    }
    public static int getMinPFrameSize() {
        return mMinPFrameSize;
    }
    public static int getIFrameInterval() {
        return mIFrameInterval;
    }
    // 帧率和码率
    private static long mPreRateTimeStamp;     // 前一个帧率(每秒钟)上报统计时间戳
    /**
     * Frames and bytes counted since mPreRateTimeStamp; cleared each time a window longer than
     * 1000 ms is closed.
     */
    private static long mMarkFrameCount;       // 帧数标记
    private static long mMarkFrameSize;        // 帧数大小标记
    private static int mMaxFrameRate;          // 最大帧率
    private static int mMinFrameRate;          // 最小帧率
    private static int mCurFrameRate;          // 当前帧率
    private static float mMaxBitrate;          // 最大码率
    private static float mMinBitrate;          // 最小码率
    private static float mCurBitrate;          // 当前码率
    public static int getMaxFrameRate() {
        return mMaxFrameRate;
    }
    public static int getMinFrameRate() {
        return mMinFrameRate;
    }
    public static int getCurFrameRate() {
        return mCurFrameRate;
    }
    public static float getMaxBitrate() {
        return mMaxBitrate;
    }
    public static float getMinBitrate() {
        return mMinBitrate;
    }
    public static float getCurBitrate() {
        return mCurBitrate;
    }
    // 其他方法
    public static void resetAnalyse() {
        synchronized(mSyncObj) {
            // Times are kept in ms from System.nanoTime, a monotonic clock, so wall-clock changes
            // don't distort intervals.
            mStartAnalyseTimeStamp = System.nanoTime() / (1000 * 1000);
            // 公共临时参数
            mPreFrameTimeStamp = 0;
            mPreSystemTimeStamp = 0;
            // 流量
            mTotalFrameSize = 0;
            mTotalFrameCout = 0;
            mAvgFrameRate = 0;
            mAvgBitrate = 0;
            // I帧信息
            mMaxIFrameSize = 0;
            mMaxPFrameSize = 0;
            mMinIFrameSize = 0;
            mMinPFrameSize = 0;
            mTotalIFrameCount = 0;
            mTotalPFrameCount = 0;
            mAvgIFrameSize = 0;
            mAvgPFrameSize = 0;
            mIFrameInterval = 0;
            // I帧临时参数
            mPreIFrameTimeStamp = 0;
            // 帧率和码率临时参数
            mPreRateTimeStamp = 0;
            mMarkFrameCount = 0;
            mMarkFrameSize = 0;
            mMaxFrameRate = 0;
            mMinFrameRate = 0;
            mCurFrameRate = 0;
            mMaxBitrate = 0;
            mMinBitrate = 0;
            mCurBitrate = 0;
            // 检测记录信息
            if (mTrackRecordList != null) {
                mTrackRecordList.clear();
                mTrackRecordList = null;
            }
            mTrackRecordList = new ArrayList<>();
        }
    }
    /**
     * Ms since the last resetAnalyse; before any reset the start is 0, so this is the raw clock
     * value.
     */
    public static long getTrackTime() {
        long cur = System.nanoTime() / (1000 * 1000);
        return cur - mStartAnalyseTimeStamp;
    }
    public static boolean trackFrame(final FrameType frameType, final long frameTimeStamp, final int frameSize) {
        // Only frames older than the last processed frame are rejected; mPreFrameTimeStamp is
        // updated by the queued task, so frames still waiting in the queue are not compared
        // against here.
        if (frameTimeStamp < mPreFrameTimeStamp) {
            Logger.error(TAG, "please resetAnalyse before trackFrame. preFrameTimeStamp = " + mPreFrameTimeStamp
                    + ", frameTimeStamp = " + frameTimeStamp);
            return false;
        }
        mTrackThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized(mSyncObj) {
                    final float MaxDelay = 100.0f;
                    long curSystemTimeStamp = System.nanoTime() / (1000 * 1000);
                    // 流量计算
                    mTotalFrameSize += frameSize;
                    mTotalFrameCout++;
                    // A zero previous value means no frame yet, so the first frame takes the
                    // current values and both deltas are 0; a frame timestamp of 0 is likewise
                    // treated as unset.
                    if (mPreSystemTimeStamp == 0) {
                        mPreSystemTimeStamp = curSystemTimeStamp;
                    }
                    if (mPreFrameTimeStamp == 0) {
                        mPreFrameTimeStamp = frameTimeStamp;
                    }
                    long curSystemTimeDeltaStamp = curSystemTimeStamp - mPreSystemTimeStamp;
                    // This is subtracted from a millisecond clock difference below, so frame
                    // timestamps are treated as milliseconds.
                    long curFrameTimeDeltaStamp = frameTimeStamp - mPreFrameTimeStamp;
                    long curAnalyseTimeDeltaStamp = curSystemTimeStamp - mStartAnalyseTimeStamp;
                    // I、P帧信息
                    if (frameType == FrameType.FRAMETYPE_IFRAME) {          // I帧信息
                        mTotalIFrameCount++;
                        if (frameSize > mMaxIFrameSize) {
                            mMaxIFrameSize = frameSize;
                        }
                        // 0 means no minimum yet, so the first size always becomes the minimum.
                        if (mMinIFrameSize == 0
                                || frameSize < mMinIFrameSize) {
                            mMinIFrameSize = frameSize;
                        }
                        // The first I-frame has no predecessor and gives an interval of 0.
                        if (mPreIFrameTimeStamp == 0) {
                            mPreIFrameTimeStamp = curSystemTimeStamp;
                        }
                        mIFrameInterval = (int)(curSystemTimeStamp - mPreIFrameTimeStamp);
                        mPreIFrameTimeStamp = curSystemTimeStamp;
                    } else if (frameType == FrameType.FRAMETYPE_PFRAME) {   // P帧信息
                        mTotalPFrameCount++;
                        if (frameSize > mMaxPFrameSize) {
                            mMaxPFrameSize = frameSize;
                        }
                        if (mMinPFrameSize == 0
                                || frameSize < mMinPFrameSize) {
                            mMinPFrameSize = frameSize;
                        }
                    }
                    // 帧率和码率
                    mMarkFrameCount++;
                    mMarkFrameSize += frameSize;
                    if (mPreRateTimeStamp == 0) {
                        mPreRateTimeStamp = curSystemTimeStamp;
                    }
                    long deltaRateTime = curSystemTimeStamp - mPreRateTimeStamp;
                    // A window closes only on the first frame after more than 1000 ms, and its
                    // counts include that frame. E.g. 30 frames and 60000 bytes over 1200 ms give
                    // 30/1200*1000 = 25 fps and 60000*8/1200*1000 = 400000 bits/s.
                    if (deltaRateTime > 1000) {
                        mCurFrameRate = (int)(((float)mMarkFrameCount / deltaRateTime) * 1000);
                        mCurBitrate = ((float)mMarkFrameSize * 8 / deltaRateTime) * 1000;
                        if (mCurFrameRate > mMaxFrameRate) {
                            mMaxFrameRate = mCurFrameRate;
                        }
                        if (mMinFrameRate == 0
                                || mCurFrameRate < mMinFrameRate) {
                            mMinFrameRate = mCurFrameRate;
                        }
                        if (mCurBitrate > mMaxBitrate) {
                            mMaxBitrate = mCurBitrate;
                        }
                        if (mMinBitrate == 0
                                || mCurBitrate < mMinBitrate) {
                            mMinBitrate = mCurBitrate;
                        }
                        mMarkFrameCount = 0;
                        mMarkFrameSize = 0;
                        mPreRateTimeStamp = curSystemTimeStamp;
                    }
                    // 计算平均参数
                    if (curAnalyseTimeDeltaStamp != 0) {
                        mAvgFrameRate = (int)(((float)mTotalFrameCout / curAnalyseTimeDeltaStamp) * 1000);
                        mAvgBitrate = (float)(((double)mTotalFrameSize * 8 / curAnalyseTimeDeltaStamp) * 1000);
                    }
                    // 计算延迟
                    long deltaTime = curSystemTimeDeltaStamp - curFrameTimeDeltaStamp;
                    TrackRecord trackRecord = null;
                    if (deltaTime >= MaxDelay) {
                        trackRecord = new TrackRecord(deltaTime, curAnalyseTimeDeltaStamp, mCurBitrate);
                    }
                    if (trackRecord != null) {
                        mTrackRecordList.add(trackRecord);
                    }
                    // 更新时间戳
                    mPreSystemTimeStamp = curSystemTimeStamp;
                    mPreFrameTimeStamp = frameTimeStamp;
                }
            }
        });
        return true;
    }
}
