/*
 * Request and reply bodies for removing an app; neither adds fields to its base.
 */
package com.garretix.xphonesdk.net;

public class ReqAppRemoveEntity {
    public static class ReqEntity extends BaseReqEntity {
    }

    public static class RespEntity extends BaseRespEntity {
    }
}
