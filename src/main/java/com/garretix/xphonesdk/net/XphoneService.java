/*
 * Declares the server endpoints as Retrofit methods that Requester turns into calls. Every method
 * sends the client id as a client_id header, and POST methods add a JSON body built by Gson. Each
 * reply is parsed into the matching RespEntity.
 */
package com.garretix.xphonesdk.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface XphoneService {
    /**
     * The paths start with a slash, so Retrofit resolves them from the host root and drops any
     * path part of the base URL given to setBaseUrl.
     */
    @POST("/0/lite/process/start")
    Call<ReqProcessStartEntity.RespEntity> processStart(@Header("client_id") String clientId,
                                                        @Body ReqProcessStartEntity.ReqEntity reqEntity);

    /**
     * GET endpoints take no body, only headers.
     */
    @GET("/0/lite/process/list")
    Call<ReqProcessListEntity.RespEntity> processList(@Header("client_id") String clientId);

    @POST("/0/lite/process/close")
    Call<ReqProcessCloseEntity.RespEntity> processClose(@Header("client_id") String clientId,
                                                        @Body ReqProcessCloseEntity.ReqEntity reqEntity);

    @POST("/0/lite/process/attach")
    Call<ReqProcessAttachEntity.RespEntity> processAttach(@Header("client_id") String clientId,
                                                          @Body ReqProcessAttachEntity.ReqEntity reqEntity);

    @POST("/0/lite/process/detach")
    Call<ReqProcessDetachEntity.RespEntity> processDetach(@Header("client_id") String clientId,
                                                          @Body ReqProcessDetachEntity.ReqEntity reqEntity);

    @POST("/0/lite/process/renew_ttl")
    Call<ReqRenewTtlEntity.RespEntity> processRenewTtl(@Header("client_id") String clientId,
                                                      @Body ReqRenewTtlEntity.ReqEntity reqEntity);

    @POST("/0/lite/app/add")
    Call<ReqAppAddEntity.RespEntity> appAdd(@Header("client_id") String clientId,
                                            @Body ReqAppAddEntity.ReqEntity reqEntity);

    @POST("/0/lite/app/remove")
    Call<ReqAppRemoveEntity.RespEntity> appRemove(@Header("client_id") String clientId,
                                                  @Body ReqAppRemoveEntity.ReqEntity reqEntity);

    @GET("/0/lite/app/list")
    Call<ReqAppListEntity.RespEntity> getAppList(@Header("client_id") String clientId);

    /**
     * The user token goes in a separate token header, not in a body.
     */
    @GET("/0/lite/user/get")
    Call<ReqUserGetEntity.RespEntity> userGet(@Header("client_id") String clientId, @Header("token") String token);

    @POST("/0/lite/user/vip")
    Call<ReqUserVipEntity.RespEntity> userVip(@Header("client_id") String clientId, @Header("token") String token,
                                              @Body ReqUserVipEntity.ReqEntity reqEntity);

    /**
     * The message report lives under /0/gm, while the other endpoints here are under /0/lite.
     */
    @POST("/0/gm/msg/report")
    Call<ReqMsgReportEntity.RespEntity> msgReport(@Header("client_id") String clientId,
                                                  @Body ReqMsgReportEntity.ReqEntity reqEntity);
}
