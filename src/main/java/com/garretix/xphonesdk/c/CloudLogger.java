/*
 * XLog printer that sends every printed line to a remote log server as JSON over HTTP. Each
 * println wraps the client id, tag and message in a LogBody and serializes it with Gson. It then
 * enqueues an asynchronous OkHttp POST to a per-day index URL built from logHost and indexName.
 * clientId is read at each println, so lines printed before setClientId carry a null id, which
 * Gson leaves out of the JSON by default.
 */
package com.garretix.xphonesdk.c;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudLogger implements com.elvishew.xlog.printer.Printer {
    final static MediaType jsonType  = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request from this printer, so its connection pool is reused.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder().build();
    private String clientId;
    private String indexName;

    /**
     * The log server (scheme, host and port); a setting so a run can point it elsewhere.
     */
    public static String logHost = "http://203.0.113.9:9200";

    /**
     * SerializedName sets the JSON keys to client_id, tag and msg.
     */
    private static class LogBody {
        @SerializedName("client_id")
        String clientId;
        @SerializedName("tag")
        String tag;
        @SerializedName("msg")
        String msg;

        LogBody(String clientId, String tag, String msg) {
            this.clientId = clientId;
            this.tag = tag;
            this.msg = msg;
        }
    }

    public CloudLogger(String indexName) {
        this.indexName = indexName;
    }

    public void setClientId(String cid) {
        this.clientId = cid;
    }

    /**
     * Formats the current day as yyyy-MM-dd, so the index changes each day; for example, indexName
     * xphonelite gives logHost followed by /xphonelite-, the day, and /log.
     */
    private String buildUrl() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String day = fmt.format(new Date());
        return String.format("%s/%s-%s/log", logHost, this.indexName, day);
    }


    @Override
    public void println(int logLevel, String tag, String msg) {
        Gson gson = new Gson();
        String json = gson.toJson(new LogBody(this.clientId, tag, msg));
        RequestBody body = RequestBody.create(jsonType, json);
        Request request = new Request.Builder()
                .url(buildUrl())
                .post(body)
                .build();
        // enqueue returns at once, so println never blocks the caller on the network.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures go to android Log rather than XLog, so they are not fed back into this
                // printer.
                Log.e("xphone", "cloud log print fail " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        Log.e("xphone", "cloud log print fail. code:" + String.format("%d", response.code()));
                    }
                } finally {
                    // Closing in finally releases the response whatever its status.
                    response.close();
                }
            }
        });
    }
}
