/*
 * Performs blocking JSON HTTP GET and POST calls through OkHttp and reports results through an
 * ApiRequester.Callback2. Each call picks one of two lazily built, cached clients by URL prefix.
 * It sends a Cookie header of the form via=<cookie> along with JSON Accept and Content-Type
 * headers, and treats only 200 and 204 as success. Any other status goes to onError with the HTTP
 * code and message, and any thrown exception goes to onError with -2.
 */
package com.garretix.sdk.common;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpHelper {

    private static String TAG = "HttpsHelper";

    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostName, SSLSession session) {
            Logger.warn(TAG, "hostName = " + hostName);
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify("service.example", session);
        }
    };

    /**
     * Cached clients, built on first use by the create methods below and reused for every later
     * call of the matching kind.
     */
    private static OkHttpClient httpClient;
    private static OkHttpClient httpsClient;

    /**
     * Runs the request on the calling thread, so it blocks until a response arrives or a 25-second
     * timeout hits. The body is read before the status check, so the return value holds the body
     * for error statuses too, while the callback then gets only the code and message. On an
     * exception it calls onError(-2, ...) and returns null.
     */
    public static String get(String strURL, String cookie, final ApiRequester.Callback2 callback){
        try {
            String result = null;
            Request request = new Request.Builder()
                    .url(strURL)
                    .addHeader("Cookie", "via=" + cookie)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json; charset=UTF-8")
                    .build();
            OkHttpClient client = null;
            if(isHttps(strURL)){
                client = createHttpsClient();
            }else {
                client = createHttpClient();
            }
            if(client == null){
                Logger.error(TAG, "get http client is null");
                return null;
            }
            Response response = client.newCall(request).execute();
            result = response.body().string();
            // Other 2xx codes such as 201 are reported through onError here.
            if (response.code() == 200 || response.code() == 204) {
                callback.onSuccess(result);
                Logger.verbose(TAG,"get request success");
            }else{
                callback.onError(response.code(),response.message());
                Logger.verbose(TAG,"get error---StatusCode=" + response.code() + "  responseMessage = " + response.message());
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
            callback.onError(-2,e.toString());
            return null;
        }
    }

    /**
     * Same flow as get, as a POST whose body is the JSON object's string form, but it returns
     * nothing: the response text reaches the caller only through onSuccess. The full params are
     * written to the debug log, which also appends them to the log file.
     */
    public static void post2(String url, JSONObject params, String cookie, final ApiRequester.Callback2 callback){
        try {
            Logger.debug(TAG, "post params = " + params.toString());
            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, params.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Cookie", "via=" + cookie)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json; charset=UTF-8")
                    .post(body)
                    .build();
            OkHttpClient client = null;
            if(isHttps(url)){
                client = createHttpsClient();
            }else {
                client = createHttpClient();
            }
            if(client == null){
                Logger.error(TAG, "post http client is null");
                return;
            }
            Response response = client.newCall(request).execute();
            if (response.code() == 200 || response.code() == 204) {
                callback.onSuccess(response.body().string());
                Logger.verbose(TAG,"post request success");
            }else{
                callback.onError(response.code(),response.message());
                Logger.verbose(TAG,"post error---StatusCode=" + response.code() + "  responseMessage = " + response.message());
                response.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.debug(TAG,"post exception e:" + e.toString());
            callback.onError(-2, e.toString());
        }
    }

    private static boolean isHttps(String url){
        if (url.startsWith("https")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Builds the client once with 25-second connect and read timeouts, then returns the same
     * instance on every later call.
     */
    private static OkHttpClient createHttpClient(){
        if(httpClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(25, TimeUnit.SECONDS);
            builder.readTimeout(25, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
        return httpClient;
    }

    private static OkHttpClient createHttpsClient(){
        if(httpsClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(25, TimeUnit.SECONDS);
            builder.readTimeout(25, TimeUnit.SECONDS);
            httpsClient = builder.build();
        }
        return httpsClient;
    }
}
