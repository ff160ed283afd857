package com.garretix.easygame.net.api;

import io.reactivex.Observable;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.UserInfo;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * 获取账户详情
     */
    @GET("0/account/detail")
    Observable<BaseResponse<UserInfo>> getAccountDetail(@Query("timesup") long timesup);

    /**
     * The body is the map from ApiParams.nicknameParams, which carries nickname and userid.
     */
    @POST("0/account/name/update")
    Observable<BaseResponse> updateAccountName(@Body Map<String, Object> postParams);


}
