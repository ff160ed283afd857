/*
 * Wraps the engine's CloudStreamManager singleton for one cloud app session. Builder-style setters
 * store the configuration, and attach, detach and close pass it to the engine along with the
 * shared events object. The engine answers through events, which posts most results to the main
 * looper and maps QCIErr codes to QCSession codes for the listener. When the engine reports
 * loading, events moves the player and touch layer into one FrameLayout and keeps the player for
 * size and screenshot queries. It hands that view to the listener once the attach succeeds.
 */
package com.garretix.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.CloudStreamManager;
import com.garretix.sdk.angoo.QCIDefinition;
import com.garretix.sdk.angoo.QCIErr;
import com.garretix.sdk.angoo.SendMsgCallback;
import com.garretix.sdk.angoo.SurfacePlayer;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.ui.QCStreamView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One cloud app on the engine (CloudStreamManager): set up with the builder setters, then
 * attached to a session the server started, detached with a ttl or closed. The listener is called
 * on the main thread. The stream view handed to onStreamViewCreated holds the engine's player and
 * its touch layer.
 */
public class QCApp {
    private static final String TAG = "QCApp";

    /**
     * AUTO leaves the quality to the engine's default.
     */
    public enum VideoQuality {
        QCVideoQuality_AUTO(0, null),
        QCVideoQuality_High(1, QCIDefinition.QCIDefinition_High),
        QCVideoQuality_Standard(2, QCIDefinition.QCIDefinition_Standard),
        QCVideoQuality_Fluent(3, QCIDefinition.QCIDefinition_Fluent);

        /**
         * code is the number written into the quality JSON; definition is what goes to the engine,
         * null for AUTO.
         */
        final int code;
        final QCIDefinition definition;

        VideoQuality(int code, QCIDefinition definition) {
            this.code = code;
            this.definition = definition;
        }
    }

    public interface Listener {
        void onStreamViewCreated(String sessionId, View view);

        void onStartSuccess(String sessionId);

        void onAttachSuccess();

        void onDetachSuccess();

        void onCloseSuccess();

        void onStartFailed(QCSession err, String msg);

        void onAttachFailed(QCSession err, String msg);

        void onDetachFailed(QCSession err, String msg);

        void onCloseFailed(QCSession err, String msg);

        void onError(QCSession err, String msg);

        void onRecvClientMsg(Object obj);

        /**
         * data is JSON: "quality" (1 high, 2 standard, 3 fluent, 0 auto) and, for a change the
         * user asked for, "quality_string".
         */
        void onVideoQualityChanged(String data, QCSession code);

        void onUserTouch(MotionEvent event);

        void onVideoSizeChanged(int width, int height);

        void onVideoStart();
    }

    /**
     * Posts engine callbacks to the main thread and receives the PixelCopy result in
     * takeScreenShot.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String packageName;
    private boolean qcp;
    private String netSecISP;
    /**
     * Starts at AUTO, so attach sends a null definition unless a quality was set; setVideoQuality
     * replaces it only after the engine accepts the change.
     */
    private VideoQuality quality = VideoQuality.QCVideoQuality_AUTO;
    private String userID;
    private String traceId;
    private Activity activity;
    private String clientId;
    private Listener listener;
    /**
     * Read by attach and close, and passed along with the stream view in onStreamViewCreated.
     */
    private String sessionID;
    /**
     * Passed to detachApp; it stays 0 unless ttl was called.
     */
    private long ttl;
    /**
     * Set in events.loading; until then the width and height getters return 0 and takeScreenShot
     * fails at once.
     */
    private SurfacePlayer player;
    private View streamView;

    public QCApp packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * With qcp the UDP streamer address is preferred over the TCP one.
     */
    public QCApp qcp(boolean qcp) {
        this.qcp = qcp;
        return this;
    }

    public QCApp netSecISP(String netSecISP) {
        this.netSecISP = netSecISP;
        return this;
    }

    public QCApp quality(VideoQuality quality) {
        this.quality = quality;
        return this;
    }

    public QCApp userID(String userID) {
        this.userID = userID;
        return this;
    }

    public QCApp traceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public QCApp activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The client id the sessions were started with; null while the SDK is not registered.
     */
    public QCApp register(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public QCApp listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public QCApp sessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public QCApp ttl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    /**
     * 0 when the attach went out, -2 without a registration, -1 without activity, listener or
     * session.
     */
    public int attach() {
        // Registration is checked first, so a call missing both clientId and activity returns -2,
        // not -1.
        if (clientId == null) {
            return -2;
        }
        if (activity == null || listener == null || sessionID == null) {
            return -1;
        }
        // packageName, userID, traceId and netSecISP appear only in this log line; attachApp
        // receives none of them.
        Logger.info(TAG, "attach " + packageName + " session " + sessionID + " user " + userID + " trace " + traceId
                + " section " + netSecISP + " qcp " + qcp);
        // Returning 0 only means the request was handed over; success or failure arrives later
        // through onAttachResult.
        CloudStreamManager.getInstance().attachApp(clientId, sessionID, quality.definition, null, qcp, activity, events);
        return 0;
    }

    /**
     * Keeps the session on the server for the ttl.
     */
    public void detach() {
        // The outcome arrives through onDetachResult.
        CloudStreamManager.getInstance().detachApp(ttl, events);
    }

    public void close() {
        // Uses the stored sessionID and clientId; the outcome arrives through onCloseResult.
        CloudStreamManager.getInstance().closeApp(sessionID, clientId, null, events);
    }

    /**
     * Back, home and menu go to the cloud device; other keys are not sent.
     */
    public void sendKeyEvent(int keyCode) {
        // Android key codes map to the engine's system key numbers: home 1, menu 2, back 3, and
        // anything else 0.
        int key = keyCode == KeyEvent.KEYCODE_HOME ? 1 : keyCode == KeyEvent.KEYCODE_MENU ? 2 : keyCode == KeyEvent.KEYCODE_BACK ? 3 : 0;
        if (key != 0) {
            CloudStreamManager.getInstance().sendSystemKey(key);
        }
    }

    public void sendClientMsg(String type, String content, int timeout, SendMsgCallback callback) {
        CloudStreamManager.getInstance().sendMessage(type, content, timeout, callback);
    }

    public void setVideoQuality(VideoQuality quality) {
        // changeQuality reports whether the request went out; only then is the stored quality
        // replaced, so a later attach reuses the last accepted value.
        boolean sent = CloudStreamManager.getInstance().changeQuality(quality.definition);
        if (sent) {
            this.quality = quality;
        }
        // The listener is told either way and gets the requested quality, not the stored one:
        // asking for Fluent and failing reports quality "3" with SWITCH_QUALITY_FAILED.
        JSONObject data = new JSONObject();
        try {
            data.put("quality", String.valueOf(quality.code));
            data.put("quality_string", quality.name());
        } catch (JSONException e) {
        }
        listener.onVideoQualityChanged(data.toString(),
                sent ? QCSession.QCErrorCode_SWITCH_QUALITY_SUCCESS : QCSession.QCErrorCode_SWITCH_QUALITY_FAILED);
    }

    /**
     * The streamer type the engine last recorded: 1 UDP, 2 TCP.
     */
    public int getStreamType() {
        return PlaybackMetrics.getInstance().getTcpLevel();
    }

    public int getVideoWidth() {
        // 0 until loading has supplied the player.
        return player == null ? 0 : player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }

    /**
     * Copies the stream picture into a PNG in the app's cache folder.
     */
    public void takeScreenShot(final QCStreamView.ScreenShotCallback callback) {
        // A missing player, or one with zero width or height, fails at once with an
        // IllegalStateException, because a zero-size bitmap cannot be created.
        if (player == null || player.getWidth() == 0 || player.getHeight() == 0) {
            callback.onScreenShot(null, new IllegalStateException("no stream view"));
            return;
        }
        // ARGB_8888 at the player's own pixel size, so the copy is not scaled.
        final Bitmap bitmap = Bitmap.createBitmap(player.getWidth(), player.getHeight(), Bitmap.Config.ARGB_8888);
        // PixelCopy copies the surface asynchronously; its result callback runs on mainHandler, so
        // the PNG is written on the main thread.
        PixelCopy.request(player, bitmap, result -> {
            if (result != PixelCopy.SUCCESS) {
                callback.onScreenShot(null, new IOException("PixelCopy result " + result));
                return;
            }
            // The millisecond timestamp in the name keeps successive shots from sharing a file.
            File file = new File(activity.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // On a write error the callback gets the exception and no path.
                callback.onScreenShot(null, e);
                return;
            }
            callback.onScreenShot(file.getPath(), null);
        }, mainHandler);
    }

    /**
     * One instance is handed to every engine call; it reads listener, sessionID and streamView
     * when each callback runs, not when the call was made.
     */
    private final CallbackEvent events = new CallbackEvent() {
        @Override
        public void onDisconnect(QCIErr err) {
            // A disconnect becomes onError with the mapped code, and the engine error's name as
            // the message.
            mainHandler.post(() -> listener.onError(QCSession.of(err), err.name()));
        }

        @Override
        public void onStartAppResult(QCIErr err, String msg) {
            mainHandler.post(() -> {
                if (err == QCIErr.QCIErr_START_APP_SUCCESS) {
                    // On success msg is passed on as the session id.
                    listener.onStartSuccess(msg);
                } else {
                    listener.onStartFailed(QCSession.of(err), msg);
                }
            });
        }

        @Override
        public void onAttachResult(QCIErr err, String msg) {
            mainHandler.post(() -> {
                if (err == QCIErr.QCIErr_RESUME_SUCCESS) {
                    // onAttachSuccess comes before onStreamViewCreated within one posted task;
                    // streamView is whatever loading last stored, or null if loading has not run.
                    listener.onAttachSuccess();
                    listener.onStreamViewCreated(sessionID, streamView);
                } else {
                    listener.onAttachFailed(QCSession.of(err), msg);
                }
            });
        }

        /**
         * The engine reports every detach as DETACHED; only the message "success" tells it went
         * through.
         */
        @Override
        public void onDetachResult(QCIErr err, String msg) {
            mainHandler.post(() -> {
                if ("success".equals(msg)) {
                    listener.onDetachSuccess();
                } else {
                    // A failed detach always reports UNKNOWN, since DETACHED itself maps to OK in
                    // QCSession.of.
                    listener.onDetachFailed(QCSession.QCErrorCode_UNKNOWN, msg);
                }
            });
        }

        @Override
        public void onCloseResult(QCIErr err, String msg) {
            mainHandler.post(() -> {
                if (err == QCIErr.QCIErr_CLOSE_APP_SUCCESS) {
                    listener.onCloseSuccess();
                } else {
                    listener.onCloseFailed(QCSession.of(err), msg);
                }
            });
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            mainHandler.post(() -> listener.onVideoSizeChanged(width, height));
        }

        @Override
        public void onVideoTouchEvent(MotionEvent motionEvent) {
            // Not posted, so the touch event reaches the listener on whichever thread the engine
            // calls from.
            listener.onUserTouch(motionEvent);
        }

        @Override
        public void onCrash() {
            // A crash is reported as a closed session with a fixed message.
            mainHandler.post(() -> listener.onError(QCSession.QCErrorCode_SESSION_CLOSED, "cloud app crashed"));
        }

        @Override
        public void getVideoDelay(long delay) {
        }

        @Override
        public void getAudioDelay(long delay) {
        }

        @Override
        public void onRunningStatus(String content) {
            Logger.debug(TAG, content);
        }

        /**
         * The engine has just put its player and, on top, the touch layer into the activity's
         * content; both move into one view the listener places where it wants.
         */
        @Override
        public void loading(RelativeLayout overlay) {
            // The player is taken to be the sibling just before the overlay in the same parent,
            // which holds only if the engine added the player directly before the overlay.
            ViewGroup content = (ViewGroup) overlay.getParent();
            player = (SurfacePlayer) content.getChildAt(content.indexOfChild(overlay) - 1);
            // Both must leave their old parent before being added to the new FrameLayout, because
            // a view can have only one parent.
            content.removeView(overlay);
            content.removeView(player);
            FrameLayout view = new FrameLayout(overlay.getContext());
            // Player first, overlay second, so the touch layer is drawn on top and receives
            // touches first.
            view.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            streamView = view;
        }

        /**
         * Called at the first picture.
         */
        @Override
        public void getView(View parentView) {
            // parentView is not used; only the timing of the call matters.
            mainHandler.post(() -> listener.onVideoStart());
        }

        @Override
        public void onQIKeyClick(View view) {
        }

        @Override
        public void sendClientMsg(Object content) {
            mainHandler.post(() -> listener.onRecvClientMsg(content));
        }
    };
}
