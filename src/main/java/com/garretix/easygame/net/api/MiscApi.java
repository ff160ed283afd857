/*
 * Declares the authentication, update, configuration and reporting endpoints. The Observable
 * methods fit Rx chains. The Call methods return a retrofit2 Call that the caller must execute or
 * enqueue itself, which lets reports and token refresh run synchronously.
 */
package com.garretix.easygame.net.api;

import io.reactivex.Observable;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Configure;
import com.garretix.easygame.bean.SmsToken;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.bean.postbean.LoginPhone;
import com.garretix.easygame.bean.postbean.PostHistoryList;
import com.garretix.easygame.update.bean.UpdateInfo;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MiscApi {
    //登录验证
    @POST("0/auth/sms/verify")
    Observable<BaseResponse<Token>> verifySms(@Body SmsToken token);

    /**
     * 通过短信获取验证码
     *
     * @param phone phone number
     * @return success
     */
    @POST("0/auth/sms/login")
    Observable<BaseResponse<SmsToken>> loginBySms(@Body LoginPhone phone);

    /**
     * Login with a WeChat code or a QQ access token: type, code, openid, device_id.
     */
    @POST("0/auth/oauth/login")
    Observable<BaseResponse<Token>> loginByOAuth(@Body Map<String, Object> params);

    /**
     * url is ApiConfig.updateUrl plus the file name, an absolute URL, so this call never uses the
     * base URL.
     */
    @GET
    Observable<UpdateInfo> getUpdateInfo(@Url String url);

    @POST("0/userdata/report/play_cached")
    Call<BaseResponse<Object>> reportPlayedCache(@Body PostHistoryList list);

    @POST
    Call<BaseResponse<Object>> postToUrl(@Url String url, @Body Map<String, Object> postParams);

    /**
     * Query parameters come from the map, so typeEvent("x") adds ?type=x; Call<Void> discards any
     * response body.
     */
    @GET
    Call<Void> reportStat(@Url String url, @QueryMap Map<String, Object> params);

    @Multipart
    @POST
    Call<Void> uploadLogs(@Url String url, @Part MultipartBody.Part file);

    /**
     * 通过refresh_token刷新
     */
    @POST("0/auth/token/refresh")
    Call<BaseResponse<Token>> refreshToken(@Body RequestBody body);

    /**
     * Sends device_id as a query parameter; Retrofit omits the parameter when the value is null.
     */
    @GET(value = "0/app/configure")
    Observable<BaseResponse<Configure>> getConfigure(@Query("device_id") String deviceId);

    /**
     * Takes a map such as the one bugReportParams builds, sent by Gson as a JSON body.
     */
    @POST("0/userdata/report/bug")
    Call<BaseResponse<Object>> reportBug(@Body Map<String, Object> postParams);

}
