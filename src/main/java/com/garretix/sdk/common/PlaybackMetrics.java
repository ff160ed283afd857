/*
 * Holds playback statistics for the process in one lazily created instance. It tracks rate
 * extremes, frame and delay averages over fixed-size blocks, TCP connection details and per-key
 * timestamps used in a session report. Callers record values through put, set and add methods as
 * events happen. buildReport later joins the timestamp maps and error fields into a JSON object.
 * The end description, decode errors, key and time totals are static fields, though they are set
 * through instance methods.
 */
package com.garretix.sdk.common;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackMetrics {
    private static PlaybackMetrics mInstance = null;
    private boolean mActive = false;
    private String mSessionTag = "";
    private long mFrameTimes = 0;
    private long mFrameCount = 0;
    private long mFrameTimesMax = 0;
    private long mFrameTimeSum = 0;
    private long mFrameTimeCount = 0;
    private long mFrameTimeAvg = 0;
    private long mWindowTimeMax = 0;
    private long mSampleCount = 0;
    private long mSampleTimes = 0;
    private long mSampleTimeAvg = 0;
    private float mCurrentRate = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mFps = 0;
    private long mActiveTimestamp = 0;
    private long mLastActiveTimestamp = 0;
    private float mMinRate = 0;
    private float mMaxRate = 0;
    private long mFirstFrameTimestamp = 0;
    private long mStartingTimestamp = 0;
    private long mStartingTimestamp2 = 0;
    private long mSeekingTimestamp = 0;
    private long mBufferingTimestamp = 0;
    private long mElapsedTime= 0;
    private int mRetryCounter = 0;
    private int mErrorCounter = 0;
    private int mState = 0;
    private JSONObject mExtra = new JSONObject();
    private String mTcpStatusText = "";
    private HashMap<Integer, Boolean> mFlagsById = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> mSecondaryFlagsById = new HashMap<Integer, Boolean>();
    public String mTcpHost = null;
    public String mTcpName = null;
    public String mTcpKey = "";
    public int mTcpChannel = 0;
    public int mTcpChannelId = -1;
    public int mTcpScreenLevel = 0;
    public String mClientId = null;
    public String mDeviceUuid = null;

    /**
     * Static, so these values belong to the class; resetErrors clears the end description, key and
     * decode errors.
     */
    public static String mKey = null;
    public static String mEndDesc = "";
    public static String mVideoDecodeErr = "";
    public static String mAudioDecodeErr = "";
    public static long mVideoStartTime = 0;
    public static long mTotalTime = 0;
    private HashMap<String,String> mStringValues;//一些字符串内容
    private HashMap<String,Long> mStartTime;//开始时间
    private HashMap<String,Long> mResponseTime;//服务端响应时间
    private HashMap<String,Long> mShowTime;//首帧显示时间
    private HashMap<String,Long> mEndTime;//结束时间
    private PlaybackMetrics() {
        initMaps();
    }

    /**
     * Created on first call; every later caller shares that one instance and its state.
     */
    public static PlaybackMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new PlaybackMetrics();
        }
        return mInstance;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public String getSessionTag() {
        return mSessionTag;
    }

    public float getCurrentRate() {
        return mCurrentRate;
    }

    /**
     * Tracks extremes alongside the current rate. A min of 0 counts as unset, so after rates 5, 3,
     * 0, 4 the min goes 5, 3, 0, then 4.
     */
    public void setRate(float rate) {
        mCurrentRate = rate;
        if (rate > mMaxRate) {
            mMaxRate = rate;
        }
        if (mMinRate == 0 || rate < mMinRate) {
            mMinRate = rate;
        }
    }
    public void setState(int sta) {
        mState = sta;
    }
    public int getState() {
        return mState;
    }

    /**
     * Clears the running frame totals. recordFrameTime then adds to mFrameTimes and mFrameCount
     * and keeps the largest single time in mFrameTimesMax.
     */
    public void resetFrameStats() {
        mFrameCount = 0;
        mFrameTimes = 0;
        mFrameTimesMax = 0;
    }
    public void recordFrameTime(long time) {
        mFrameTimes += time;
        mFrameCount += 1;
        if(time > mFrameTimesMax){
            mFrameTimesMax = time;
        }
    }
    public void resetSample() {
        mSampleCount = 0;
        mSampleTimes = 0;
        mSampleTimeAvg = 0;
    }
    /**
     * Averages in blocks. When a call finds more than 100 stored samples, it sets mSampleTimeAvg
     * to their mean and starts a new block with the current delay. The average therefore first
     * changes on the 102nd call and covers the 101 samples before it.
     */
    public void addSample(long delay) {
        if (mSampleCount > 100) {
            mSampleTimeAvg = mSampleTimes / mSampleCount;
            mSampleTimes = 0;
            mSampleCount = 0;
        }

        mSampleTimes += delay;
        mSampleCount += 1;
    }
    public void resetWindow() {
        mFrameTimeCount = 0;
        mFrameTimeSum = 0;
        mFrameTimeAvg = 0;
        mWindowTimeMax = 0;
    }
    /**
     * Same block scheme with blocks of 31: getWindowAverage stays 0 until the 32nd call.
     * mWindowTimeMax is the largest delay since the last resetWindow, not per block.
     */
    public void addWindowSample(long delay) {
        if (mFrameTimeCount > 30) {
            mFrameTimeAvg = mFrameTimeSum / mFrameTimeCount;
            mFrameTimeSum = 0;
            mFrameTimeCount = 0;
        }

        mFrameTimeSum += delay;
        mFrameTimeCount += 1;
        if(delay > mWindowTimeMax){
            mWindowTimeMax = delay;
        }
    }
    public long getWindowAverage() {
        return mFrameTimeAvg;
    }

    public long getWindowMax() {
        return mWindowTimeMax;
    }
    public long getElapsedTime() {
        return mElapsedTime;
    }

    /**
     * Replaces all five maps, dropping every stored key. The constructor calls it, so the maps
     * exist before any put.
     */
    public void initMaps(){
        mStringValues = new HashMap<String, String>();
        mStartTime = new HashMap<String, Long>();
        mResponseTime = new HashMap<String, Long>();
        mShowTime = new HashMap<String, Long>();
        mEndTime = new HashMap<String, Long>();
    }



    public void putString(String key,String value){
        mStringValues.put(key, value);
    }

    public String getString(String key){
        if(mStringValues == null){
            return null;
        }
        return mStringValues.get(key);
    }

    public void putStartTime(String key,long time){
        mStartTime.put(key, time);
    }
    /**
     * Returns 0 for a null key or one never stored. buildReport relies on this, because its
     * start-time key comes from getString and may be null.
     */
    public long getStartTime(String key){
        if(key == null){
            return 0;
        }
        if(mStartTime.get(key) != null){
            return mStartTime.get(key);
        }else{
            return 0;
        }
    }

    public void putResponseTime(String key,long time){
        mResponseTime.put(key, time);
    }
    /**
     * A missing key reads as 0, which buildReport treats as not recorded; the same holds for
     * getShowTime and getEndTime.
     */
    public long getResponseTime(String key){
        if(mResponseTime == null){
            return 0;
        }
        if(mResponseTime.get(key) != null){
            return mResponseTime.get(key);
        }else{
            return 0;
        }
    }

    public void putShowTime(String key,long time){
        mShowTime.put(key, time);
    }
    public long getShowTime(String key){
        if(mShowTime == null){
            return 0;
        }
        if(mShowTime.get(key) != null){
            return mShowTime.get(key);
        }else{
            return 0;
        }
    }


    public void putEndTime(String key,long time){
        mEndTime.put(key, time);
    }
    public long getEndTime(String key){
        if(mEndTime == null){
            return 0;
        }
        if(mEndTime.size() != 0 && mEndTime.get(key) != null){
            return mEndTime.get(key);
        }else{
            return 0;
        }
    }

    /**
     * This and the setters below write static fields, so the values are shared at class level, not
     * kept per instance.
     */
    public void setEndDesc(String desc){
        this.mEndDesc = desc;
    }

    public void setVideoDecodeErr(String err){
        this.mVideoDecodeErr = err;
    }

    public void setAudioDecodeErr(String err){
        this.mAudioDecodeErr = err;
    }

    public void setVideoStartTime(long time){
        this.mVideoStartTime = time;
    }

    /**
     * Adds to the running total until resetTotalTime clears it.
     */
    public void addTotalTime(long time){
        this.mTotalTime += time;
    }

    public void resetTotalTime(){
        this.mTotalTime = 0;
    }

    public long getTotalTime(){
        return this.mTotalTime;
    }
    public long getVideoStartTime(){
        return this.mVideoStartTime;
    }

    /**
     * The start time is found indirectly: key maps to a request key stored with putString, and
     * that request key indexes the start-time map. Show, response and end times use key itself. If
     * show, start or response is 0, both durations become the string "-1". Otherwise, with start
     * 1000, response 1200 and show 1500, start_show is 500 and response_duration is 200. A null
     * key returns null.
     */
    public JSONObject buildReport(String key){
        JSONObject json = new JSONObject();
        if(key == null){
            return null;
        }
        String requestKey = getString(key);
        long show_time = getShowTime(key);
        long start_time = getStartTime(requestKey);
        long response_time = getResponseTime(key);

        try {
            json.put("client_id", this.mClientId);
            json.put("device_id", this.mDeviceUuid);
            json.put("start_time", start_time);
            json.put("end_time", getEndTime(key));
            json.put("end_desc",mEndDesc);
            json.put("key", requestKey);
            if(show_time == 0 || start_time == 0 || response_time == 0){
                json.put("start_show", "-1");
                json.put("response_duration", "-1");
            }else{
                json.put("start_show",show_time - start_time);
                json.put("response_duration", response_time-start_time);
            }
            json.put("video_decode_err",mVideoDecodeErr );
            json.put("audio_decode_err",mAudioDecodeErr );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Clears only the static description, key and error strings; the timestamp maps keep their
     * entries until initMaps runs again.
     */
    public void resetErrors(){
        this.mEndDesc = "";
        this.mKey = "";
        this.mVideoDecodeErr = "";
        this.mAudioDecodeErr = "";
    }

    public void setDeviceUuid(String str) {
        this.mDeviceUuid = str;
    }

    public void setClientId(String str){
        this.mClientId = str;
    }

    public String getClientId(){
        return this.mClientId;
    }
    public String getDeviceUuid(){
        return this.mDeviceUuid;
    }

    /**
     * Stores the connection details and logs the name under the tag TCP.
     */
    public void setTcpConnection(String host, String name, int channel, int channelId, int lv) {
        mTcpHost = host;
        mTcpChannelId = channelId;
        mTcpName = name;
        mTcpChannel = channel;
        mTcpScreenLevel = lv;
        Log.w("TCP", name);
    }

    /**
     * Clears host, name and both channel fields, but keeps mTcpScreenLevel and mTcpKey, so
     * getTcpLevel still returns the last level set.
     */
    public void resetTcpConnection() {
        mTcpHost = null;
        mTcpName = null;
        mTcpChannelId = -1;
        mTcpChannel = 0;
    }

    public int getTcpLevel(){
        return this.mTcpScreenLevel;
    }

    public String getTcpStatusText() {
        return mTcpStatusText;
    }

    private String mExtraInfo = "";

    public void setExtraInfo(String info) {
        this.mExtraInfo = info;
    }

    public String getExtraInfo() {
        return this.mExtraInfo;
    }

    // Figures the stream reports about the server side; nothing records them yet, so they read as
    // unset.
    private boolean mPersistentSession = false;
    private int mServerResolution = 0;
    private long mServerTimeOffset = 0;
    private float mServerPacketLoss = 0;
    private String mSoftCodecInfo = "";

    public boolean isPersistentSession() {
        return mPersistentSession;
    }

    public int getServerResolution() {
        return mServerResolution;
    }

    public long getServerTimeOffset() {
        return mServerTimeOffset;
    }

    public float getServerPacketLoss() {
        return mServerPacketLoss;
    }

    public String getSoftCodecInfo() {
        return mSoftCodecInfo;
    }
}
