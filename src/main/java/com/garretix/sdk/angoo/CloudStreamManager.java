/*
 * Runs one cloud app session's client side: init creates a StreamConnector, startApp or attachApp
 * post an HTTP request, and a good response gives streamer and agent addresses that open a
 * QIAgent_Http control link and a SurfacePlayer video stream over the activity. Session state
 * lives in instance fields shared by the HTTP callbacks, the runnables posted to mainHandler, the
 * player's data callback and the touch and sensor listeners. That state includes session and
 * client ids, the streamer endpoint, the closing and crash flags and the frame counters. Touch and
 * sensor input reach the agent only after the second video frame sets canSendControl. closeApp and
 * detachApp stop the player and agent and post their requests, while metrics, prefs and
 * StatusReporter record timings and outcomes throughout.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.common.DeviceInfo;
import com.garretix.sdk.common.ItemCache;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.common.PrefsUtil;

import java.net.URLEncoder;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts, attaches, detaches and closes cloud app sessions over HTTP,
 * and plays the session's video stream with touch and sensor control.
 */
public class CloudStreamManager {

    public static boolean debugEnabled = false;

    /**
     * Shared instance, created lazily by getInstance and dropped by release.
     */
    private static CloudStreamManager instance = null;
    /**
     * Builds a new manager on the first call and on the first call after release; every other call
     * returns the same object.
     */
    public static CloudStreamManager getInstance() {
        if (instance == null) {
            instance = new CloudStreamManager();
        }
        return instance;
    }
    /**
     * Only clears the static reference. The current object keeps its connector, agent and player,
     * and the next getInstance returns a fresh manager with empty fields.
     */
    public void release() {
        instance = null;
    }

    /**
     * Created by init and null until then; the methods that use it check for null first and do
     * nothing, or return 0, before init.
     */
    private StreamConnector playerController;

    /**
     * A null key, secret or context is rejected: the listener gets QCIErr_INITFAILED and a -1010
     * "params_err" report is sent, both only when a listener exists, and no connector is created.
     * Otherwise a new StreamConnector replaces any earlier one, and register runs with the
     * listener. Its progress later decides, through isRegistering and isRegistered, whether
     * startApp may go on.
     */
    public void init(String appKey, String secretKey, Context context, QCIListener qciListener) {
        if (appKey == null || secretKey == null || context == null) {
            if (qciListener != null) {
                qciListener.initResult(QCIErr.QCIErr_INITFAILED, "参数错误", "", null);
                StatusReporter.getInstance().reportHttpInfo(context, appKey, 
                        -1010, "params_err", 0);
            }
            return;
        }

        playerController = new StreamConnector();
        this.appKey = appKey;
        PlaybackMetrics.getInstance().setExtraInfo(this.appKey);
        playerController.register(appKey, secretKey, context, qciListener);
        
    }

    /**
     * Forwards to the connector's release; before init this does nothing.
     */
    public void stopPlayer() {
        if (playerController != null)
            playerController.release();
    }

    /**
     * Returns the connector's getBandwidth value, or 0 before init.
     */
    public double getPlayerPosition() {
        double byteSize = 0;
        if (playerController != null)
            byteSize = playerController.getBandwidth();
        return byteSize;
    }

    /**
     * Passes the current SurfacePlayer to the connector's stopPlayer; does nothing until both init
     * and createOverlay have run.
     */
    public void bindSurface() {
        if (playerController != null && surfacePlayer != null)
            playerController.stopPlayer(surfacePlayer);
    }

    /**
     * Same call as bindSurface, but with the connector's own player field instead of this
     * manager's SurfacePlayer.
     */
    public void refreshSurface() {
        if (playerController != null && playerController.player != null)
            playerController.stopPlayer(playerController.player);
    }

    /**
     * The first log line is written even before init; the test itself starts only when a connector
     * exists.
     */
    public void startSpeedTest(final SpeedTest speedTestUpdate, Activity activity) {
        Logger.verbose(logTag, "开始 speedTest--");
        if (playerController != null) {
            Logger.verbose(logTag, "开始 speedTest");
            playerController.startSpeedTest(speedTestUpdate, activity);
        }
    }

    /**
     * Each argument is applied only when set: a null host, port 0 or null resolution leaves the
     * connector's value alone, so (null, 8080, null) changes only the port. Before init nothing is
     * stored at all, and the call is lost.
     */
    public void setSpeedTestParams(String host, int port, String resolution) {
        Logger.debug(logTag, "手动设置 speedTest信息");
        if (playerController != null) {
            if (host != null)
                playerController.setSpeedTestHost(host);
            if (port != 0)
                playerController.setSpeedTestPort(port);
            if (resolution != null)
                playerController.setPropResolution(resolution);
        }
    }

    private static String logTag = "GarreTix_Http";

    /**
     * URL and body of the last start request, kept on the instance after posting.
     */
    private String startUrl;
    private JSONObject startParams;
    /**
     * Resource id given to startApp. It keys the start time in PlaybackMetrics and is linked to
     * the session id once the server returns one.
     */
    private String attachId;

    /**
     * Server session id from startApp or attachApp. The start path's agent callbacks read it to
     * decide whether to reconnect, and its appCrash sets it to null so later socket closes stop
     * reconnecting. startApp does not clear it, so until a new id arrives it may hold an earlier
     * session's id.
     */
    private String sessionId = null;

    private String clientId = null;
    /**
     * Streamer endpoint chosen from the last successful start or attach response; playStream
     * connects to it and the status timer reports it.
     */
    private String streamerHost = null;
    private int streamPort;
    private int streamerType = 0;// 1 streamer_addr, 2 streamer_tcp_addr
    private String appKey = "";
    private long startTime = 0;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates this manager; the view work posted here needs that thread to be the UI thread.
     */
    private Handler mainHandler = new Handler();
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Pointer position inside the virtual key at touch down, so that during a drag the grab point
     * stays under the finger.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private RelativeLayout virtualKeyView;

    private String resolution = "";
    
    private LayoutInflater layoutInflater;
    /**
     * Set once a move passes the 5-pixel threshold; on release it decides between a click and a
     * snap animation.
     */
    private boolean dragged = false;
    /**
     * When set, createPlayerAndPlay adds the virtual key and black bars before playback; startApp
     * clears it.
     */
    private boolean needOverlay = false;
    /**
     * Gate for touch and sensor forwarding. It turns true on the second video frame, so input is
     * sent only once a picture is showing and an agent exists.
     */
    private boolean canSendControl = false;
    /**
     * Set by closeApp and detachApp before the player stops, so the stream failure that follows
     * counts as a normal cut and not as a disconnect. start and attach clear it, and connectedFail
     * clears it after copying it.
     */
    private boolean closing = false;
    /**
     * PTS of the previous video frame and its arrival time; -1 means no frame since the last
     * playStream.
     */
    private long lastVideoTimestamp = -1;
    private long lastVideoReceiveTime = -1;
    private long lastTime = 0;
    /**
     * End-state flags read by closeApp to choose the end description. startFailed stays true until
     * a start response with rtn 0 arrives, and lastRtn keeps the failing code.
     */
    private boolean appCrashed = false;
    private boolean videoStarted = false;
    private boolean startFailed = true;
    private int lastRtn = 0;
    /**
     * Last raw touch position during moves; 0 on either axis counts as no stored position.
     */
    private float lastTouchRawX = 0;
    private float lastTouchRawY = 0;
    private long lastControlTime = 0;
    /**
     * Time of the last forwarded sensor reading, used to limit sensor sends to one per 50 ms.
     */
    private long lastSensorTime = 0;


    /**
     * Callback of the latest start or attach. The overlay touch listener and the virtual key read
     * this field when an event happens, so a later start or attach redirects them.
     */
    private CallbackEvent callbackEvent;

    private Activity activity;
    private RelativeLayout overlayLayout;

    /**
     * Replaced by createOverlay on each start and attach and null before the first one, which is
     * why close and detach wrap its use in try blocks.
     */
    private SurfacePlayer surfacePlayer;
    /**
     * Control connection built after a successful response; the input and message methods return
     * false or do nothing while it is null.
     */
    private QIAgent_Http agent;
    /**
     * Created by startStatusTimer and cancelled by closeApp or by a stream failure.
     */
    private Timer statusTimer;
    private TimerTask statusTimerTask;

    /**
     * Any exception, such as a failed package lookup, stops filling at that point. The partly
     * filled object is still returned and sent.
     */
    private JSONObject buildStartParams(boolean changeResolution, String clientId, String target,
                                        PluginParams pluginParams, String via, QCIDefinition videoQuality,
                                        String appKey, boolean root) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", clientId);
            params.put("target", target);
            // The version code comes from the package manager. If this lookup throws, params ends
            // up holding only client_id and target.
            DeviceInfo deviceInfo = DeviceInfo.createDeviceInfo(activity, activity.getPackageName(),
                    "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
            JSONObject clientInfo = new JSONObject();
            clientInfo.put("imei", deviceInfo.imei);
            clientInfo.put("android_id", deviceInfo.androidId);
            clientInfo.put("mac", deviceInfo.macAddress);
            clientInfo.put("platform", deviceInfo.channel);
            clientInfo.put("app", deviceInfo.appKey);
            clientInfo.put("ver", deviceInfo.appName);
            clientInfo.put("model", deviceInfo.model);
            clientInfo.put("os", deviceInfo.buildDisplay);
            clientInfo.put("osv", deviceInfo.osVersion);
            clientInfo.put("android_ver", deviceInfo.osVersion);
            clientInfo.put("net", deviceInfo.network);
            // With changeResolution the real screen size is sent; otherwise a fixed portrait
            // 720x1280 is reported. startApp pairs the same flag with the ephemeral start URL.
            if (changeResolution) {
                clientInfo.put("resolution", deviceInfo.screenSize);
            } else {
                clientInfo.put("resolution", "720x1280");
            }
            clientInfo.put("via", via);
            String subscriberId = null;
            // getSubscriberId can throw, for example a SecurityException when the phone-state
            // permission is missing. The failure is swallowed, and the IMSI falls back to "none",
            // as it does for a null or empty result.
            try {
                subscriberId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (Exception e) {
            }
            String imsi = subscriberId == null || subscriberId.length() <= 0 ? "none" : subscriberId;
            clientInfo.put("serial", Build.SERIAL);
            clientInfo.put("sdk_ver", Build.VERSION.SDK);
            clientInfo.put("imsi", imsi);
            params.put("client_info", clientInfo);
            // getQualityName also sets the resolution field that the status timer reports.
            params.put("quality", getQualityName(videoQuality));
            params.put("app_key", appKey);
            params.put("root", root);
            params.put("device_id", PlaybackMetrics.getInstance().getDeviceUuid());
            // A non-persistent session gets an extra params object with ephemeral set to true.
            if (!PlaybackMetrics.getInstance().isPersistentSession()) {
                JSONObject extra = new JSONObject();
                extra.put("ephemeral", true);
                params.put("params", extra);
            }
            // A plugin descriptor is added only when pluginParams is given; its package name,
            // service name and params are copied as they are.
            if (pluginParams != null) {
                JSONObject plugin = new JSONObject();
                plugin.put("pack_name", pluginParams.packName);
                plugin.put("service_name", pluginParams.serviceName);
                plugin.put("params", pluginParams.params);
                params.put("fengwoo_plugin", plugin);
            }
        } catch (Exception e) {
        }
        Logger.verbose(logTag, params.toString());
        return params;
    }

    /**
     * Starts a new cloud session. It checks that init has finished, resets per-session state,
     * builds the overlay and posts the start request. On rtn 0 it picks the stream and agent
     * addresses, then connects the agent and starts playback on the main thread; any other rtn
     * goes through buildErrorResult. Outcomes reach callbackEvent, mostly through
     * onStartAppResult.
     */
    public void startApp(boolean root, String qiResId, PluginParams pluginParams,
                         QCIDefinition videoQuality, final String clientId, boolean autoStart,
                         boolean change_resolution, boolean preferStreamerAddr,
                         String extra_params, final Activity activity, final CallbackEvent callbackEvent) {
        // attachId is stored before the init checks, so it changes even when the call is rejected.
        this.attachId = qiResId;
        // The guards follow connector state: missing because init was never called, still
        // registering, or registration finished without success. Only the last case is also
        // reported to StatusReporter.
        if (playerController == null) {
            if (callbackEvent != null) {
                callbackEvent.onStartAppResult(QCIErr.QCIErr_INITING, "请先初始化--init_http");
            }
            return;
        } else if (playerController.isRegistering()) {
            if (callbackEvent != null) {
                callbackEvent.onStartAppResult(QCIErr.QCIErr_INITING, "正在初始化--init_http");
            }
            return;
        } else if (!playerController.isRegistered()) {
            if (callbackEvent != null) {
                callbackEvent.onStartAppResult(QCIErr.QCIErr_INITFAILED, "初始化失败--init_http");
                StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                        -1010, "init_http_fail", 0);
            }
            return;
        }

        // action 0 marks a start in prefs; attachApp writes 1.
        PrefsUtil.putInt(activity, "action", 0);

        this.clientId = clientId;
        this.activity = activity;
        closing = false;

        // Per-session reset. The frame counters restart so that the first-frame steps in the data
        // callback run again, and startFailed stays true until a successful response.
        this.needOverlay = false;
        appId = qiResId;
        videoFrameCount = 0;
        audioFrameCount = 0;

        appCrashed = false;
        videoStarted = false;
        startFailed = true;

        PlaybackMetrics.getInstance().setClientId(clientId);
        PlaybackMetrics.getInstance().setVideoStartTime(System.currentTimeMillis());

        PrefsUtil.putLong(activity, "call_start_method_time", System.currentTimeMillis());
        // callbackEvent is assigned before createOverlay, so the loading and status calls made
        // there, and later touch events, go to this call's callback.
        this.callbackEvent = callbackEvent;

        // Builds a fresh SurfacePlayer and touch overlay on the activity before the request is
        // sent, so the caller can show loading while it waits.
        createOverlay();

        JSONObject startParams = buildStartParams(change_resolution, clientId, qiResId, pluginParams, "GarreTix", videoQuality, appKey, root);
        // Example: with extra_params "a=1" the URL is base + "a=1&checksum="; with null or empty
        // extra_params it is base + "checksum=". The base is the ephemeral start URL when
        // change_resolution is true.
        String url = change_resolution ? ApiRequester.getInstance().getStartEphemeralUrl() : ApiRequester.getInstance().getStartUrl();
        if (extra_params != null && extra_params.length() > 0) {
            url += extra_params + "&checksum=";
        } else {
            url += "checksum=";
        }

        PlaybackMetrics.getInstance().putStartTime(attachId, System.currentTimeMillis());
        Logger.debug(logTag, "startApp_http url = " + url + "    startParams = " + startParams.toString());
        this.startUrl = url;
        this.startParams = startParams;
        // Outcomes arrive through the Callback2 below: onSuccess with the raw body, onError with a
        // code and message.
        ApiRequester.getInstance().postRegister(startUrl,
                "GarreTix", startParams, new ApiRequester.Callback2() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.verbose(logTag, "startApp_http response : " + response);
                        PrefsUtil.putLong(activity, "start_resp_time", System.currentTimeMillis());
                        // Any exception while handling the response ends in the catch at the
                        // bottom and is reported as onCrash. That covers a missing field, an
                        // address without a colon, a port that is not a number, or a throwing
                        // callback.
                        try {
                            JSONObject result = new JSONObject(response);
                            Logger.debug(logTag, "startApp_http result = " + result.toString());

                            PrefsUtil.putInt(activity, "start_resp_rtn", result.getInt("rtn"));
                            // rtn 0 means started. Success is reported first, so the same call can
                            // still report a stream or agent address error afterwards.
                            if (result.getInt("rtn") == 0) {
                                startTime = System.currentTimeMillis();
                                startFailed = false;
                                sessionId = result.getString("session_id");
                                if (callbackEvent != null) {
                                    callbackEvent.onStartAppResult(QCIErr.QCIErr_START_APP_SUCCESS, sessionId);
                                }
                                // Links the new session id to the resource id under which the
                                // start time was stored.
                                PlaybackMetrics.getInstance().putString(sessionId, attachId);
                                String streamAddr = null;
                                int streamerType = 0;
                                // With preferStreamerAddr, a non-empty streamer_addr wins;
                                // otherwise streamer_tcp_addr is tried first and streamer_addr is
                                // the fallback. Type 1 marks streamer_addr and 2 the tcp list.
                                // Each pickRandomAddress call draws again, so the address used may
                                // differ from the one tested.
                                if (preferStreamerAddr && pickRandomAddress(result, "streamer_addr") != null) {
                                    streamAddr = pickRandomAddress(result, "streamer_addr");
                                    streamerType = 1;
                                } else if (pickRandomAddress(result, "streamer_tcp_addr") != null) {
                                    streamAddr = pickRandomAddress(result, "streamer_tcp_addr");
                                    streamerType = 2;
                                } else if (pickRandomAddress(result, "streamer_addr") != null) {
                                    streamAddr = pickRandomAddress(result, "streamer_addr");
                                    streamerType = 1;
                                } else {
                                    callbackEvent.onStartAppResult(QCIErr.QCIErr_STREAM_ADDR_ERROR, "streamer addr is null");
                                    return;
                                }
                                streamerHost = streamAddr.split(":")[0];
                                streamPort = Integer.parseInt(streamAddr.split(":")[1]);
                                CloudStreamManager.this.streamerType = streamerType;
                                String agentAddr = pickRandomAddress(result, "agent_addr");
                                if (agentAddr == null) {
                                    callbackEvent.onStartAppResult(QCIErr.QCIErr_AGENT_ADDR_ERROR, "agentAddr is null");
                                    return;
                                }
                                final String tAgentHost = agentAddr.split(":")[0];
                                final int tAgentPort = Integer.parseInt(agentAddr.split(":")[1]);

                                // session_status must be present; if it is missing, the exception
                                // comes after success has already been reported.
                                int sessionStatus = result.getInt("session_status");
                                PlaybackMetrics.getInstance().setTcpConnection(sessionId, streamerHost, streamPort, sessionStatus, streamerType);

                                // Agent setup and playback move to the main thread;
                                // createPlayerAndPlay posts once more from there, so playStream
                                // runs in a later pass.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        agent = new QIAgent_Http(tAgentHost, tAgentPort, clientId, "GARRETIX", activity,
                                                new QIAgent_Http.QIAgentEvent() {
                                                    @Override
                                                    public void onConnectSuccess(final String status) {
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                callbackEvent.onRunningStatus(status);

                                                            }
                                                        });
                                                    }

                                                    // Stops video, tells the caller and nulls sessionId,
                                                    // so a following socketClose takes the no-reconnect
                                                    // branch and netError skips its report. appCrashed
                                                    // makes closeApp record "appCrash" as the end
                                                    // reason.
                                                    @Override
                                                    public void appCrash() {
                                                        surfacePlayer.stop();
                                                        Logger.verbose(logTag, "startApp_http QIAgent_Http appCrash");
                                                        sessionId = null;
                                                        if (callbackEvent != null) {
                                                            callbackEvent.onCrash();
                                                        }
                                                        appCrashed = true;
                                                    }

                                                    // With a live session it calls connect(true) at once
                                                    // and reports the break; with sessionId null, after
                                                    // appCrash or before any id arrived, it only
                                                    // reports. Both branches end in onDisconnect with
                                                    // QCIErr_INTERRUPTED.
                                                    @Override
                                                    public void socketClose() {

                                                        if (sessionId != null) {
                                                            agent.connect(true);
                                                            mainHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Logger.verbose(logTag, "QIAgent_Http socketClose 连接断开，重连,有网");
                                                                    callbackEvent.onRunningStatus("控制流：" + tAgentHost + ":" + tAgentPort + "连接断开，重连,有网");
                                                                    callbackEvent.onDisconnect(QCIErr.QCIErr_INTERRUPTED);
                                                                }
                                                            });

                                                        } else {
                                                            mainHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Logger.verbose(logTag, "QIAgent_Http socketClose close 不重连");
                                                                    callbackEvent.onRunningStatus("控制流：" + tAgentHost + ":" + tAgentPort + "close 不重连");
                                                                    callbackEvent.onDisconnect(QCIErr.QCIErr_INTERRUPTED);
                                                                }
                                                            });
                                                        }
                                                    }

                                                    // Always reports an interruption to the caller and
                                                    // schedules no retry in this path. When a session
                                                    // exists and errorCount is over 5, for example on
                                                    // the sixth error, an "interrupted" event with code
                                                    // 1 is also sent. The attach path instead retries
                                                    // while the count is 5 or less.
                                                    @Override
                                                    public void netError(int errorCount) {
                                                        callbackEvent.onDisconnect(QCIErr.QCIErr_INTERRUPTED);
                                                        callbackEvent.onRunningStatus("控制流连接失败，断开视频连接");
                                                        if (sessionId != null) {
                                                            if (errorCount > 5) {
                                                                if (callbackEvent != null) {
                                                                    StatusReporter.getInstance().reportEvent(activity, appKey,
                                                                            PlaybackMetrics.getInstance().getClientId(),
                                                                            sessionId, "interrupted", 1);
                                                                }
                                                            }

                                                        } else {
                                                            Logger.verbose(logTag, "QIAgent_Http netError close_http");

                                                        }
                                                    }

                                                    @Override
                                                    public void sendClientMsg(Object obj) {
                                                        callbackEvent.sendClientMsg(obj);
                                                    }

                                                    // The clientExit and topActivity events are ignored
                                                    // here.
                                                    @Override
                                                    public void clientExit() {
                                                    }

                                                    @Override
                                                    public void topActivity(String activity) {

                                                    }
                                                });

                                        // connect(false) is issued first; createPlayerAndPlay then
                                        // queues playStream behind this runnable, so the agent
                                        // connect call always comes before the video connects.
                                        agent.connect(false);
                                        createPlayerAndPlay(callbackEvent);
                                        PlaybackMetrics.getInstance().putResponseTime(sessionId, System.currentTimeMillis());

                                    }
                                });
                                // Reported as a success as soon as the response is parsed, before
                                // the agent or player have run.
                                StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                        0, "start_success", 0);

                            } else {
                                // Failed start: the rtn code is kept for closeApp's end
                                // description and translated for the caller.
                                startFailed = true;
                                lastRtn = result.getInt("rtn");
                                Object[] data = buildErrorResult(lastRtn, callbackEvent);
                                callbackEvent.onStartAppResult((QCIErr) data[0], data[1].toString());

                                // This response carries no session id, so sessionId is whatever an
                                // earlier session left; status is reported only when such an id
                                // exists.
                                if (sessionId != null) {
                                    reportStatus(sessionId);
                                }
                                StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                        lastRtn, "start_fail", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callbackEvent.onCrash();
                            Logger.verbose(logTag, "startApp exception : " + e.getMessage());
                        }
                    }

                    // Transport failure: the caller gets QCIErr_START_HTTP_REQUEST_ERROR with code
                    // and message. The report key appends the URL-encoded message, so "time out"
                    // gives "start_errtime+out". If encoding fails, the key is just "start_err".
                    @Override
                    public void onError(int code, String message) {
                        Logger.verbose(logTag, "startApp error : " + message);
                        PrefsUtil.putLong(activity, "start_resp_time", System.currentTimeMillis());
                        callbackEvent.onStartAppResult(QCIErr.QCIErr_START_HTTP_REQUEST_ERROR, "code = " + code + " message =" + message);
                        callbackEvent.onRunningStatus("启动api失败：" + message);
                        String encodeMsg = "";
                        try {
                            encodeMsg = URLEncoder.encode(message, "UTF-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.verbose(logTag, "startApp error msg encode error.");
                        }
                        StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                0, "start_err" + encodeMsg, code);
                    }
                });
    }

    /**
     * Maps a server rtn code to a two-element array of QCIErr and message text. It returns null
     * when callbackEvent is null; closeApp checks the callback before indexing the result.
     * Examples: 1001 gives QCIErr_NO_IDLE_DEVICE; 2002 to 2005 and -1 all give QCIErr_STORAGE; an
     * unlisted 42 gives QCIErr_UNKNOWN with "unkown errcode:42".
     */
    private Object[] buildErrorResult(int rtn, CallbackEvent callbackEvent) {
        if (null == callbackEvent) {
            return null;
        }
        Object[] data = new Object[2];
        if (rtn == -4) {
            data[0] = QCIErr.QCIErr_INVALID_PARAM;
            data[1] = "参数错误";
        } else if (rtn == -2) {
            data[0] = QCIErr.QCIErr_NETWORK;
            data[1] = "网络错误";
        } else if (rtn == 1001) {
            data[0] = QCIErr.QCIErr_NO_IDLE_DEVICE;
            data[1] = "暂时无空闲设备";
        } else if (rtn == -3) {
            data[0] = QCIErr.QCIErr_TIMEOUT;
            data[1] = "超时";
        } else if (rtn == 701) {
            data[0] = QCIErr.QCIErr_STREAM_ADDR_ERROR;
            data[1] = "stream_addr 非法";
        } else if (rtn == 702) {
            data[0] = QCIErr.QCIErr_START_APP_ERROR_SESSIONID;
            data[1] = "can not parse sessionId";
        } else if (rtn == 1003) {
            data[0] = QCIErr.QCIErr_VM_HANGUP;
            data[1] = "vm hangUp";
        } else if (rtn == 1002) {
            data[0] = QCIErr.QCIErr_SESSION_NOT_FOUND;
            data[1] = "找不到的session";
        } else if (rtn == 2001) {
            data[0] = QCIErr.QCIErr_DEVICE_BUSY;
            data[1] = "设备忙";
        } else if (rtn == 2002) {
            data[0] = QCIErr.QCIErr_STORAGE;
            data[1] = "NFS";
        } else if (rtn == 2003) {
            data[0] = QCIErr.QCIErr_STORAGE;
            data[1] = "2003";
        } else if (rtn == 2004) {
            data[0] = QCIErr.QCIErr_STORAGE;
            data[1] = "2004";
        } else if (rtn == 2005) {
            data[0] = QCIErr.QCIErr_STORAGE;
            data[1] = "2005";
        } else if (rtn == -1) {
            data[0] = QCIErr.QCIErr_STORAGE;
            data[1] = "-1";
        } else if (rtn == 1004) {
            data[0] = QCIErr.QCIErr_SESSION_EXISTS;
            data[1] = "1004";
        } else if (rtn == 2006) {
            data[0] = QCIErr.QCIErr_PACK_NOT_FOUND;
            data[1] = "未找到安装包";
        } else if (rtn == 2007) {
            data[0] = QCIErr.QCIErr_INSTALL_FAIL;
            data[1] = "安装失败";
        } else if (rtn == 2008) {
            data[0] = QCIErr.QCIErr_RUN_FAIL;
            data[1] = "运行失败";
        } else if (rtn == 2009) {
            data[0] = QCIErr.QCIErr_APP_UPDATING;
            data[1] = "应用更新中";
        } else if (rtn == -5) {
            data[0] = QCIErr.QCIErr_FORBIDDEN;
            data[1] = "启动权限问题";
        } else if (rtn == 1005) {
            data[0] = QCIErr.QCIErr_DEVICE_LIMIT;
            data[1] = "设备上限限制";
        } else {
            data[0] = QCIErr.QCIErr_UNKNOWN;
            data[1] = "unkown errcode:" + rtn;
        }

        return data;

    }

    /**
     * Returns a random entry of the JSON array under key, so for three entries the index is 0, 1
     * or 2. It returns null when the array is empty, or when the key is missing or not an array;
     * that JSONException is printed and swallowed. A new Random is made on each call.
     */
    private String pickRandomAddress(JSONObject result, String key) {
        String streamerAddress = null;
        try {
            int length = result.getJSONArray(key).length();
            if (length == 0) {
                return null;
            }
            Random random = new Random();
            int index = random.nextInt(length);
            streamerAddress = result.getJSONArray(key).getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return streamerAddress;
    }

    /**
     * Returns the connector's packet rate for its player, or 0.0 before init or while the
     * connector has no player.
     */
    public double getDownloadSpeed() {
        double downloadSpeed = 0.0;
        if (playerController == null || playerController.player == null)
            return downloadSpeed;
        downloadSpeed = playerController.getPacketRate(playerController.player);
        return downloadSpeed;
    }

    /**
     * Returns the connector's rounded bandwidth for its player, or 0.0 before init or while no
     * player exists.
     */
    public double getUploadSpeed() {
        double uploadSpeed = 0.0;
        if (playerController == null || playerController.player == null)
            return uploadSpeed;
        uploadSpeed = playerController.getBandwidthRounded(playerController.player);
        return uploadSpeed;
    }

    /**
     * Returns the connector's frame-rate value for its player, or 0 before init or while no player
     * exists.
     */
    public int getPacketLoss() {
        int packetLoss = 0;
        if (playerController == null || playerController.player == null)
            return packetLoss;
        packetLoss = playerController.getFrameRate(playerController.player);
        return packetLoss;
    }

    /**
     * Returns the connector's offset value for its player, or 0 before init or while no player
     * exists.
     */
    public long getLatency() {
        long latency = 0;
        if (playerController == null || playerController.player == null)
            return latency;
        latency = playerController.getOffsetValue(playerController.player);
        return latency;
    }

    /**
     * Local playback is torn down first: the timer, agent and player. Only then is the close
     * request posted, so the teardown happens even when the ids turn out to be missing. When
     * serverIp, sessionId and clientId are all null, the session id falls back to
     * PlaybackMetrics.mTcpHost, which attachApp sets, and the client id to the stored one. The end
     * description is set right after posting.
     */
    public void closeApp(final String sessionId, final String clientId, String serverIp, final CallbackEvent callbackEvent) {
        // closing is set before the player stops, so the connectedFail that follows is treated as
        // a normal cut.
        closing = true;
        if (statusTimer != null) {
            Logger.debug(logTag, "closeApp_http timer cancel");
            statusTimer.cancel();
        }
        if (null != agent) {
            agent.disconnect();
        }

        // The empty catch also absorbs a null surfacePlayer when no start or attach has created
        // one.
        try {
            surfacePlayer.stop();
            surfacePlayer.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        String realSessionId = sessionId;
        String realClientId = clientId;
        // Only the all-null case falls back. For example, a given sessionId with a null clientId
        // goes straight to the failure below.
        if (serverIp == null && sessionId == null && clientId == null) {
            realSessionId = PlaybackMetrics.getInstance().mTcpHost;
            realClientId = PlaybackMetrics.getInstance().getClientId();
        }
        if (realSessionId == null || realClientId == null) {
            if (callbackEvent != null) {
                callbackEvent.onCloseResult(QCIErr.QCIErr_CLOSE_APP_FAIL, "connot get parameters");
            }
            return;
        }
        final JSONObject closeParams = new JSONObject();
        try {
            closeParams.put("session_id", realSessionId);
            closeParams.put("client_id", realClientId);
        } catch (Exception e) {
        }

        // A cached entry for serverIp switches the API host before getCloseUrl is read, so the
        // close goes to that server.
        CacheEntry entry = ItemCache.getInstance().get(serverIp);
        if (entry != null) {
            ApiRequester.getInstance().setHost(entry.ip);
        }

        final String closeUrl = ApiRequester.getInstance().getCloseUrl();
        PlaybackMetrics.getInstance().putEndTime(realSessionId, System.currentTimeMillis());
        Logger.debug(logTag, "closeApp_http close app ...");
        ApiRequester.getInstance().postStart(closeUrl,
                "GARRETIX", closeParams, new ApiRequester.Callback2() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            Logger.debug(logTag, "closeApp_http response result = " + result.toString());
                            // Success also resets the stored TCP connection in PlaybackMetrics;
                            // failure codes are translated by buildErrorResult.
                            if (result.getInt("rtn") == 0) {
                                if (callbackEvent != null) {
                                    callbackEvent.onCloseResult(QCIErr.QCIErr_CLOSE_APP_SUCCESS, "ok");
                                }

                                PlaybackMetrics.getInstance().resetTcpConnection();
                            } else {
                                int rtn = result.getInt("rtn");
                                if (callbackEvent != null) {
                                    Object[] data = buildErrorResult(rtn, callbackEvent);
                                    callbackEvent.onCloseResult((QCIErr) data[0], data[1].toString());
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that has no rtn, is reported as
                            // QCIErr_CLOSE_APP_FAIL.
                            e.printStackTrace();
                            if (callbackEvent != null) {
                                callbackEvent.onCloseResult(QCIErr.QCIErr_CLOSE_APP_FAIL, "JSONException");
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger.verbose(logTag, "closeApp_http error = " + message);
                        if (callbackEvent != null) {
                            callbackEvent.onCloseResult(QCIErr.QCIErr_CLOSE_HTTP_REQUEST_ERROR, "code = " + code + " message = " + message);
                        }
                        PlaybackMetrics.getInstance().setEndDesc("close code " + code + " err " + message);
                    }
                });

        // Priority order: a crash, then "close" if video ever started, then the start failure with
        // its code, else "no video". For example, a start that failed with 1001 records
        // "start_fail code=1001".
        if (appCrashed) {
            PlaybackMetrics.getInstance().setEndDesc("appCrash");
        } else if (videoStarted) {
            PlaybackMetrics.getInstance().setEndDesc("close");
        } else if (startFailed) {
            PlaybackMetrics.getInstance().setEndDesc("start_fail code=" + lastRtn);
        } else {
            PlaybackMetrics.getInstance().setEndDesc("no video");
        }
        // Status is reported for the resolved session id as soon as the request is posted, without
        // waiting for its result.
        reportStatus(realSessionId);
    }

    /**
     * Stops local video and the agent, then posts the stored sessionId and clientId with max_ttl
     * set to ttl. It returns without any callback when either id is null. Every outcome is
     * reported as QCIErr_DETACHED, with the detail in the message: "success", "rtn :N",
     * "JSONException" or the HTTP error.
     */
    public void detachApp(final long ttl, final CallbackEvent callbackEvent) {
        closing = true;
        if (null != agent) {
            agent.disconnect();
        }
        try {
            if (surfacePlayer != null) {
                surfacePlayer.stop();
            }
            // setVisibility is outside the null check but inside the try, so a missing player is
            // absorbed by the catch.
            surfacePlayer.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        if (sessionId == null || clientId == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", sessionId);
            params.put("client_id", clientId);
            params.put("max_ttl", ttl);
        } catch (Exception e) {
        }
        final String detachUrl = ApiRequester.getInstance().getDetachUrl();
        Logger.debug(logTag, "detach_http url : " + detachUrl + ", detach params : " + params);
        ApiRequester.getInstance().postClose(detachUrl, "garretix", params, new ApiRequester.Callback2() {
            @Override
            public void onSuccess(String response) {
                Logger.verbose(logTag, "detach_http response : " + response);
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("rtn") == 0) {
                        callbackEvent.onDetachResult(QCIErr.QCIErr_DETACHED, "success");
                        StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                0, "detach_success", 0);
                    } else {
                        callbackEvent.onDetachResult(QCIErr.QCIErr_DETACHED, "rtn :" + result.getInt("rtn"));
                        StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                result.getInt("rtn"), "detach_fail", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackEvent.onDetachResult(QCIErr.QCIErr_DETACHED, "JSONException");
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.verbose(logTag, "detach_http error : " + message);
                callbackEvent.onDetachResult(QCIErr.QCIErr_DETACHED, "code:" + code + " message:" + message);
                StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                        0, "detach_err", code);
            }
        });
    }

    /**
     * Attaches to an existing session. Unlike startApp it does not check init, and it returns
     * silently when sessionId or clientId is null. It stores the session id at once, and on
     * success also in PlaybackMetrics.mTcpHost, which closeApp, changeQuality, requestKeyframe,
     * sendSystemKey and sendMessage read. The agent is built directly in the response callback
     * rather than on mainHandler.
     */
    public void attachApp(final String clientId, final String sessionId, QCIDefinition videoQuality, String serverIp,
                          boolean preferStreamerAddr, final Activity activity, final CallbackEvent callbackEvent) {
        if (sessionId == null || clientId == null) {
            return;
        }
        // action 1 marks an attach, against startApp's 0.
        PrefsUtil.putInt(activity, "action", 1);
        PlaybackMetrics.getInstance().setVideoStartTime(System.currentTimeMillis());
        PrefsUtil.putLong(activity, "call_start_method_time", System.currentTimeMillis());
        this.sessionId = sessionId;
        closing = false;
        this.clientId = clientId;
        this.activity = activity;
        this.callbackEvent = callbackEvent;

        // Only the frame counters are reset here; appCrashed, videoStarted and startFailed keep
        // their values from earlier calls.
        videoFrameCount = 0;
        audioFrameCount = 0;

        PlaybackMetrics.getInstance().setClientId(clientId);

        final JSONObject attachParams = new JSONObject();
        try {
            attachParams.put("session_id", sessionId);
            attachParams.put("client_id", clientId);
            attachParams.put("quality", getQualityName(videoQuality));
        } catch (Exception e) {
        }

        // A cached entry for serverIp switches the API host before getAttachUrl is read.
        CacheEntry entry = ItemCache.getInstance().get(serverIp);
        if (entry != null) {
            ApiRequester.getInstance().setHost(entry.ip);
        }
        createOverlay();

        final String attachUrl = ApiRequester.getInstance().getAttachUrl();
        Logger.debug(logTag, "attachApp_http url = " + attachUrl + ", attachParams = " + attachParams.toString());
        ApiRequester.getInstance().postDetach(attachUrl, "garretix",
                attachParams, new ApiRequester.Callback2() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.verbose(logTag, "attachApp_http response : " + response);
                        PrefsUtil.putLong(activity, "start_resp_time", System.currentTimeMillis());
                        try {
                            JSONObject result = new JSONObject(response);
                            Logger.debug(logTag, "attachApp_http response result = " + result.toString());
                            PrefsUtil.putInt(activity, "start_resp_rtn", result.getInt("rtn"));
                            if (result.getInt("rtn") == 0) {
                                if (callbackEvent != null) {
                                    callbackEvent.onAttachResult(QCIErr.QCIErr_RESUME_SUCCESS, "ok");
                                }

                                PlaybackMetrics.getInstance().mTcpHost = sessionId;

                                String streamAddr = null;
                                int streamerType = 0;
                                if (preferStreamerAddr && pickRandomAddress(result, "streamer_addr") != null) {
                                    streamAddr = pickRandomAddress(result, "streamer_addr");
                                    streamerType = 1;
                                } else if (pickRandomAddress(result, "streamer_tcp_addr") != null) {
                                    streamAddr = pickRandomAddress(result, "streamer_tcp_addr");
                                    streamerType = 2;
                                } else if (pickRandomAddress(result, "streamer_addr") != null) {
                                    streamAddr = pickRandomAddress(result, "streamer_addr");
                                    streamerType = 1;
                                } else {
                                    callbackEvent.onAttachResult(QCIErr.QCIErr_STREAM_ADDR_ERROR, "streamer addr is null");
                                    return;
                                }
                                streamerHost = streamAddr.split(":")[0];
                                streamPort = Integer.parseInt(streamAddr.split(":")[1]);
                                CloudStreamManager.this.streamerType = streamerType;
                                String agentAddr = pickRandomAddress(result, "agent_addr");
                                // A missing agent address is reported only when a callback exists,
                                // but the method returns either way.
                                if (agentAddr == null && callbackEvent != null) {
                                    callbackEvent.onAttachResult(QCIErr.QCIErr_ATTACH_AGENT_ERROR, "agentAddr is null");
                                }
                                if (agentAddr == null) {
                                    return;
                                }
                                final String tAgentHost = agentAddr.split(":")[0];
                                final int tAgentPort = Integer.parseInt(agentAddr.split(":")[1]);
                                // Unlike the start path, the agent is built on the thread that
                                // delivers the response, and createPlayerAndPlay then posts
                                // playback to mainHandler.
                                agent = new QIAgent_Http(tAgentHost, tAgentPort, clientId, "GARRETIX", activity,
                                        new QIAgent_Http.QIAgentEvent() {
                                            @Override
                                            public void onConnectSuccess(final String status) {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackEvent.onRunningStatus(status);

                                                    }
                                                });
                                            }

                                            // The stop is guarded here, and neither sessionId nor
                                            // appCrashed changes, so a later socketClose still
                                            // calls connect(true).
                                            @Override
                                            public void appCrash() {
                                                try {
                                                    surfacePlayer.stop();
                                                } catch (Exception e) {
                                                }
                                                Logger.verbose(logTag, "attachApp_http QIAgent_Http appCrash");
                                                if (callbackEvent != null) {
                                                    callbackEvent.onCrash();
                                                }
                                            }

                                            // sessionId here is the method's final parameter, not
                                            // the field; it was checked non-null on entry.
                                            @Override
                                            public void socketClose() {
                                                if (sessionId != null) {
                                                    agent.connect(true);
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Logger.verbose(logTag, "attachApp_http QIAgent_Http socketClose 连接断开，重连,有网");
                                                        }
                                                    });
                                                } else {
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Logger.verbose(logTag, "attachApp_http QIAgent_Http close 不重连");
                                                        }
                                                    });
                                                    callbackEvent.onAttachResult(QCIErr.QCIErr_SERVICE_NETWORK_ERROR, "socket close sessionid is null");
                                                }
                                            }

                                            // Uses the sessionId parameter. Error counts up to 5
                                            // retry with connect(true) after 1 s. From the sixth
                                            // error on, the caller gets onDisconnect and an
                                            // "interrupted" event with code 2 is sent, and no
                                            // further retry is scheduled here.
                                            @Override
                                            public void netError(int errorCount) {
                                                if (sessionId != null) {
                                                    if (errorCount <= 5) {
                                                        mainHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                agent.connect(true);
                                                            }
                                                        }, 1000);
                                                    } else {
                                                        if (callbackEvent != null) {
                                                            callbackEvent.onDisconnect(QCIErr.QCIErr_INTERRUPTED);
                                                            StatusReporter.getInstance().reportEvent(activity, appKey,
                                                                    PlaybackMetrics.getInstance().getClientId(),
                                                                    sessionId, "interrupted", 2);
                                                        }
                                                    }

                                                } else {
                                                    Logger.verbose(logTag, "attachApp_http QIAgent_Http netError close_http");
                                                }
                                            }

                                            @Override
                                            public void sendClientMsg(Object obj) {
                                                callbackEvent.sendClientMsg(obj);
                                            }

                                            @Override
                                            public void clientExit() {

                                            }

                                            @Override
                                            public void topActivity(String activity) {

                                            }
                                        });

                                // The first connect call is made before playback is queued, as in
                                // the start path.
                                agent.connect(false);

                                createPlayerAndPlay(callbackEvent);
                                StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                        0, "attach_success", 0);
                            } else {
                                // Failed attach: translated for the caller, with a status report
                                // for the given session.
                                int rtn = result.getInt("rtn");
                                Object[] data = buildErrorResult(rtn, callbackEvent);
                                callbackEvent.onAttachResult((QCIErr) data[0], data[1].toString());
                                reportStatus(sessionId);
                                StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                        rtn, "attach_fail", 0);
                            }
                        } catch (JSONException e) {
                            Logger.verbose(logTag, "attachApp_http QIAgent_Http except : " + e.toString());
                            if (callbackEvent != null) {
                                callbackEvent.onAttachResult(QCIErr.QCIErr_UNKNOWN, "JSONException");
                            }
                        }
                    }

                    // Records the response time even on failure, as the success path does.
                    @Override
                    public void onError(int code, String message) {
                        PrefsUtil.putLong(activity, "start_resp_time", System.currentTimeMillis());
                        callbackEvent.onAttachResult(QCIErr.QCIErr_ATTACH_HTTP_REQUEST_ERROR, "code : " + code + " message : " + message);
                        StatusReporter.getInstance().reportHttpInfo(activity, appKey, 
                                0, "attach_err", code);
                        Logger.verbose(logTag, "attachApp_http attachApp error : " + message);
                    }
                });
    }

    /**
     * Reads the session from PlaybackMetrics.mTcpHost rather than the sessionId field. It returns
     * false with no agent or missing ids; otherwise it returns true as soon as a background thread
     * starts sending the quality, before any reply. getQualityName also updates the resolution
     * field.
     */
    public boolean changeQuality(QCIDefinition videoQuality) {
        if (agent == null) {
            return false;
        }
        final String session = PlaybackMetrics.getInstance().mTcpHost;

        final String clientId = PlaybackMetrics.getInstance().getClientId();
        final String quli = getQualityName(videoQuality);
        if (session == null || clientId == null)
            return false;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                agent.sendAppInfo(session, clientId, quli, null);
            }
        });
        thread.start();
        return true;
    }

    /**
     * High gives "high" with 720p, Standard gives "medium" with 720p, and anything else, null
     * included, gives "low" with 640p.
     */
    private String getQualityName(QCIDefinition definition) {
        String quli = "";
        if (definition == QCIDefinition.QCIDefinition_High) {
            quli = "high";
            resolution = "720p";
        } else if (definition == QCIDefinition.QCIDefinition_Standard) {
            resolution = "720p";
            quli = "medium";
        } else {
            quli = "low";
            resolution = "640p";
        }
        return quli;
    }

    /**
     * Sends through agent.sendBackKey on a new thread, the same call sendSystemKey makes for key
     * type 3; it returns true once the thread starts.
     */
    public boolean requestKeyframe() {
        if (agent == null) {
            return false;
        }
        final String session = PlaybackMetrics.getInstance().mTcpHost;

        final String clientId = PlaybackMetrics.getInstance().getClientId();
        if (session == null || clientId == null)
            return false;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                agent.sendBackKey(clientId, session);
            }
        });
        thread.start();
        return true;
    }

    /**
     * Key types 1, 2 and 3 send home, menu and back. Any other value still returns true, but its
     * thread sends nothing.
     */
    public boolean sendSystemKey(final int keyType) {
        if (agent == null) {
            return false;
        }
        final String session = PlaybackMetrics.getInstance().mTcpHost;

        final String clientId = PlaybackMetrics.getInstance().getClientId();
        if (session == null || clientId == null)
            return false;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (keyType == 1) {
                    agent.sendHomeKey(clientId, session);
                } else if (keyType == 2) {
                    agent.sendMenuKey(clientId, session);
                } else if (keyType == 3) {
                    agent.sendBackKey(clientId, session);
                }
            }
        });
        thread.start();
        return true;
    }

    /**
     * Wraps the message as JSON with type, sequence and content and hands it to the agent with the
     * timeout and callback. With no agent or missing ids it returns without calling
     * sendMsgCallback.
     */
    public void sendMessage(String messageType, String messageContent, int timeout, SendMsgCallback sendMsgCallback) {
        if (agent == null) {
            return;
        }
        final String session = PlaybackMetrics.getInstance().mTcpHost;

        final String clientId = PlaybackMetrics.getInstance().getClientId();
        if (session == null || clientId == null)
            return;

        JSONObject jb = new JSONObject();
        try {
            jb.put("type", messageType);

            // The sequence is kept in prefs under "sequece", so it keeps counting across sessions,
            // and a stored 0, meaning never set, becomes 1. Example: a stored 0 sends 1 and stores
            // 2; a stored 7 sends 7 and stores 8.
            int sequece = PrefsUtil.getInt(activity, "sequece", 0);
            if (sequece == 0) {
                sequece = 1;
            }
            jb.put("sequence", sequece);
            PrefsUtil.putInt(activity, "sequece", sequece + 1);
            jb.put("content", messageContent);
            agent.sendClientMsg2(session, clientId, jb.toString(), timeout, sendMsgCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String appId;

    /**
     * Adds four 1-pixel black views to the activity content. By their margins they sit at y = 20,
     * at x = screen width, at y = screen height and at x = 20. So the view named left lies at the
     * screen's right edge and the one named right near its left edge. Each call adds four more
     * views.
     */
    public static void addBlackBars(final Activity activity) {
        RelativeLayout top = new RelativeLayout(activity);
        top.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, 1);
        parmas.topMargin = 20;
        activity.addContentView(top, parmas);

        RelativeLayout left = new RelativeLayout(activity);
        left.setBackgroundColor(Color.BLACK);
        parmas = new RelativeLayout.LayoutParams(1,
                WindowManager.LayoutParams.FILL_PARENT);
        parmas.leftMargin = AppUtils.getScreenWidth(activity);
        activity.addContentView(left, parmas);

        RelativeLayout bottom = new RelativeLayout(activity);
        bottom.setBackgroundColor(Color.BLACK);
        parmas = new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, 1);
        parmas.topMargin = AppUtils.getScreenHeight(activity);
        activity.addContentView(bottom, parmas);

        RelativeLayout right = new RelativeLayout(activity);
        right.setBackgroundColor(Color.BLACK);
        parmas = new RelativeLayout.LayoutParams(
                1, WindowManager.LayoutParams.FILL_PARENT);
        parmas.leftMargin = 20;
        activity.addContentView(right, parmas);
    }

    /**
     * Posts to the main thread so playStream runs after anything already queued; with needOverlay
     * set, the virtual key and black bars are added first. playStream reads the sessionId field at
     * run time.
     */
    private void createPlayerAndPlay(final CallbackEvent callbackEvent) {
        Logger.debug(logTag, "createPlayerAndPlay begin");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (needOverlay) {
                    addVirtualKey();
                    addBlackBars(activity);
                }

                playStream(sessionId, callbackEvent);
            }
        });
    }

    /**
     * Every second after a 1 s delay, it gathers the streamer host and port, network type, quality
     * resolution and server-side metrics, and passes them to infoCallback2 on the Timer's thread,
     * not the main thread. Each call makes a new Timer, since a cancelled one cannot be reused;
     * the field keeps only the newest, which is the one that gets cancelled.
     */
    public void startStatusTimer(final InfoCallback infoCallback2) {

        statusTimer = new Timer();
        statusTimerTask = new TimerTask() {
            @Override
            public void run() {
                String host = streamerHost;
                int port = streamPort;
                String network = AppUtils.getNetworkType(activity);
                String resolutionInfo = resolution;
                int infoResolution = PlaybackMetrics.getInstance().getServerResolution();
                long clientServerTimeOff = PlaybackMetrics.getInstance().getServerTimeOffset();
                long loactionTimeOff = clientServerTimeOff;
                float packetLossFromServer = PlaybackMetrics.getInstance().getServerPacketLoss();
                String speedInfo = StreamStats.getSpeedInfo(streamerHost);
                float packetLossRate = StreamStats.getPacketLossRate(streamerHost);
                String softCodecInfo = PlaybackMetrics.getInstance().getSoftCodecInfo();
                infoCallback2.onStartAppResult(host, port, network, resolutionInfo, infoResolution,
                        loactionTimeOff, packetLossFromServer, speedInfo, packetLossRate, softCodecInfo);
            }
        };
        statusTimer.schedule(statusTimerTask, 1000, 1000);
    }

    /**
     * Resetting lastVideoTimestamp makes the first frame of this stream set the delay baseline
     * instead of being compared with the old stream. The player gets the chosen host, port and
     * streamer type with a fixed 1920x1080 size. call_stop false in prefs marks playback as
     * running until connectedFail sets it true.
     */
    private void playStream(final String sessionId, final CallbackEvent callbackEvent) {
        lastVideoTimestamp = -1;
        surfacePlayer.play(SurfacePlayer.PlayMode.PlayMode_Telecontrol, streamerHost, streamPort, streamerType, sessionId, 1920, 1080,
                false, createDataCallback(callbackEvent));
        callbackEvent.onRunningStatus("视频流连接地址：" + streamerHost + "/" + streamPort + "/" + sessionId);
        PrefsUtil.putLong(activity, "connect_stream_time", System.currentTimeMillis());
        PrefsUtil.putBoolean(activity, "call_stop", false);
    }

    private int videoFrameCount = 0;
    private int audioFrameCount = 0;

    /**
     * Player events feed the caller and the metrics: connect status, failure handling with timer
     * cancel, per-frame delay estimates, and the first-frame switch that enables input.
     */
    private SurfacePlayer.DataCallBack createDataCallback(final CallbackEvent callbackEvent) {
        return new SurfacePlayer.DataCallBack() {
            @Override
            public void connectedSuccess(final String tip) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackEvent != null) {
                            callbackEvent.onRunningStatus(tip);
                        }
                    }
                });
            }

            // closing is copied before it is cleared. 500 ms later the copy decides between a
            // disconnect, which goes to the caller and to StatusReporter with the failure code,
            // and a normal cut after close or detach. Clearing closing here leaves it reset for
            // the next stream.
            @Override
            public void connectedFail(final int result) {
                PrefsUtil.putLong(activity, "end_time", System.currentTimeMillis());
                final boolean wasClosing = closing;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackEvent != null && !wasClosing) {
                            Logger.verbose(logTag, "SurfacePlayer connectedFail 视频中断");
                            callbackEvent.onRunningStatus("视频流连接中断");
                            callbackEvent.onDisconnect(QCIErr.QCIErr_DISCONNECT);
                            StatusReporter.getInstance().reportEvent(activity, appKey,
                                    PlaybackMetrics.getInstance().getClientId(), sessionId, "disconnect", result);
                        } else if (callbackEvent != null) {
                            Logger.verbose(logTag, "SurfacePlayer connectedFail 视频正常切断");
                            callbackEvent.onRunningStatus("视频流连接正常切断");
                        }
                    }
                }, 500);

                StatusReporter.getInstance().reportConnectStatus(activity);
                closing = false;
                PrefsUtil.putBoolean(activity, "call_stop", true);
                if (statusTimer != null) {
                    Logger.debug(logTag, "SurfacePlayer connectedFail timer cancel");
                    statusTimer.cancel();
                }
            }

            // The delay is the gap between stream time and wall time since the previous frame.
            // Example: previous PTS 1000 at time t and this PTS 1040 at t+70 give (1040-1000) - 70
            // = -30, reported as 30. A delay over 150 adds to the total time in PlaybackMetrics.
            // The first frame after playStream gives about 0.
            @Override
            public void receiveVideoData(byte[] data, int timestamp) {

                long surfaceOffsetPTS = surfacePlayer.getOffSet();
                long realPTS = timestamp;
                long surfaceOffsetDiff = surfaceOffsetPTS - realPTS;

                if (lastVideoTimestamp == -1) {
                    lastVideoTimestamp = realPTS;
                    lastVideoReceiveTime = System.currentTimeMillis();
                }

                long delay = (realPTS - lastVideoTimestamp) - (System.currentTimeMillis() - lastVideoReceiveTime);
                lastVideoTimestamp = realPTS;
                lastVideoReceiveTime = System.currentTimeMillis();
                delay = Math.abs(delay);
                if (callbackEvent != null) {
                    callbackEvent.getVideoDelay(delay);
                }

                if (delay > 150) {
                    PlaybackMetrics.getInstance().addTotalTime(delay);
                }

                // Frame 1 only updates the status text. Frame 2 is treated as the first picture:
                // input is enabled, the overlay goes to the caller, show time and videoStarted are
                // recorded and onFirstFrame runs. start and attach reset the counter, so this
                // happens once per call.
                videoFrameCount++;
                if (videoFrameCount == 1) {
                    callbackEvent.onRunningStatus("获取到视频sps");
                } else if (videoFrameCount == 2) {
                    Logger.debug(logTag, "SurfacePlayer receiveVideoData canSendControl is true...");
                    canSendControl = true;
                    if (callbackEvent != null) {
                        callbackEvent.onRunningStatus("获取到视频首帧");
                        callbackEvent.getView(overlayLayout);
                    }
                    PlaybackMetrics.getInstance().putShowTime(sessionId, System.currentTimeMillis());
                    videoStarted = true;

                    onFirstFrame();
                }
            }

            // The audio delay is the player offset minus the frame PTS minus 50, and is not made
            // absolute. Offset 2000 with PTS 1900 gives 50, while offset 1900 with PTS 1900 gives
            // -50. Only the first audio frame adds a status line.
            @Override
            public void receiveAudioData(byte[] data, int timestamp) {

                long surfaceOffsetPTS = surfacePlayer.getOffSet();
                long realPTS = timestamp;
                long delay = surfaceOffsetPTS - realPTS - 50;
                if (callbackEvent != null)
                    callbackEvent.getAudioDelay(delay);

                if (audioFrameCount == 0) {
                    callbackEvent.onRunningStatus("获取到音频首帧");
                }
                audioFrameCount++;
            }

            @Override
            public void onVideoSizeChanged(int width, int heigth) {
                if (callbackEvent != null)
                    callbackEvent.onVideoSizeChanged(width, heigth);
            }
        };
    }

    /**
     * Called from the video callback on the second frame, after canSendControl and videoStarted
     * are set; its body is empty.
     */
    public void onFirstFrame() {

    }

    /**
     * Sends a status report for the session through StatusReporter; the result is only logged.
     */
    private void reportStatus(final String sessionId) {
        ApiRequester.Callback2 callback2 = new ApiRequester.Callback2() {
            @Override
            public void onSuccess(String response) {
                Logger.verbose(logTag, "reportStat statusReport =  " + response);
            }

            @Override
            public void onError(int code, String message) {
                Logger.verbose(logTag, "reportStat statusReport err code=  " + code + " message = " + message);

            }
        };
        StatusReporter.getInstance().reportStatus(activity, callback2, sessionId);
    }

    /**
     * Adds two full-size views to the activity: a new SurfacePlayer and, above it, a
     * RelativeLayout that takes the touches. Earlier views are not removed here, so each call adds
     * another pair.
     */
    public void createOverlay() {

        FrameLayout.LayoutParams matchFatherParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        surfacePlayer = new SurfacePlayer(activity);
        // Readings go to the agent only after the second video frame, at most one per 50 ms. After
        // a send at time T, a reading at T+30 is dropped and one at T+60 is sent.
        surfacePlayer.setOnSensorListener(new SurfacePlayer.OnSensorListener() {
            @Override
            public void onSensorChanged(int type, float x, float y, float z) {
                if (canSendControl) {
                    long now = System.currentTimeMillis();
                    if (now - lastSensorTime > 50) {
                        lastSensorTime = now;
                        agent.sendSensorData(clientId, type, x, y, z);
                    }
                }
            }
        });
        activity.addContentView(surfacePlayer, matchFatherParams);

        overlayLayout = new RelativeLayout(activity);
        activity.addContentView(overlayLayout, matchFatherParams);

        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // A press resets the video start time in PlaybackMetrics.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    PlaybackMetrics.getInstance().setVideoStartTime(System.currentTimeMillis());
                }

                // A move with no stored position only records it and sends nothing; later moves
                // are sent when input is enabled. Other actions, such as down, up and cancel, are
                // sent directly.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (lastTouchRawX == 0 || lastTouchRawY == 0) {
                        lastTouchRawX = motionEvent.getRawX();
                        lastTouchRawY = motionEvent.getRawY();
                    } else {
                        long realTime = System.currentTimeMillis();
                        lastControlTime = realTime;

                        if (canSendControl) {
                            agent.sendTouch(activity, motionEvent, clientId, overlayLayout.getWidth(), overlayLayout.getHeight());
                        } else {
                            Logger.verbose(logTag, "createPlayer canSendControl = false");
                        }

                        lastTouchRawX = motionEvent.getRawX();
                        lastTouchRawY = motionEvent.getRawY();
                    }

                } else {
                    if (canSendControl) {
                        agent.sendTouch(activity, motionEvent, clientId, overlayLayout.getWidth(), overlayLayout.getHeight());
                    } else {
                        Logger.verbose(logTag, "createPlayer canSendControl = false");
                    }
                }
                // Every event also reaches the caller and is consumed by returning true.
                callbackEvent.onVideoTouchEvent(motionEvent);
                return true;
            }
        });

        // loading gets the overlay, so the caller can draw on it before video arrives.
        if (callbackEvent != null) {
            callbackEvent.onRunningStatus("开始创建视频显示页面");
            callbackEvent.loading(overlayLayout);
        }

    }

    /**
     * Inflates the layout found under the name "virtualkey", places it at left margin 120 at the
     * top of the overlay, and attaches the drag-or-click listener.
     */
    private void addVirtualKey() {
        layoutInflater = LayoutInflater.from(activity);

        virtualKeyView = (RelativeLayout) layoutInflater.inflate(activity.getResources().getLayout(AppUtils.getLayoutId(activity, "virtualkey")), null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.topMargin = 0;
        p.leftMargin = 120;
        virtualKeyView.setLayoutParams(p);
        virtualKeyView.setOnTouchListener(createTouchListener());
        overlayLayout.addView(virtualKeyView);
    }

    /**
     * Lets the virtual key be dragged inside the overlay and snapped into place on release; a
     * release without a real drag counts as a click.
     */
    private View.OnTouchListener createTouchListener() {

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                // Masking drops the pointer index bits, so secondary-pointer actions fall to
                // default.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                        //获取相对View的坐标，即以此View左上角为原点
                        dragOffsetX = x - layoutParams.leftMargin;
                        dragOffsetY = y - layoutParams.topMargin;
                        dragged = false;
                        break;
                    }
                    // Example: a press at raw (300, 200) with margins (120, 0) stores offsets
                    // (180, 200); moving to (310, 205) then gives left 130 and top 5.
                    case MotionEvent.ACTION_MOVE: {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                        int left = x - dragOffsetX;
                        int top = y - dragOffsetY;

                        // Clamps to the overlay. The right and bottom checks run last, so a key
                        // wider than the overlay ends with a negative left.
                        if (left < 0) {
                            left = 0;
                        }
                        if (top < 0) {
                            top = 0;
                        }
                        if (left + v.getWidth() > overlayLayout.getWidth()) {
                            left = overlayLayout.getWidth() - v.getWidth();
                        }

                        if (top + v.getHeight() > overlayLayout.getHeight()) {
                            top = overlayLayout.getHeight() - v.getHeight();
                        }

                        {
                            // dx and dy are the move from the current margins. Only a move of more
                            // than 5 pixels on either axis is applied and marks a drag. In the
                            // example dx = 120 - 130 = -10, so the key moves; a 3-pixel jitter
                            // breaks out without updating.
                            int dx = ((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin - left;
                            int dy = ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin - top;

                            if ((dy < 0 ? -dy : dy) > 5
                                    || (dx < 0 ? -dx : dx) > 5) {
                                layoutParams.leftMargin = left;
                                layoutParams.topMargin = top;
                                dragged = true;
                            } else
                                break;
                        }
                        v.setLayoutParams(layoutParams);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // A release without a drag fires onQIKeyClick. After a drag, the key
                        // animates from its margins to the computeSnapParams target. That target
                        // is applied only when the animation ends, after clearAnimation, so the
                        // view is not moved twice.
                        if (!dragged) {
                            if (callbackEvent != null) {
                                callbackEvent.onQIKeyClick(virtualKeyView);
                            }
                            return true;
                        }
                        final RelativeLayout.LayoutParams lp = AppUtils.computeSnapParams(v, overlayLayout);
                        v.startAnimation(AppUtils.createSlideAnimation(
                                lp, (RelativeLayout.LayoutParams) v.getLayoutParams(),
                                new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        v.clearAnimation();
                                        v.setLayoutParams(lp);
                                    }
                                }));
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        };
    }


}
