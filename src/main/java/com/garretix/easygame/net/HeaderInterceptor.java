/*
 * OkHttp interceptor that stamps every request with identification headers and, for calls under
 * ApiConfig.baseUrl, adds a body checksum and handles expired tokens. The request body is read
 * into a buffer and hashed with Md5Util and a fixed salt. POSTs to the base URL carry that hash as
 * a checksum query parameter. The response body is read as text to find an errcode. On code 10005
 * or 10008 the request is sent again with a refreshed token; otherwise the response is rebuilt
 * around the text already read.
 */
package com.garretix.easygame.net;

import android.os.Build;
import android.text.TextUtils;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.Md5Util;
import com.garretix.sdk.common.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HeaderInterceptor implements Interceptor {
    /**
     * Built once when the class loads, from the device's Android release, model and build display
     * string, plus the app version code and a fixed channel.
     */
    public static final String userAgent = "Mozilla/5.0 (Linux; Android " +
            Build.VERSION.RELEASE + ";" +
            Build.MODEL +
            " Build/" + Build.DISPLAY +
            ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1;" +
            "version:" + DeviceUtil.getVersionCode() +
            ";channel:tencent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String checkSum = null;
        RequestBody body = request.body();
        // Log-upload bodies are not hashed; for any other request with a body, the body text is
        // checksummed and logged.
        if (body != null && !url.contains("http://api.example/upload_logs")) {
            final Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            String content = buffer.readUtf8();
            checkSum = Md5Util.checksum(content.getBytes(), "YOUR_CHECKSUM_SALT");
            Logger.debug("OkHttp", "intercept: " + content);
        }

        // header replaces any existing User-Agent and Authorization value, while addHeader appends
        // the package, version and channel headers.
        Request.Builder requestBuilder = request.newBuilder()
                .header("User-Agent", userAgent)
                .header("Authorization", TokenManager.getInstance().getAccessToken())
                .addHeader("X-App-Package", "com.garretix.easygame")
                .addHeader("X-App-Version", String.valueOf(DeviceUtil.getVersionCode()))
                .addHeader("X-App-Channel", "tencent");
        HttpUrl newUrl = requestBuilder.build().url();
        // Only requests under ApiConfig.baseUrl get the checksum, the errcode check and the token
        // retry; all others go out with the new headers alone.
        if (url.startsWith(ApiConfig.baseUrl)) {
            // The checksum is added only to POSTs that produced one, so a GET to the base URL gets
            // the headers alone.
            if (request.method().equalsIgnoreCase("POST") && !TextUtils.isEmpty(checkSum)) {
                newUrl = newUrl.newBuilder().setQueryParameter("checksum", checkSum).build();
            }
            Response response = chain.proceed(requestBuilder.url(newUrl).build());
            ResponseBody responseBody = response.body();
            // string() consumes the body, so the response returned further down is rebuilt around
            // this text with the original content type.
            String content = responseBody.string();
            BaseResponse baseResponse = null;
            // Only bodies containing the text errcode are parsed into BaseResponse; others skip
            // the token check.
            if (content.contains("errcode")) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                baseResponse = gson.fromJson(content, BaseResponse.class);
            }else {
                Logger.error("OkHttp", "in intercept no contain errcode ");
            }
            // Token expired: retry once with a refreshed token
            if (baseResponse != null && (baseResponse.errcode == 10005 || baseResponse.errcode == 10008)) {
                // A refresh request that itself reports an expired token is only logged and
                // returned as is, never retried.
                if (!url.contains("0/auth/token/refresh")) {
                    Logger.error("OkHttp", url + " content: " + content);

                    requestBuilder.header("Authorization", TokenManager.getInstance().refreshToken());
                    // The timesup parameter carries the current time in milliseconds, so the
                    // retried URL differs from the first one.
                    newUrl= newUrl.newBuilder().setQueryParameter("timesup", String.valueOf(System.currentTimeMillis())).build();
                    Response response2 = chain.proceed(requestBuilder.url(newUrl).build());
                    return response2;
                } else {
                    Logger.error("OkHttp", url + " 登录过期");
                }
            }
            response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), content)).build();
            return response;
        } else {
            return chain.proceed(requestBuilder.build());
        }
    }
}
