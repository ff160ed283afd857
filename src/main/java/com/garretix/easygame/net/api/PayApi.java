package com.garretix.easygame.net.api;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.CashPayItem;
import com.garretix.easygame.bean.PayItem;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayApi {

    /**
     * A game's service durations on sale, or with cash the coin recharge options; with the user's
     * coin balance.
     */
    @GET("0/pay/items")
    Observable<BaseResponse<PayItems>> getPayItems(@Query("game_id") String gameId, @Query("cash") boolean cash);

    /**
     * The body carries item_id, game_id, session, pay_type and cash; the answer is the order
     * (orderno, status, paid, and the pay app's or QR code's parameters).
     */
    @POST("0/pay/order/new")
    Observable<BaseResponse<JsonObject>> newOrder(@Body Map<String, Object> order);

    @GET("0/pay/order/check")
    Observable<BaseResponse<JsonObject>> checkOrder(@Query("orderno") String orderNo);

    class PayItems {
        public int coin;
        public List<PayItem> items;
        public List<CashPayItem> options;
    }
}
