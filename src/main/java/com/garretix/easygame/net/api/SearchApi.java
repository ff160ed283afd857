/*
 * Declares the search endpoints: hot keywords, a keyword search whose type and instant integers
 * travel as query parameters, and a search report that takes a ready body, such as one from
 * ApiParams.searchReportBody.
 */
package com.garretix.easygame.net.api;

import io.reactivex.Observable;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.bean.ListString;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * 获取热搜game
     *
     * @return list of game
     */
    @GET("0/app/hotsearch")
    Observable<BaseResponse<ListString>> getHotSearch();

    /**
     * 获取搜索库存
     */
    @GET(value = "0/app/search")
    Observable<BaseResponse<GameList>> searchGames(@Query("keyword") String key, @Query("type") int type,
                                          @Query("instant") int instant);

    // 搜索上报
    @POST("0/app/search/report")
    Observable<BaseResponse> reportSearch(@Body RequestBody body);



}
