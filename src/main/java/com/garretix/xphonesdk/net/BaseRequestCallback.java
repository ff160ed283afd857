package com.garretix.xphonesdk.net;

public interface BaseRequestCallback<T extends BaseRespEntity> {
    /**
     * Success response.
     * @param obj the response object
     */
    void success(T obj);

    /**
     * Fail response.
     * @param obj the BaseRespEntity, the raw okhttp Response, or null
     */
    void fail(Object obj);
}
