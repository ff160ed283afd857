/*
 * Keeps a control-channel connection through QISocket_Http, sending protobuf requests and
 * dispatching framed replies. Each request is wrapped in a Packet and run by a SendTask on
 * AsyncTask's thread pool, and sendRaw drops it unless a socket exists and connected is true.
 * Socket bytes accumulate in receiveBuffer, are cut into frames by onBytesReceived and routed by
 * type in parsePacket to QIAgentEvent or SendMsgCallback. A successful connect starts a one-second
 * timer that checks keep-alive replies and the foreground activity, and a fifteen-second
 * keep-alive sender. The last reply time is shared between the receive path and the timer thread
 * under lock.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.proto.base.Header;
import com.garretix.sdk.proto.message.AppInfoRequest;
import com.garretix.sdk.proto.message.ClientMessage;
import com.garretix.sdk.proto.message.ClientMessageResponse;
import com.garretix.sdk.proto.message.DeviceMessage;
import com.garretix.sdk.proto.message.KeepLiveRequest;
import com.garretix.sdk.proto.message.KeyRequest;
import com.garretix.sdk.proto.message.RegisterResponse;
import com.garretix.sdk.proto.message.SensorRequest;
import com.garretix.sdk.proto.message.StatusAck;
import com.garretix.sdk.proto.message.StatusMessage;
import com.garretix.sdk.proto.message.TouchRequest;
import com.garretix.sdk.proto.ConnectionState;
import com.garretix.sdk.proto.KeyEvent2;
import com.garretix.sdk.proto.model.MessageInfo;
import com.garretix.sdk.proto.model.SensorData;
import com.garretix.sdk.proto.SensorType;
import com.garretix.sdk.proto.TouchAction;
import com.garretix.sdk.proto.model.TouchList;
import com.garretix.sdk.proto.TouchPoint;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QIAgent_Http {
    private static String TAG = "QIAgent_Http";

    /**
     * Set by sendClientMsg2 and invoked when a 33790 response arrives; each call replaces it, so
     * only the latest sender hears the result code.
     */
    public SendMsgCallback callback;
    /**
     * Timers are rebuilt by startTimers each time, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;
    private Timer keepLiveTimer;
    private TimerTask keepLiveTask;
    private QIAgentEvent eventListener;//控制流接口变量

    private QISocket_Http socket;
    private Context context;
    /**
     * Sent in keep-alive requests, on connect success only when non-null, and on every run of the
     * fifteen-second timer.
     */
    private String sessionId = null;
    private String host,extraInfo = "";
    private int port;
    /**
     * Counts one-second checks made before any keep-alive reply; checkKeepLive treats ten of them
     * as a timeout. Reset on connect and on each reply.
     */
    private int neverReceivedCount = 0;
    /**
     * Time of the last keep-alive reply in milliseconds, 0 until one arrives; read and written
     * under lock because the timer thread and the receive path both touch it.
     */
    private long lastKeepLiveTime = 0;
    private DeviceMessage.Builder deviceBuilder = DeviceMessage.newBuilder();
    /**
     * Reused across calls; sendTouchEvent and sendSensorData overwrite every field they set before
     * each build.
     */
    private TouchRequest.Builder touchBuilder = TouchRequest.newBuilder();
    private SensorRequest.Builder sensorBuilder = SensorRequest.newBuilder();
    private Object lock = new Object();

    private MessageInfo.Builder messageBuilder = MessageInfo.newBuilder();

    private int retryCount = 0;

    /**
     * Bytes received but not yet consumed as a whole frame; null before any data and after a
     * framing error.
     */
    private byte[] receiveBuffer;

    /**
     * Set on connect or reconnect success; sendRaw sends nothing while it is false.
     */
    private boolean connected = false;

    /**
     * Interruptions seen with no network, reported to netError and reset to 0 on each successful
     * connect or reconnect.
     */
    public int netErrorCount = 0;

    /**
     * True while a connection attempt is pending and after an interruption, back to false on
     * success; connect returns early while it is true.
     */
    private boolean closed = false;

    public QIAgent_Http(String host, int port, String _sessionId,String extraInfo, Context cx, QIAgentEvent eventListener) {
        this.context = cx;
        this.sessionId = _sessionId;
        this.eventListener = eventListener;
        this.host = host;
        this.port = port;
        this.extraInfo = extraInfo;
    }

    /**
     * Closes any existing socket and stops the timers first, whatever happens next. A new socket
     * is made only while closed is false; closed then stays true until connectSuccess or
     * reConnectSuccess clears it, so a second call before success, or after connectInterrupted,
     * only tears down and returns. newConnect is passed through to QISocket_Http.
     */
    public void connect(boolean newConnect) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {

        } finally {
            stopTimers();
        }

        if (closed)
            return;

        closed = true;

        // Clears keep-alive tracking so the new connection starts its ten-check grace period from
        // zero.
        neverReceivedCount = 0;
        synchronized (lock) {
            lastKeepLiveTime = 0;
        }
        connected = false;

        socket = new QISocket_Http(host, port, context, newConnect,new QISocket_Http.QISocketEvent() {

            @Override
            public void connectSuccess() {
                // connected must be true before keepLive, since the keep-alive packet goes through
                // sendRaw, which drops it otherwise.
                connected = true;

                startTimers();

                Logger.debug(TAG,"connect connectSuccess");
                if (sessionId != null) {
                    keepLive(sessionId);
                }
                netErrorCount = 0;
                closed = false;

                eventListener.onConnectSuccess("控制流："+host+":"+port+":连接成功");
            }

            @Override
            public void reConnectSuccess() {

                // Same steps as connectSuccess, except the listener is told before the keep-alive
                // is queued.
                connected = true;

                startTimers();

                Logger.debug(TAG,"connect reConnectSuccess");

                eventListener.onConnectSuccess("控制流："+host+":"+port+":重连接成功");
                if (sessionId != null) {
                    keepLive(sessionId);
                }
                netErrorCount = 0;
                closed = false;

            }

            @Override
            public void receiveData(byte[] data) {
                // A chunk may hold part of a frame or several frames; onBytesReceived reassembles
                // them.
                onBytesReceived(data);
            }

            @Override
            public void connectInterrupted() {
                // Without a network the loss is reported as a network error with a running count;
                // with one it is reported as a closed socket. Either way closed becomes true only
                // when a listener exists.
                stopTimers();
                if (!AppUtils.getNetworkType(context).equals(AppUtils.netTypeInvalid)) {

                    if (eventListener != null) {
                        eventListener.socketClose();
                        closed = true;
                    }
                } else {
                    netErrorCount++;
                    if (eventListener != null) {
                        eventListener.netError(netErrorCount);
                        closed = true;
                    }
                }
            }
        });
    }

    public void sendTouch(Activity activity, MotionEvent event, String sessionId, final int width, final int height) {
        // Orders the stream's dimensions so the first is the long side and the second the short
        // side, however the caller passed them.
        int max = width > height ? width : height;
        int min = width > height ? height : width;

        try {
            // Orientation comes from the activity's current screen size: wider than tall means
            // landscape.
            int screenHeight = AppUtils.getScreenHeight(activity);
            if (AppUtils.getScreenWidth(activity) > screenHeight) {
                sendTouchEvent(max, min, PlaybackMetrics.getInstance().getClientId(), sessionId, true, event);
            } else {
                sendTouchEvent(max, min, PlaybackMetrics.getInstance().getClientId(), sessionId, false, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送传感器坐标系
     */
    public void sendSensorData(final String sessionId, final int sensorType, final float x, final float y, final float z) {
        // The three axis values are added in x, y, z order; sensorType must be a number SensorType
        // defines, since forNumber gives null otherwise.
        SensorData.Builder sensor = SensorData.newBuilder();
        sensor.setType(SensorType.forNumber(sensorType)).addValue(x).addValue(y).addValue(z);

        sensorBuilder.setHeader(buildHeader(1, 1007, 0));
        sensorBuilder.setClientId(PlaybackMetrics.getInstance().getClientId());
        sensorBuilder.setSessionId(sessionId);
        sensorBuilder.setSensorData(sensor.build());

        SensorRequest m = sensorBuilder.build();

        // The message type travels both as the header's appType and as Packet.type, which sendRaw
        // passes to the socket.
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = m.toByteArray();
        cb.type = 1007;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    /**
     * Builds the common request header; the timestamp field is set to 0 whatever the third
     * argument holds.
     */
    private Header buildHeader(int version, int appType, int timestamp) {
        Header.Builder header = Header.newBuilder();
        header.setVersion(version).setAppType(appType).setTimestamp(0);
        return header.build();
    }

    /**
     * Drops the packet without error when there is no socket or no successful connect yet; runs on
     * a SendTask worker thread.
     */
    private void sendRaw(byte[] content, int type) {
        if (socket != null && connected) {
            socket.sendData(content,type);
        }
    }

    /**
     * Stops both timers then closes the socket; connected and closed are left as they are.
     */
    public void disconnect() {
        stopTimers();
        closeSocket();
    }

    /**
     * Returns without sending when clientid is null. width and height here are the long and short
     * sides from sendTouch, and coordinates are sent normalized to them.
     */
    private void sendTouchEvent(int width, int height, String clientid, String sessionId, boolean landscape, MotionEvent event) {
        if (clientid == null)
            return;
        touchBuilder.setHeader(buildHeader(1, 1004, 0));
        touchBuilder.setClientId(clientid);
        touchBuilder.setSessionId(sessionId);

        int count = event.getPointerCount();

        final int action = event.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;
        // Index of the pointer that changed, taken from the action's pointer bits; it is 0 for
        // plain ACTION_DOWN and ACTION_UP, which carry no index.
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        TouchList.Builder touchs = TouchList.newBuilder();
        for (int index = 0; index != count; ++index) {
            TouchPoint.Builder touch = TouchPoint.newBuilder();
            touch.setPointerId(index);
            // Every pointer defaults to MOVE; only the pointer at pointerIndex becomes DOWN or UP,
            // and other actions such as ACTION_CANCEL leave all of them as MOVE.
            touch.setAction(TouchAction.ACTION_MOVE);

            if (pointerIndex == index) {
                switch (maskedAction) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        touch.setAction(TouchAction.ACTION_DOWN);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP: {
                        touch.setAction(TouchAction.ACTION_UP);
                        break;
                    }
                }
            }

            // The event's pointer id replaces the loop index set above.
            touch.setPointerId(event.getPointerId(index));

            float x = event.getX(index);
            float y = event.getY(index);

            // In landscape the raw coordinates map straight onto the long and short sides. In
            // portrait the axes are turned a quarter turn: with width 1920, height 1080 and a
            // touch at x=270, y=960, X = 960/1920 = 0.5 and Y = (1080 - 270)/1080 = 0.75.
            if (landscape) {
                touch.setX(x / width);
                touch.setY(y / height);
            } else {
                touch.setX(y / width);
                touch.setY((height - x) / height);
            }

            touchs.addTouchPoint(touch.build());
        }

        touchBuilder.setTouchList(touchs.build());
        TouchRequest m = touchBuilder.build();

        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = m.toByteArray();
        cb.type = 1004;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    private void onBytesReceived(byte[] data) {
        // Appends the new chunk to whatever partial frame is left from earlier calls.
        if (receiveBuffer == null) {
            receiveBuffer = new byte[data.length];
            System.arraycopy(data, 0, receiveBuffer, 0, data.length);
        } else {
            byte[] newBuffer = new byte[receiveBuffer.length + data.length];
            System.arraycopy(receiveBuffer, 0, newBuffer, 0, receiveBuffer.length);
            System.arraycopy(data, 0, newBuffer, receiveBuffer.length, data.length);
            receiveBuffer = newBuffer;
        }

        // 包头12字节：版本、长度、类型
        for (; ; ) {
            // Not even a full header yet, so wait for more bytes.
            if (receiveBuffer.length < 12) {
                return;
            }

            byte[] vesionBuffer = new byte[4];
            System.arraycopy(receiveBuffer, 0, vesionBuffer, 0, 4);

            String receiveVersion = new String(vesionBuffer);
            // A frame that does not start with AppUtils.version means the stream is out of step.
            // Everything buffered is discarded rather than searched for the next frame.
            if (!receiveVersion.equals(AppUtils.version)) {
                receiveBuffer = null;
                return;
            }

            byte[] lengthBuffer = new byte[4];
            System.arraycopy(receiveBuffer, 4, lengthBuffer, 0, 4);
            // The length field p counts the 4-byte type plus the payload, so a frame is 8 + p
            // bytes; values under 4 cannot hold a type and make the whole buffer be dropped.
            int p = AppUtils.bytesToInt(lengthBuffer);
            if (p < 4) {
                receiveBuffer = null;
                return;
            }
            // Frame incomplete: with p = 20 the frame needs 28 bytes, so a 27-byte buffer returns
            // and waits for the next chunk.
            if (p > receiveBuffer.length - 8) {
                return;
            }

            // packet.length is 12 + p - 4 = 8 + p, the whole frame with its header; it is parsed,
            // cut from the front of the buffer, and the loop looks for the next frame.
            int packetLength = 12 + p;
            byte[] packet = new byte[packetLength - 4];
            System.arraycopy(receiveBuffer, 0, packet, 0, packet.length);
            parsePacket(packet);

            byte[] newBuffer = new byte[receiveBuffer.length - packet.length];
            System.arraycopy(receiveBuffer, packet.length, newBuffer, 0, newBuffer.length);
            receiveBuffer = newBuffer;
        }
    }

    private void parsePacket(byte[] packet) {
        // Splits a whole frame into version, length, type and payload; timeStampBuffer receives
        // bytes 4 to 7, the length field.
        byte[] data = new byte[packet.length - 12];
        byte[] typeBuffer = new byte[4];
        byte[] timeStampBuffer = new byte[4];
        byte[] header = new byte[4];

        System.arraycopy(packet, 0, header, 0, 4);
        System.arraycopy(packet, 4, timeStampBuffer, 0, 4);
        System.arraycopy(packet, 8, typeBuffer, 0, 4);
        System.arraycopy(packet, 12, data, 0, packet.length - 12);

        String receiveVersion = new String(header);
        int payloadLength = AppUtils.bytesToInt(timeStampBuffer);
        int payloadRealLength = data.length;
        int appType = AppUtils.bytesToInt(typeBuffer);

        if (!receiveVersion.equals(AppUtils.version)) {
            return;
        }

        // The length field counts the type plus payload, so it must exceed the payload size by
        // exactly 4.
        if (payloadLength - payloadRealLength != 4) {
            return;
        }

        // Status message: the state number is stored in PlaybackMetrics, and states 2 and -1 send
        // an acknowledgement, report appCrash and tear down timers and socket. Parse errors are
        // ignored.
        if (appType == 1023) {
            try {
                StatusMessage status = StatusMessage.parseFrom(data);
                ConnectionState connState = status.getState();
                PlaybackMetrics.getInstance().setState(connState.getNumber());

                int state = status.getState().getNumber();
                Logger.warn(TAG, "parse status : " + state);
                if (state == 2 || state == -1) {
                    sendStatusAck();
                    if (eventListener != null)
                        eventListener.appCrash();
                    stopTimers();
                    disconnect();
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException ex) {
            }
        } else if (appType == 33769) {
            // Keep-alive reply: ignored while no client id is known, otherwise records its arrival
            // time and resets the grace counter that checkKeepLive reads.
            Logger.debug(TAG, "parse 收到心跳响应");

            if (PlaybackMetrics.getInstance().getClientId() == null) {
                return;
            }
            synchronized (lock) {
                lastKeepLiveTime = System.currentTimeMillis();
            }
            neverReceivedCount = 0;
        } else if (appType == 33773) {
            try {
                RegisterResponse.parseFrom(data).getCode();
            } catch (com.google.protobuf.InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
        } else if(appType == 1022){

            try {
                // Message from the remote side, content decoded with the platform default charset.
                // The literal background is forwarded and tears down the connection; otherwise the
                // content must be JSON with a content string, which goes to sendClientMsg. JSON
                // errors, including for background itself, are only printed.
                ClientMessage k = ClientMessage.parseFrom(data);

                String msg = new String(k.getContent().toByteArray());
                Logger.info(TAG, "parse ClientMsg ------------板子返回消息 : " + msg);
                if("background".equalsIgnoreCase(msg)){
                    eventListener.sendClientMsg("background");
                    stopTimers();
                    disconnect();
                }

                try {
                    JSONObject object = new JSONObject(msg);
                    String data_v = object.getString("content");

                    eventListener.sendClientMsg(data_v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (com.google.protobuf.InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }
        } else if(appType == 33790){
            try {
                // Reply to sendClientMsg2: the result code reaches callback only if the content
                // parses as a JSON object.
                ClientMessageResponse k = ClientMessageResponse.parseFrom(data);
                int code = k.getResult().getCode();
                String msg = new String(k.getContent().toByteArray());
                Logger.info(TAG, "parse ClientMsg ------------发送状态：" + msg + " code : " + code);
                try {
                    JSONObject object = new JSONObject(msg);
                    if(callback != null) {
                        callback.onResponse(code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException ex) {
                ex.printStackTrace();
            }

        } else {
            Logger.info(TAG, "parse type : " + appType);
        }
    }

    /**
     * Acknowledges a terminal status with type 33791; like every other send it is queued on a
     * worker thread.
     */
    private void sendStatusAck() {
        StatusAck.Builder status = StatusAck.newBuilder();
        status.setHeader(buildHeader(1, 33791, 0));
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = status.build().toByteArray();
        cb.type = 33791;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }


    /**
     * Sends a keep-alive of type 1001 for the given session; does nothing until PlaybackMetrics
     * has a client id. Replies arrive as type 33769.
     */
    public void keepLive(String sessionId) {
        Logger.debug(TAG, "keepLive");
        String clientid = PlaybackMetrics.getInstance().getClientId();
        if (clientid == null) {
            return;
        }

        KeepLiveRequest.Builder keeplive = KeepLiveRequest.newBuilder();
        keeplive.setHeader(buildHeader(1, 1001, 1));
        keeplive.setClientId(clientid).setSessionId(sessionId);
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = keeplive.build().toByteArray();
        cb.type = 1001;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    /**
     * Sends app info of type 1005 linking phoneclientid to the client and session; skipped when
     * phoneclientid is null.
     */
    public void sendAppInfo(String phoneclientid, String clientid, String sessionId, String codeId) {
        if (phoneclientid == null)
            return;
        AppInfoRequest.Builder tc = AppInfoRequest.newBuilder();
        tc.setHeader(buildHeader(1, 1005, 0));
        tc.setPhoneClientId(phoneclientid);
        tc.setClientId(clientid);
        tc.setSessionId(sessionId);
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = tc.build().toByteArray();
        cb.type = 1005;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    private void startTimers() {
        // The one-second task runs on the Timer's own thread, so listener callbacks from it do not
        // arrive on the main thread.
        heartbeatTimer = new Timer();
        heartbeatTask = new TimerTask() {
            public void run() {
                checkKeepLive();

                String className = AppUtils.getTopActivityName(context);

                // Only names with at least three dash-separated parts are used, the package first
                // and the activity second. Another package on top reports clientExit; this app's
                // own reports topActivity.
                String[] classInfo = className.split("-");
                if (classInfo.length > 2) {
                    String packName = classInfo[0];
                    if (packName != null && !packName.equals(context.getPackageName())) {
                        if (eventListener != null) {
                            eventListener.clientExit();
                        }
                    } else {
                        String activityName = classInfo[1];
                        if (eventListener != null) {
                            eventListener.topActivity(activityName);
                        }
                    }
                }
            }
        };

        // First run after one second, then every second.
        heartbeatTimer.schedule(heartbeatTask, 1000, 1000);

        keepLiveTimer = new Timer();
        keepLiveTask = new TimerTask() {
            public void run() {
                keepLive(sessionId);
            }
        };

        // First timed keep-alive after 15 s, then every 15 s; connect success sends one earlier
        // when sessionId is set.
        keepLiveTimer.schedule(keepLiveTask, 15000, 15000);
    }

    /**
     * Exceptions are swallowed so teardown never fails; the Timer objects are left for startTimers
     * to replace.
     */
    private void stopTimers() {
        try {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
            }
        } catch (Exception e) {

        }
        try {
            if (keepLiveTimer != null) {
                keepLiveTimer.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs every second. With a reply seen, the gap since it counts; with none, ten checks pass,
     * then timeVal is forced to 42000. Replies every 15 s keep the gap under 20 s; if one is
     * missed, the gap passes 20000 ms about 20 s after the last reply, the timers stop and
     * socketClose is reported. With no reply ever, checks 1 to 10 count up and the 11th triggers.
     */
    private void checkKeepLive() {
        if (PlaybackMetrics.getInstance().getClientId() == null) {
            return;
        }

        long timeVal = 0;
        long curTime = System.currentTimeMillis();

        synchronized (lock) {
            if (lastKeepLiveTime != 0) {
                timeVal = curTime - lastKeepLiveTime;
            } else {
                if (neverReceivedCount >= 10) {
                    timeVal = 42000;
                    Logger.debug(TAG, "checkKeepLiveResponse 21");
                } else {
                    neverReceivedCount++;
                    Logger.debug(TAG, "checkKeepLiveResponse neverReceiveKeepLiveRespCount=" + neverReceivedCount);
                }
            }
        }

        if (timeVal > 20000) {
            stopTimers();
            if (PlaybackMetrics.getInstance().getClientId() != null) {
                if (eventListener != null) {
                    eventListener.socketClose();
                }
            }
        }
    }

    /**
     * Exceptions are swallowed, including the NullPointerException when no socket was ever
     * created.
     */
    private void closeSocket() {
        try {
            socket.close();
        } catch (Exception e) {

        }
    }

    /**
     * Key code 4 is Android's KEYCODE_BACK, sent as a type 1003 key request; skipped when clientId
     * is null.
     */
    public void sendBackKey(String clientId, String sessionId) {
        if (clientId == null) {
            return;
        }
        KeyRequest.Builder key = KeyRequest.newBuilder();
        key.setClientId(clientId);
        key.setSessionId(sessionId);

        KeyEvent2.Builder keyEvent = KeyEvent2.newBuilder();
        key.setKeyEvent(keyEvent.setKeyCode(4).build());
        key.setHeader(buildHeader(1, 1003, 0));
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = key.build().toByteArray();
        cb.type = 1003;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    /**
     * Key code 3 is Android's KEYCODE_HOME, in the same request shape as sendBackKey.
     */
    public void sendHomeKey(String clientId, String sessionId) {

        if (clientId == null) {
            return;
        }
        KeyRequest.Builder key = KeyRequest.newBuilder();
        key.setClientId(clientId);
        key.setSessionId(sessionId);

        KeyEvent2.Builder keyEvent = KeyEvent2.newBuilder();
        key.setKeyEvent(keyEvent.setKeyCode(3).build());
        key.setHeader(buildHeader(1, 1003, 0));
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = key.build().toByteArray();
        cb.type = 1003;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    /**
     * Key code 82 is Android's KEYCODE_MENU, in the same request shape as sendBackKey.
     */
    public void sendMenuKey(String clientId, String sessionId) {
        if (clientId == null) {
            return;
        }
        KeyRequest.Builder key = KeyRequest.newBuilder();
        key.setClientId(clientId);
        key.setSessionId(sessionId);

        KeyEvent2.Builder keyEvent = KeyEvent2.newBuilder();
        key.setKeyEvent(keyEvent.setKeyCode(82).build());
        key.setHeader(buildHeader(1, 1003, 0));
        SendTask st = new SendTask();
        Packet cb = new Packet();
        cb.data = key.build().toByteArray();
        cb.type = 1003;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb);
    }

    /**
     * Sends a UTF-8 text message of type 1022 asking for a reply within timeout; skipped when
     * sessionId is null. cb replaces any earlier callback even if this send is later dropped by
     * sendRaw.
     */
    public void sendClientMsg2(String sessionId, String clientId, String msg, int timeout,SendMsgCallback cb) {
        if (sessionId == null) {
            return;
        }
        this.callback = cb;

        Logger.info(TAG, "sendClientMsg ----------  sessionId:" + sessionId + " clientId:" + clientId + " msg:" + msg + " timeout:" + timeout);
        ClientMessage.Builder clientMsg = ClientMessage.newBuilder();

        clientMsg.setSessionId(sessionId);
        clientMsg.setClientId(clientId);

        clientMsg.setHeader(buildHeader(1, 1022, 0));

        clientMsg.setNeedResponse(true);
        clientMsg.setTimeout(timeout);

        com.google.protobuf.ByteString info = com.google.protobuf.ByteString.copyFromUtf8(msg);
        clientMsg.setContent(info);

        ClientMessage t = clientMsg.build();
        SendTask st = new SendTask();
        Packet cb2 = new Packet();
        cb2.data = t.toByteArray();
        cb2.type = 1022;
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cb2);

    }

    /**
     * Runs one send per task on AsyncTask's shared thread pool, so packets queued back to back may
     * reach the socket in either order; the result is always null.
     */
    private class SendTask extends AsyncTask<Packet, Integer, Integer> {

        @Override
        protected Integer doInBackground(Packet... args) {
            Packet cb = args[0];
            sendRaw(cb.data, cb.type);
            return null;
        }
    }

    /**
     * socketClose comes from an interruption while a network is present or from a keep-alive
     * timeout, netError from an interruption with no network, appCrash from status 2 or -1,
     * sendClientMsg from 1022 messages, clientExit and topActivity from the one-second timer,
     * onConnectSuccess on connect and reconnect.
     */
    public interface QIAgentEvent {
        public void socketClose();

        public void sendClientMsg(Object msg);

        public void clientExit();

        public void appCrash();

        public void netError(int count);

        public void topActivity(String topActivity);

        public void onConnectSuccess(String msg);

    }
}
