package com.garretix.easygame.net.api;

import io.reactivex.Observable;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.bean.postbean.BindWeChat;
import com.garretix.easygame.bean.postbean.PickBalance;
import com.garretix.easygame.bean.postbean.Task;
import com.garretix.easygame.bean.postbean.InviteReach;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.bean.wallet.TransactionPage;
import com.garretix.easygame.bean.wallet.WalletTransaction;
import com.garretix.easygame.bean.wallet.WeChatBindResult;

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
     * The weekly tasks and the invitation of the user.
     */
    @GET("0/wallet/task")
    Observable<BaseResponse<TaskInfo>> getTaskInfo(@Query("timesup") long timesup);

    @POST("0/wallet/task/award")
    Observable<BaseResponse<Object>> receiveTaskAward(@Body Task task);

    /**
     * The task reply asked for one part of it, named by type ("invitation").
     */
    @GET("0/wallet/task")
    Observable<BaseResponse<TaskInfo>> getTaskInfo(@Query("type") String type, @Query("timesup") long timesup);

    /**
     * Binds the inviter's code (invitation) to the signed-in user.
     */
    @POST("0/wallet/invitation/bind")
    Observable<BaseResponse<Object>> bindInvitation(@Body InviteReach reach);

    /**
     * Withdraws cnt (hundredths) of the cash balance to the bound WeChat; answers the wallet.
     */
    @POST("0/wallet/withdraw")
    Observable<BaseResponse<Wallet>> pickBalance(@Body PickBalance pickBalance);

    @POST("0/wallet/wechat/bind")
    Observable<BaseResponse<WeChatBindResult>> bindWeChat(@Body BindWeChat bindWeChat);

    /**
     * A page (from 1) of the wallet records of a category: coin, prize, transaction or gameorder.
     */
    @GET("0/wallet/transaction")
    Observable<BaseResponse<WalletTransaction>> getTransactions(@Query("category") String category, @Query("page") int page);

    @GET("0/wallet/transaction")
    Observable<BaseResponse<TransactionPage>> getTransactionPage(@Query("category") String category, @Query("page") int page);


}
