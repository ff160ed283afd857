/*
 * Process-wide entry point that the host app sets up with init before opening the SDK screens.
 * init stores the context, floating-view model and QCInterface, sends XLog output to a CloudLogger
 * tagged with the device uuid, then fetches the app list. The response writes the initialized and
 * has-app flags into QcDataStore and is reported to InitCallback. openHome and openFavoriteApp
 * read those stored flags to decide whether to launch and which activity to start, while startPlay
 * launches PlayActivity without that check. Stats go to whatever StatListener the host registered.
 */
package com.garretix.xphonesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvishew.xlog.XLog;
import com.blankj.utilcode.util.ToastUtils;
import com.garretix.sdk.angoo.QCInterface;
import com.garretix.xphonesdk.a.QcDataStore;
import com.garretix.xphonesdk.c.CloudLogger;
import com.garretix.xphonesdk.util.UuidManager;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.BaseRespEntity;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.net.Requester;
import com.garretix.xphonesdk.view.GuideActivity;
import com.garretix.xphonesdk.view.MainActivity;
import com.garretix.xphonesdk.view.PlayActivity;
import com.garretix.xphonesdk.widget.FloatingViewModel;

import java.util.Map;

public class XphoneSdk {
    private static XphoneSdk instance = null;

    private Context context = null;
    private FloatingViewModel floatingView;
    private QCInterface qcInterface = null;
    private StatListener statListener;

    private XphoneSdk() {

    }

    /**
     * Creates the instance on the first call; every later caller gets the same object and its
     * state.
     */
    public static XphoneSdk getInstance() {
        if (instance == null) {
            instance = new XphoneSdk();
        }
        return instance;
    }

    public interface InitCallback {
        void onReady();

        void onError(int code);
    }

    /**
     * Setting the level to Integer.MIN_VALUE filters no level, and installing CloudLogger as the
     * printer turns each later XLog call into a POST carrying clientId.
     */
    private void sendCloudLog(String clientId) {
        CloudLogger cloudLog = new CloudLogger("xphonelite");
        com.elvishew.xlog.LogConfiguration pConfig = new com.elvishew.xlog.LogConfiguration.Builder()
                .logLevel(Integer.MIN_VALUE)
                .tag("xphonelite")
                .build();
        cloudLog.setClientId(clientId);
        XLog.init(pConfig, cloudLog);
    }

    /**
     * floatingView must be non-null, since its uuid key is read at once; the result arrives
     * asynchronously through callback, which may be null.
     */
    public void init(Context cxt, FloatingViewModel floatingView, QCInterface qciInterface, final InitCallback callback) {
        this.context = cxt;
        this.floatingView = floatingView;
        this.qcInterface = qciInterface;

        UuidManager uuidManager = UuidManager.getInstance();
        String uuid = uuidManager.getUuid(this.floatingView.getUuidKey());
        sendCloudLog(uuid);

        Requester.requestAppList(new BaseRequestCallback() {
            @Override
            public void success(BaseRespEntity baseResp) {
                handleAppList((ReqAppListEntity.RespEntity) baseResp);
            }

            // Marks the SDK initialized and records whether the list has at least one app; for
            // example, an empty list stores false, so openHome later shows GuideActivity.
            public void handleAppList(ReqAppListEntity.RespEntity resp) {
                QcDataStore.setInitialized(true);
                if (resp.getApp_list().size() > 0) {
                    QcDataStore.setHasApp(true);
                } else {
                    QcDataStore.setHasApp(false);
                }
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void fail(Object data) {
                // On failure both flags are cleared, so openHome and openFavoriteApp return false
                // until a later init succeeds, and the callback receives code -3.
                QcDataStore.setInitialized(false);
                QcDataStore.setHasApp(false);
                if (callback != null) {
                    callback.onError(-3);
                }
            }
        });
    }

    /**
     * Returns false without launching when init has not succeeded; otherwise opens MainActivity
     * with start type 1 and the favorite's details as extras.
     */
    public boolean openFavoriteApp(String cover, String session, String packName, String packIcon, String appName) {
        if (!isInitialized()) {
            return false;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when context is an application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BUNDLE_KEY_START_TYPE", 1);
        intent.putExtra("BUNDLE_KEY_ADD_FAV_PACK_NAME", packName);
        intent.putExtra("BUNDLE_KEY_ADD_FAV_APP_NAME", appName);
        intent.putExtra("BUNDLE_KEY_ADD_FAV_PACK_ICON", packIcon);
        intent.putExtra("BUNDLE_KEY_ADD_FAV_SESSION", session);
        intent.putExtra("BUNDLE_KEY_ADD_FAV_COVER", cover);
        context.startActivity(intent);
        return true;
    }

    public QCInterface getQCInterface() {
        return qcInterface;
    }

    public boolean openHome() {
        if (!isInitialized()) {
            return false;
        }
        // The flags persist in preferences, so they can read true while context is still null in
        // this process, for example after a restart before init runs; a toast is shown instead of
        // launching.
        if (context == null) {
            ToastUtils.showShort("怪兽云初始化失败，请重试");
            return false;
        }
        //初始化成功
        if (QcDataStore.hasApp()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, GuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Falls back to a model built from three empty strings when init has not supplied one.
     */
    public FloatingViewModel getFloatingView() {
        if (floatingView == null) {
            floatingView = new FloatingViewModel("", "", "");
        }
        return floatingView;
    }

    public interface StatListener {
        void onStat(String id, Map map);
    }

    public void setStatListener(StatListener listener) {
        this.statListener = listener;
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void reportStat(String id, Map map) {
        if (statListener != null) {
            statListener.onStat(id, map);
        }
    }

    private boolean isInitialized() {
        return QcDataStore.isInitialized();
    }

    /**
     * Unlike openHome, this skips the initialized check; it reports the outside launch as a stat
     * with a null map, then passes the session details to PlayActivity with NeedStartApp set to
     * true.
     */
    public void startPlay(Context ctx, String virtualId, String session, String packName, int maxPlayTime, String gameLogo, String appName) {
        XphoneSdk.getInstance().reportStat("x_start_app_from_outside", null);
        Bundle bundle = new Bundle();
        bundle.putString("VirtualId", virtualId);
        bundle.putString("Session", session);
        bundle.putString("PackName", packName);
        bundle.putInt("MaxPlayTime", maxPlayTime);
        bundle.putString("GameLogo", gameLogo);
        bundle.putString("AppName", appName);
        bundle.putBoolean("NeedStartApp", true);
        PlayActivity.start(ctx, bundle);
    }

    public String getVersion() {
        return "0.0.7";
    }
}
