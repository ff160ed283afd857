/*
 * Sends the SDK's HTTP requests to the server through one shared Retrofit service and hands each
 * reply to a caller's BaseRequestCallback. A static block builds the service when the class loads,
 * by calling setBaseUrl, which can later swap it for another server. Each request method fills a
 * request body where the endpoint takes one and reads the client id from QcDataStore for the
 * client_id header. It then enqueues the call asynchronously with a CallbackImpl. CallbackImpl
 * turns the HTTP status, empty bodies, the rtn code and transport failures into one success or
 * fail call, delivered on the main thread.
 */
package com.garretix.xphonesdk.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.a.QcDataStore;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Requester {
    // init service
    private static XphoneService m_xphoneService;

    static {
        // Runs once when the class loads, so m_xphoneService exists before any request method is
        // called.
        setBaseUrl("http://api.service.example/");
    }

    /**
     * Rebuilds the service on another server; requests made after this go there.
     */
    public static void setBaseUrl(String baseUrl) {
        // Body logging is chosen once per build: it is on only if the Xphone tag is loggable at
        // VERBOSE when setBaseUrl runs, so a later change to the log level takes effect only after
        // another setBaseUrl.
        Retrofit retrofit = new Retrofit.Builder()
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new HttpLoggingInterceptor()
                                .setLevel(Log.isLoggable("Xphone", Log.VERBOSE)
                                        ? HttpLoggingInterceptor.Level.BODY
                                        : HttpLoggingInterceptor.Level.NONE))
                        .build())
                .baseUrl(baseUrl)
                // Answers come on the main thread, as Retrofit does on a device, wherever this runs.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Replaces the shared service; calls already enqueued keep running against the server they
        // were created for.
        m_xphoneService = retrofit.create(XphoneService.class);
    }

    public static void requestProcessStart(String deviceId, String pack,
                                           BaseRequestCallback<ReqProcessStartEntity.RespEntity> baseRequestCallback) {
        ReqProcessStartEntity.ReqEntity reqEntity = new ReqProcessStartEntity.ReqEntity();
        reqEntity.setPack(pack);
        reqEntity.setDevice_id(deviceId);
        // The client id is read from QcDataStore on every call, so an id that UuidManager sets
        // later is picked up without rebuilding the service.
        Call<ReqProcessStartEntity.RespEntity> call = m_xphoneService.processStart(QcDataStore.getClientId(), reqEntity);
        // A null callback is allowed: CallbackImpl checks it before every use, so the request is
        // still sent and its result is dropped.
        CallbackImpl<ReqProcessStartEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    public static void requestAddApp(String session, String pack, String icon, String name, String cover,
                                     BaseRequestCallback<ReqAppAddEntity.RespEntity> baseRequestCallback) {
        ReqAppAddEntity.ReqEntity reqEntity = new ReqAppAddEntity.ReqEntity();
        reqEntity.setIcon(icon);
        reqEntity.setName(name);
        reqEntity.setPack(pack);
        reqEntity.setSession(session);
        reqEntity.setCover(cover);
        Call<ReqAppAddEntity.RespEntity> call = m_xphoneService.appAdd(QcDataStore.getClientId(), reqEntity);
        CallbackImpl<ReqAppAddEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    /**
     * The app list endpoint is a GET, so no request entity is built; only the client_id header
     * identifies the caller.
     */
    public static void requestAppList(final BaseRequestCallback<ReqAppListEntity.RespEntity> baseRequestCallback) {
        Call<ReqAppListEntity.RespEntity> call = m_xphoneService.getAppList(QcDataStore.getClientId());
        CallbackImpl<ReqAppListEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    public static void requestProcessList(final BaseRequestCallback<ReqProcessListEntity.RespEntity> baseRequestCallback) {
        Call<ReqProcessListEntity.RespEntity> call = m_xphoneService.processList(QcDataStore.getClientId());
        CallbackImpl<ReqProcessListEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    public static void requestCloseApp(String deviceId, String session,
                                       BaseRequestCallback<ReqProcessCloseEntity.RespEntity> baseRequestCallback) {
        ReqProcessCloseEntity.ReqEntity reqEntity = new ReqProcessCloseEntity.ReqEntity();
        reqEntity.setSession(session);
        reqEntity.setDevice_id(deviceId);
        Call<ReqProcessCloseEntity.RespEntity> call = m_xphoneService.processClose(QcDataStore.getClientId(), reqEntity);
        CallbackImpl<ReqProcessCloseEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    public static void requestAttachApp(String deviceId, String session,
                                        BaseRequestCallback<ReqProcessAttachEntity.RespEntity> baseRequestCallback) {
        ReqProcessAttachEntity.ReqEntity reqEntity = new ReqProcessAttachEntity.ReqEntity();
        reqEntity.setSession(session);
        reqEntity.setDevice_id(deviceId);
        Call<ReqProcessAttachEntity.RespEntity> call = m_xphoneService.processAttach(QcDataStore.getClientId(), reqEntity);
        CallbackImpl<ReqProcessAttachEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    public static void requestDetachApp(String deviceId, String session,
                                        BaseRequestCallback<ReqProcessDetachEntity.RespEntity> baseRequestCallback) {
        ReqProcessDetachEntity.ReqEntity reqEntity = new ReqProcessDetachEntity.ReqEntity();
        reqEntity.setSession(session);
        reqEntity.setDevice_id(deviceId);
        Call<ReqProcessDetachEntity.RespEntity> call = m_xphoneService.processDetach(QcDataStore.getClientId(), reqEntity);
        CallbackImpl<ReqProcessDetachEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    /**
     * The ttl is sent as given, together with the device id; no range check is made here.
     */
    public static void requestRenewTtl(String deviceId, int ttl,
                                       BaseRequestCallback<ReqRenewTtlEntity.RespEntity> baseRequestCallback) {
        ReqRenewTtlEntity.ReqEntity reqEntity = new ReqRenewTtlEntity.ReqEntity();
        reqEntity.setTtl(ttl);
        reqEntity.setDevice_id(deviceId);
        Call<ReqRenewTtlEntity.RespEntity> call = m_xphoneService.processRenewTtl(QcDataStore.getClientId(), reqEntity);
        CallbackImpl<ReqRenewTtlEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    public static void requestReportMsg(String msg,
                                        BaseRequestCallback<ReqMsgReportEntity.RespEntity> baseRequestCallback) {
        ReqMsgReportEntity.ReqEntity reqEntity = new ReqMsgReportEntity.ReqEntity();
        // client_type is fixed to lite, and the client id is sent both in the body and in the
        // client_id header.
        reqEntity.setClient_type("lite");
        reqEntity.setClient_ver(XphoneSdk.getInstance().getVersion());
        reqEntity.setClient_id(QcDataStore.getClientId());
        reqEntity.setMsg(msg);
        Call<ReqMsgReportEntity.RespEntity> call = m_xphoneService.msgReport(QcDataStore.getClientId(), reqEntity);
        CallbackImpl<ReqMsgReportEntity.RespEntity> callback = new CallbackImpl<>(baseRequestCallback);
        call.enqueue(callback);
    }

    /**
     * The user token travels as a token header next to client_id; this GET has no body.
     */
    public static void requestUser(String token, BaseRequestCallback<ReqUserGetEntity.RespEntity> baseRequestCallback) {
        m_xphoneService.userGet(QcDataStore.getClientId(), token).enqueue(new CallbackImpl<>(baseRequestCallback));
    }

    public static void requestUpgradeVip(String token, BaseRequestCallback<ReqUserVipEntity.RespEntity> baseRequestCallback) {
        // The VIP upgrade posts a freshly built, unfilled ReqUserVipEntity.ReqEntity, and the
        // token header identifies the user.
        m_xphoneService.userVip(QcDataStore.getClientId(), token, new ReqUserVipEntity.ReqEntity())
                .enqueue(new CallbackImpl<>(baseRequestCallback));
    }

    /**
     * Adapts Retrofit's Callback to BaseRequestCallback, so every request method reads replies the
     * same way. success receives the parsed body. fail receives the parsed body for a nonzero rtn,
     * the raw okhttp Response for a non-2xx status, or null for an empty body or a transport
     * failure.
     */
    private static class CallbackImpl<T extends BaseRespEntity> implements Callback<T> {
        private BaseRequestCallback<T> m_callback;

        CallbackImpl(BaseRequestCallback<T> callback) {
            m_callback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // isSuccessful covers HTTP 200 to 299; any other status goes to the raw-response
            // branch below.
            if (response.isSuccessful()) {
                BaseRespEntity resp = response.body();
                // A 2xx reply can still have no body, for example a 204, and callers then get
                // fail(null), the same as for a network failure.
                if (resp == null) {
                    if (m_callback != null) {
                        m_callback.fail(null);
                    }
                } else {
                    // Example: a body with rtn 0 goes to success, while rtn 30001 or any other
                    // value reaches fail with the parsed entity, so callers can read err_msg and
                    // err_desc.
                    switch (resp.getRtn()) {
                        case 0: {
                            if (m_callback != null) {
                                m_callback.success(response.body());
                            }
                            break;
                        }
                        // 30001 takes the same fail path as the default case, but without writing
                        // the log line.
                        case 30001: {
                            if (m_callback != null) {
                                m_callback.fail(resp);
                            }
                            break;
                        }
                        default: {
                            Log.i("Xphone", "Fail requestProcessStart server code: " + resp.getRtn());
                            if (m_callback != null) {
                                m_callback.fail(resp);
                            }
                            break;
                        }
                    }
                }
            } else {
                Log.i("Xphone", "Fail requestProcessStart connect code:" + response.code());
                if (m_callback != null) {
                    // Passes the okhttp Response so callers can read the status code, such as 404
                    // or 500; they must check the type of fail's argument before casting it.
                    m_callback.fail(response.raw());
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Reached when the request could not be sent or the reply could not be converted, such
            // as malformed JSON; the stack trace is printed and callers get fail(null).
            t.printStackTrace();
            if (m_callback != null) {
                m_callback.fail(null);
            }
        }
    }
}
