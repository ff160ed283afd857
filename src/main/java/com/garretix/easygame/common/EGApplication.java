/*
 * Android application class that boots the app's shared services and exposes process-wide state.
 * onCreate sets the video player backend and AppContext, moves analytics, push and crash-report
 * setup onto a background thread, and registers the network-state receiver; onTerminate undoes the
 * receiver and stops the speed tester. The public static flags are shared with other screens, and
 * pushAliasSet flips only after the push alias callback fires. getVideoCache builds one 200 MB
 * proxy cache per application instance on first use.
 */
package com.garretix.easygame.common;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import cn.jzvd.JZVideoPlayer;

import com.garretix.easygame.common.nettest.NetStateChangeReceiver;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DateUtil;
import com.garretix.easygame.widget.JzvdIjkPlayer;
import com.garretix.sdk.common.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

public class EGApplication extends MultiDexApplication {
    /**
     * Null until the first getVideoCache call, then reused for the life of the process.
     */
    private com.danikula.videocache.HttpProxyCacheServer videoCache;

    public static boolean appReady = true;
    public static boolean pushAliasSet = false;
    /**
     * Reset to false on every onCreate.
     */
    public static boolean appStarted = false;
    /** Set from the streaming SDK's init result; cleared when a play finds the SDK unusable. */
    public static boolean sdkReady = false;

    /**
     * The client id cloud plays start and attach their sessions with (GameManagerPresenter,
     * QCApp.register): the device prefix the push alias uses. null while the streaming SDK is not
     * ready.
     */
    public static String getRegistration(Context context) {
        return sdkReady ? TokenManager.getInstance().getPrefixDeviceId() : null;
    }
    static {
        // 5.0以下启用资源中的矢量图
        if (Build.VERSION.SDK_INT < 21) {
            // Runs once at class load, before onCreate, so vector resources work in every
            // component on pre-5.0 devices.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("EGApplication", "application onCreate");
        appStarted = false;
        // Installed before any player is created, so every JZVideoPlayer plays through the ijk
        // backend.
        JZVideoPlayer.setMediaInterface(new JzvdIjkPlayer());
        // Done before anything else here, since code that uses AppContext expects it to be set.
        AppContext.init(this);
        // SDK setup runs off the main thread, so onCreate returns quickly but analytics, push and
        // Bugly may not be ready when the first activity starts.
        new Thread(this::initThirdPartySdks).start();
        // Paired with unregister in onTerminate.
        NetStateChangeReceiver.register(this);
    }

    private void initThirdPartySdks() {

        // 按渠道选择友盟 appkey
        String umeng_appkey;
        if ("zhangku".equals("tencent") || "tencent".startsWith("jn00")) {
            umeng_appkey = "YOUR_UMENG_APP_KEY_ALT";
        } else {
            umeng_appkey = "YOUR_UMENG_APP_KEY";
        }

        String pushSecret = "YOUR_UMENG_MESSAGE_SECRET";

        // Umeng is configured first, so the analytics and push calls below act on an initialized
        // SDK.
        UMConfigure.init(getApplicationContext(), umeng_appkey, "tencent", UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        // Umeng's own crash capture is off; the Bugly report set up at the end covers crashes.
        MobclickAgent.setCatchUncaughtExceptions(false);
        // In LEGACY_MANUAL mode pages are counted only where code reports them itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setLogEnabled(true);
        com.c.a.b.b_2.a(this, "YOUR_SDK_APP_KEY", "tencent");

        PushAgent pushAgent = PushAgent.getInstance(this);
        //注册推送服务
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.info("EGApplication", "注册成功：deviceToken：-------->  " + deviceToken);
                // The alias type records login state at registration time only: "login" if signed
                // in then, otherwise "unlogin".
                pushAgent.setAlias(
                        TokenManager.getInstance().getPrefixDeviceId(),
                        TokenManager.getInstance().isLogin() ? "login" : "unlogin", EGApplication::onPushAliasSet);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.error("EGApplication", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // The payload is only logged; each custom message triggers a stats upload carrying
                // the current date and device id.
                Logger.debug("EGApplication", "dealWithCustomMessage : " + msg.custom);
                HashMap<String, Object> map = new HashMap<>(2);
                map.put("date", DateUtil.formatDate(System.currentTimeMillis()));
                map.put("device_id", TokenManager.getInstance().getDeviceId());
                StatReportService.startUpload(EGApplication.this, map);
            }
        });

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    private static void onPushAliasSet(boolean b, String s) {
        // Set whatever the success flag b says, so it marks that the callback ran, not that the
        // alias took.
        pushAliasSet = true;
        Logger.debug("PushAgent", "on Application b : " + b + ", s: " + s);
    }

    @Override
    public void onTerminate() {
        // On production devices Android does not call onTerminate, so this cleanup runs only in
        // emulated process environments.
        super.onTerminate();
        Logger.debug("EGApplication", "onTerminate");
        NetStateChangeReceiver.unregister(this);
        SpeedTester.getInstance().stopTest();
    }

    public static com.danikula.videocache.HttpProxyCacheServer getVideoCache(Context context) {
        // The context must belong to this app, since its application context is cast to
        // EGApplication.
        EGApplication app = (EGApplication) context.getApplicationContext();
        com.danikula.videocache.HttpProxyCacheServer cache = app.videoCache;
        if (cache == null) {
            cache = app.createVideoCache();
            app.videoCache = cache;
        }
        return cache;
    }

    private com.danikula.videocache.HttpProxyCacheServer createVideoCache() {
        // 200L * 1024 * 1024 = 209,715,200 bytes, computed as a long.
        return new com.danikula.videocache.HttpProxyCacheServer.Builder(this)
                .maxCacheSize(200L * 1024 * 1024)
                .build();
    }
}
