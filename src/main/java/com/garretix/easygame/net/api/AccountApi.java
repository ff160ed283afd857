package com.garretix.easygame.net.api;

import io.reactivex.Observable;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.bean.wallet.Wallet;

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

    /**
     * The user's coins and invitation code.
     */
    @GET("0/wallet/detail")
    Observable<BaseResponse<Wallet>> getWallet(@Query("timesup") long timesup);

    /**
     * Claims the coin award of a task; the body carries task, userid and device_id.
     */
    @POST("0/wallet/task/award")
    Observable<BaseResponse<Object>> receiveAward(@Body Map<String, Object> postParams);


}
