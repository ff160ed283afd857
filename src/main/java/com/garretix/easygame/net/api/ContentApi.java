/*
 * Declares content endpoints that ApiClient.createService turns into Retrofit calls. Relative
 * paths resolve against the base URL, and every method returns an Observable of BaseResponse
 * through the RxJava2 adapter, which sends nothing until subscribed. The same path 0/app/game/{id}
 * is read into two bean types, Detail and GameDetail, so a caller can take either view of one
 * reply.
 */
package com.garretix.easygame.net.api;

import io.reactivex.Observable;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.GameDetail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.bean.TagDetail;
import com.garretix.easygame.bean.postbean.PostComment;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ContentApi {


    @GET("0/app/subjects")
    Observable<BaseResponse<Detail>> getSubjects();

    @GET("0/app/hot")
    Observable<BaseResponse<TagDetail>> getHot(@Query("timesup") long timesup);


    /**
     * 获取游戏详情
     *
     * @param skuId 游戏名称
     * @return game info
     */
    @GET(value = "0/app/game/{id}")
    Observable<BaseResponse<Detail>> getGameDetail(@Path("id") String skuId);

    /** The same detail as the booking page reads it. */
    @GET(value = "0/app/game/{id}")
    Observable<BaseResponse<GameDetail>> getGameInfo(@Path("id") String id);

    // 提交评论
    @POST("0/comment/new")
    Observable<BaseResponse<Object>> postComment(@Body PostComment postComment);

    // 获取标签下游戏信息
    @GET("0/app/{type}/{id}")
    Observable<BaseResponse<TagDetail>> getTagDetail(@Path("type") String type, @Path("id") String tagId);

    /**
     * The timestamp goes out under the query name timeups, not the timesup that getHot uses.
     */
    @GET("0/userdata/{type}/list")
    Observable<BaseResponse<GameList>> getUserGameList(@Path("type") String type, @Query("userid") String userId,
                                              @Query("page") int page, @Query("page_size") int pageSize, @Query("timeups") long timeups);

    /**
     * @param url        url前缀
     * @return rx_response of discover
     */
    @POST
    Observable<BaseResponse<Discover>> getDiscoverFromUrl(@Url String url, @Body Map<String, Object> postParams);

    /**
     * Map entries become query parameters, so timesupParams() yields ?timesup=...&userid=...;
     * Retrofit rejects a null value in the map.
     */
    @GET("0/app/feeds")
    Observable<BaseResponse<GameList>> getFeeds(@QueryMap Map<String, Object> postParams);

    /**
     * url replaces the annotated path: an absolute URL is used as is, and a relative one resolves
     * against the base URL; the map is sent as a Gson JSON body.
     */
    @POST
    Observable<BaseResponse<Object>> postToUrl(@Url String url, @Body Map<String, Object> postParams);

    /**
     * 获取评论内容
     *
     * @param params params
     * @return game detail with comments
     */
    @GET("0/comment/list")
    Observable<BaseResponse<Detail>> getCommentList(@QueryMap Map<String, Object> params);

}
