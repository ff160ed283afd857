/*
 * Builds usage and connection reports and hands them to ApiRequester through one lazily created
 * shared instance. reportStatus sends a JSON payload from PlaybackMetrics with a cookie. The other
 * three report methods build a query string ("type=...&st=...") and send it raw. Their values come
 * from the timestamps and counters saved in PrefsUtil and from the live fields of PlaybackMetrics.
 * PlaybackMetrics counters are reset only after their values have been copied into a report, and
 * reportConnectStatus clears the stored preferences once its string is built.
 */
package com.garretix.sdk.angoo;

import android.content.Context;
import android.util.Log;

import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.AppUtils;
import com.garretix.sdk.common.PlaybackMetrics;
import com.garretix.sdk.common.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接状态上报，用于统计、分析
 * @see ApiRequester#getInstance()
 */
public class StatusReporter {
    private static StatusReporter instance;
    /**
     * The instance is created on the first call and the same object is returned after that.
     */
    public static StatusReporter getInstance(){
        if(instance == null){
            instance = new StatusReporter();
        }
        return instance;
    }
    public void reportStatus(Context context,ApiRequester.Callback2 cb
            , String garretixSN){
        // A null report means there is nothing to send, so the method returns before sending and
        // before resetting any counters.
        JSONObject json = PlaybackMetrics.getInstance().buildReport(garretixSN);
        if(json == null){
            Log.d("rowan","statusReport no data");
            return;
        }
        // Without a context, net_type and delay_time are left out and the total time is not reset,
        // so it keeps adding up toward the next report.
        if(context != null) {
            try {
                json.put("net_type", AppUtils.getNetworkType(context));

                json.put("delay_time",PlaybackMetrics.getInstance().getTotalTime() );
                // The total time is reset right after being copied, so each report carries only
                // the delay gathered since the previous one.
                PlaybackMetrics.getInstance().resetTotalTime();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sendReport(json,"GARRETIX",cb);
        // Errors are reset after sendReport returns, not from inside cb.
        PlaybackMetrics.getInstance().resetErrors();
    }

    public void reportHttpInfo(Context context, String appKey, int rtn, String msg,int code){
        // rt is the response timestamp minus the call timestamp; for example, start 1000 and
        // response 1350 give rt=350.
        long t = PrefsUtil.getLong(context, "call_start_method_time");
        long rt = PrefsUtil.getLong(context, "start_resp_time") - t;
        String cc = PlaybackMetrics.getInstance().getClientId();
        String ss = PlaybackMetrics.getInstance().mTcpHost;
        String scn = PlaybackMetrics.getInstance().getTcpStatusText();
        String imei = AppUtils.getDeviceId2(context);
        StringBuilder sb = new StringBuilder();
        // The values are appended without escaping, and the field order here is the order of the
        // sent query string.
        sb.append("type=").append("http_info")
                .append("&st=").append(t)
                .append("&rt=").append(rt)
                .append("&rtn=").append(rtn)
                .append("&ak=").append(appKey)
                .append("&cc=").append(cc)
                .append("&ss=").append(ss)
                .append("&scn=").append(scn)
                .append("&net=").append(AppUtils.getNetworkType(context))
                .append("&msg=").append(msg)
                .append("&http_code=").append(code)
                .append("&imei=").append(imei)
                .append("&proto=").append(PlaybackMetrics.getInstance().getTcpLevel())
                .append("&version=").append("1.2")
        ;
        // Both outcomes are ignored, so a failed http_info report is not retried or logged.
        sendRawReport(sb.toString(), new ApiRequester.Callback2() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(int code, final String msg) {

            }
        });
    }

    public void reportConnectStatus(Context context) {
        long t = PrefsUtil.getLong(context, "call_start_method_time");
        long rt = PrefsUtil.getLong(context, "start_resp_time") - t; // 服务端响应时间（http 完成）
        int rtn = PrefsUtil.getInt(context, "start_resp_rtn");
        long tcp = PrefsUtil.getLong(context, "connect_stream_time"); // TCP连接已打开的时间
        long show = PrefsUtil.getLong(context, "get_view_time"); // 首个视频帧返回的时间

        // ttt below is end_time minus the call timestamp, which is the total time of the session.
        long current = PrefsUtil.getLong(context, "end_time");
        // An unstored segment timestamp reads as 0, so its delta comes out negative; for example,
        // f1=0 with tcp=1500 gives f1=-1500.
        long f1 = PrefsUtil.getLong(context, "video_data_one", 0);
        long f2 = PrefsUtil.getLong(context, "video_data_two", 0);
        long f3 = PrefsUtil.getLong(context, "video_data_three", 0);

        StringBuilder sb = new StringBuilder();
        // Worked example: t=1000, tcp=1500, show=1800 and f1=1600 give ctm=300, spt=800 and
        // f1=100; the c1/c3/c5 counts and action are sent as -1 when they were never stored.
        sb.append("type=").append("con_status")
                .append("&st=").append(t)
                .append("&rt=").append(rt)
                .append("&rtn=").append(rtn)
                .append("&ak=").append(PlaybackMetrics.getInstance().getExtraInfo())
                .append("&cc=").append(PlaybackMetrics.getInstance().getClientId())
                .append("&ss=").append(PlaybackMetrics.getInstance().mTcpHost)
                .append("&scn=").append(PlaybackMetrics.getInstance().getTcpStatusText())
                .append("&ctm=").append(show - tcp)   // 连接耗时: 首个视频帧返回时间 - TCP连接已打开时间
                .append("&spt=").append(show - t)   // 起播耗时: 首个视频帧返回时间 - 初始化 调用时间
                .append("&ttt=").append(current - t)
                .append("&f1=").append(f1 - tcp)    // 第一段视频数据耗时. 基准: TCP连接已打开时间
                .append("&f2=").append(f2 - f1)    // 第二段视频数据耗时. 基准: 第一段时间
                .append("&f3=").append(f3 - f2)    // 第三段视频数据耗时. 基准: 第二段时间
                .append("&c1=").append(PrefsUtil.getInt(context, "video_count_one_min", -1))
                .append("&c3=").append(PrefsUtil.getInt(context, "video_count_three_mins", -1))
                .append("&c5=").append(PrefsUtil.getInt(context, "video_count_five_mins", -1))
                .append("&net=").append(AppUtils.getNetworkType(context))
                .append("&proto=").append(PlaybackMetrics.getInstance().getTcpLevel())
                .append("&action=").append(PrefsUtil.getInt(context, "action", -1))
                .append("&version=").append("1.2")
        ;
        // Preferences are cleared after the string has captured its values, so the next session
        // starts with no old timestamps; the report is sent even if delivery later fails.
        PrefsUtil.clearPreferences(context);
        sendRawReport(sb.toString(), new ApiRequester.Callback2() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(int code, final String msg) {
                // A failed report is only logged here.
                Log.d("rowan", "report code = " + code + " response=" + msg);
            }
        });
    }

    public void reportEvent(Context context, String appKey, String clientId, String serverHost, String type, int info){
        StringBuilder sb = new StringBuilder();
        // st falls back to -1 when no call timestamp was stored.
        sb.append("type=").append(type).append("&info=").append(info)
                .append("&ak=").append(appKey)
                .append("&ss=").append(serverHost).append("&cc=").append(clientId)
                .append("&net=").append(AppUtils.getNetworkType(context))
                .append("&proto=").append(PlaybackMetrics.getInstance().getTcpLevel())
                .append("&st=").append(PrefsUtil.getLong(context, "call_start_method_time", -1))
                .append("&version=").append("1.2")
        ;

        sendRawReport(sb.toString(), new ApiRequester.Callback2() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(int code, final String msg) {
                Log.d("rowan", "report code = " + code + " response=" + msg);
            }
        });
    }

    public void sendReport(JSONObject json
            ,String cookie, ApiRequester.Callback2 cb){
        // The cookie is passed through unchanged; reportStatus always uses "GARRETIX".
        ApiRequester.getInstance().
                reportStat(json, cookie, cb);
    }

    /**
     * Unlike sendReport, which passes JSON plus a cookie to reportStat, this passes an already
     * built query string to sendStat.
     */
    public void sendRawReport( String content
            , ApiRequester.Callback2 cb){
        ApiRequester.getInstance().
                sendStat(content,  cb);
    }
}
