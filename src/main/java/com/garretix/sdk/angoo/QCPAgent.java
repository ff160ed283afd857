/*
 * Runs one native stream session per agent: Start stores the target and spawns a named thread that
 * connects, sets the receive buffer size and then blocks in the native receive loop, reporting
 * results through the IQCPAgentEvent callback. Packets arrive through the static fireData, which
 * reaches the agent via gAgent (set by the constructor, cleared by Stop), forwards each packet to
 * the callback and feeds bandwidth, buffer-count and frame-delay figures to PlaybackMetrics. Stop
 * disconnects, drops the callback and waits briefly for the thread.
 */
package com.garretix.sdk.angoo;

import android.content.Context;

import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.common.PrefsUtil;

import java.util.ArrayList;

public class QCPAgent {

    private static String TAG = QCPAgent.class.getSimpleName();

    static QCPAgent gAgent;
    private PlayerStats mQCPInfo = null;
    private IQCPAgentEvent mEvent = null;
    private Thread mThread = null;
    private int mConnectTimes;
    private boolean mHasWritten;

    /**
     * Each construction replaces gAgent, so only the most recently built agent receives packets
     * from fireData.
     */
    public QCPAgent() {
        gAgent = this;
    }

    static {
        // Runs once at class load: libqcp is loaded so the native Init and the other native
        // methods can bind, before any instance exists.
        System.loadLibrary("qcp");
        Init();
    }

    private native static void Init();

    private native int Connect(String host, int port, String name, int delay); // return
    // 0
    // mean
    // OK

    private native double ReadRTT();

    private native int ReadKa();

    private native int RecvLoop();

    private native int Disconnect();

    private native PlayerStats Info();

    private native int SetClear(int v);

    private native int SetBufSize(int v);


    /**
     * Kept in statics, so the receive thread connects to whatever the most recent Start on any
     * agent stored.
     */
    private static int mPort;
    private static String mHost;
    private static String mSessionId;
    public static long mLocalTimeTemp;
    public static long mBeginTime = -1;
    public static int mUdtTimeTemp;

    // return 0 mean OK
    public int Start(IQCPAgentEvent evt, String host, int port, int delay,
                     String sessionID, int clear, final Context context, SurfacePlayer.PlayMode playMode) {
        // Stop never resets mThread, so an agent that has been started once returns -1 from every
        // later Start.
        if (mThread != null)
            return -1;

        mEvent = evt;
        mConnectTimes = 0;
        mBeginTime = 0;
        mHost = host;
        mPort = port;
        mSessionId = sessionID;
        mHasWritten = false;
        PlaybackMetrics.getInstance().resetFrameStats();
        final String sessionTag = sessionID;
        // 建立连接和接受数据的线程

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean stopCall ;
                int connectRes = 0;
                // mConnectTimes is 0 on entry and 1 after the first pass, so the body runs exactly
                // once; call_stop is read before that attempt, not after it.
                do {
                    stopCall = PrefsUtil.getBoolean(context, "call_stop", false);
                    connectRes = connectAndRecvloop(mHost, mPort, sessionID, delay, sessionTag, context);
                    mConnectTimes++;
                    Logger.debug(TAG, "Start ------------conecntAndRecvLoop res:" + connectRes + "-------connect times:" + mConnectTimes);
                } while (mConnectTimes <= 0);
                // When call_stop is set the result is reported again, even 0; failures were
                // already reported inside connectAndRecvloop, so a failure may reach the callback
                // twice.
                if (stopCall) {
                    if (mEvent != null) {
                        mEvent.onConnectionFiled(connectRes);
                    }
                }
            }
        });
        mThread.setName("Video - RecvLoop");
        mThread.start();
        return 0;
    }

    /**
     * 连接服务端 并 接受服务端 推送来的数据
     *
     * @param host
     * @param port
     * @param sessionName
     * @param delay
     * @param sessionTag
     */
    private int connectAndRecvloop(String host, int port, String sessionName, int delay, final String sessionTag, Context context) {

        // Result codes: 1 when Connect fails, 2 when RecvLoop fails, 0 when the receive loop ends
        // normally; failures go to onConnectionFiled with the same codes.
        int res = Connect(host, port, sessionName, delay);
        // -----qcp(udt)连接-----
        if (res != 0) {
            if (null != mEvent) {
                mEvent.onConnectionFiled(1);
            }
            Logger.verbose(TAG, "connectAndRecvloop UDT  连接失败");
            return 1;
        } else {
            if (null != mEvent) {
                mEvent.onConnectionOK("视频流：" + host + ":" + port + ":" + sessionTag + "连接成功");
            }
        }
        Logger.verbose(TAG, "connectAndRecvloop host : " + host + "//" + port + "//" + sessionTag);
        // The setting is clamped to 256..2048 before SetBufSize, e.g. 100 becomes 256 and 4096
        // becomes 2048; a non-numeric value makes parseInt throw out of the thread.
        int size = Integer.parseInt(AppUtils.getBufferSize(context));
        if(size<256){
            size=256;
        }
        if(size>2048){
            size = 2048;
        }
        Logger.verbose(TAG,"connectAndRecvloop SetBufSize  "+size);
        SetBufSize(size);
        // 接受数据 阻塞
        int recvRet = RecvLoop();

        if (recvRet != 0) {
            Logger.verbose(TAG, "connectAndRecvloop RecvLoop  fail");
            if (null != mEvent) {
                mEvent.onConnectionFiled(2);
            }
            return 2;
        }
        return 0;
    }

    public int Stop() {
        Logger.verbose(TAG, "Stop begin");
        if (mThread == null)
            return -1;
        mConnectTimes = 0;
        Disconnect();
        // With gAgent and mEvent cleared, fireData drops any later packets; the join below waits
        // at most 3000 ms, so Stop can return while the thread is still running.
        gAgent = null;
        mEvent = null;
        try {
            mThread.interrupt();
            mThread.join(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.verbose(TAG, "Stop end");
        return 0;
    }

    public double getRtt() {
        return ReadRTT();
    }

    public int getKa() {
        return ReadKa();
    }

    public PlayerStats getQCPInfo() {
        return Info();
    }

    public int setClearQCPFlag(int v) {
        return SetClear(v);
    }

    private static long mTimeTemp;
    private static long mTempBufByte;
    private static int mTempBufCount;
    private static int mCount;

    public static void fireRawData(byte[] raw) {
    }

    /**
     * 解析推流数据
     *
     * @param streamId  流ID
     * @param type      数据类型
     * @param buffer    数据内容
     */
    public static void fireData(int streamId, int type, byte[] buffer) {
        try {
            if (gAgent == null) {
                return;
            }
            if (gAgent.mEvent == null) {
                return;
            }
            // Each packet reaches the callback before any statistics are updated; an exception
            // anywhere in this method is printed and swallowed.
            gAgent.mEvent.onRecvData(streamId, type, buffer, buffer.length, System.currentTimeMillis());

            if (mTimeTemp == 0) {
                mTimeTemp = System.currentTimeMillis();
            }
            //带宽处理
            mTempBufByte = mTempBufByte + buffer.length * 8;
            // mTempBufByte holds bits; the first packet after more than 1000 ms closes the window,
            // e.g. 128000 bytes give 1024000 bits and setRate(1000).
            if (System.currentTimeMillis() - mTimeTemp > 1000) {
                // The count is published only when the closing packet is type 9; that packet
                // itself is counted after the reset, into the new window.
                if (type == 9) {
                    PlaybackMetrics.getInstance().setState(mTempBufCount);
                }
                PlaybackMetrics.getInstance().setRate(mTempBufByte / 1024);

                mTempBufByte = 0;
                mTempBufCount = 0;
                mTimeTemp = System.currentTimeMillis();
            }
            //buf 计数
            if (type == 9) {
                mTempBufCount++;
            }


            //帧延时处理
            if (type != 9 && type == 18) {
                byte typeCode = buffer[2];
                ArrayList<byte[]> list = subBuffer(buffer);
                for (byte[] s : list) {
                    new String(s);
                }
                long remoteTime = Long.valueOf(new String(list.get(1)));
                long localTime = System.currentTimeMillis();
                long t =   localTime - remoteTime;
                PlaybackMetrics.getInstance().recordFrameTime(t);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wherever a byte equals 2 at position i, the byte at i+2 is a length and that many bytes from
     * i+3 form one field: {2,0,3,65,66,67} yields {65,66,67}. Payload bytes are scanned too, so a
     * payload byte of 2 starts another field, and a length byte above 127 is negative and makes
     * the allocation throw.
     */
    public static ArrayList<byte[]> subBuffer(byte[] buffer) {
        int index = 0;
        ArrayList<byte[]> arrayList = new ArrayList<>();

        for (byte b : buffer) {
            if (b == 2) {
                int length = buffer[index + 2];
                byte[] array = new byte[length];
                int temp_index = index;
                for (int i = 0; i < buffer[index + 2]; i++) {
                    array[i] = buffer[temp_index + 3 + i];
                }
                arrayList.add(array);

            }
            index++;
        }
        return arrayList;
    }

    /**
     * sb is reset for each byte, so each entry holds one byte: {0x01,0xAB} gives ["0x01",
     * "0xab"].
     */
    public static String[] toHexStrings(byte[] b) {
        String[] s = new String[b.length];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.setLength(0);
            sb.append("0x");
            sb.append(toHexString1(b[i]));
            s[i] = sb.toString();

        }

        return s;
    }

    /**
     * Each byte becomes 0x plus two hex digits and a comma, the last one included: {0x01,0xAB}
     * gives "0x01,0xab,".
     */
    public static String toHexString1(byte b[]) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            buffer.append("0x");
            buffer.append(toHexString1(b[i]));
            buffer.append(",");
        }
        return buffer.toString();
    }

    /**
     * Masking with 0xFF keeps negative bytes to two digits (-1 gives ff), and single digits are
     * padded (10 gives 0a).
     */
    public static String toHexString1(byte b) {
        String s = Integer.toHexString((int) b & 0xFF);
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }
    }
}
