/*
 * Holds one media frame as its own copy of length bytes from buffer starting at offset, plus an
 * int timestamp and a long timestamp; AudioDecodePlayer passes the int timestamp to the codec as
 * presentation time.
 */
package com.garretix.sdk.common;

public class MediaData {
    private int mTimestemp = 0;
    private byte[] mBuffer = null;
    private long mFTimeStemp = 0;
    public MediaData(byte[] buffer,int offset,int length,int timestemp,long ftimestemp)
    {
        mTimestemp = timestemp;
        mBuffer = new byte[length];
        mFTimeStemp = ftimestemp;
        System.arraycopy(buffer, offset, mBuffer, 0, length);
    }

    public byte[] getData() {
        return mBuffer;
    }

    public int getTimestemp() {
        return mTimestemp;
    }

    public long getFTimeStemp() {
        return mFTimeStemp;
    }
}
