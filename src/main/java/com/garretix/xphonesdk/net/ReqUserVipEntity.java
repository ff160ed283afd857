/*
 * Pairs request and response types that add no fields to their base entities.
 */
package com.garretix.xphonesdk.net;

public class ReqUserVipEntity {

    public static class RespEntity extends BaseRespEntity {

    }


    public static class ReqEntity extends BaseReqEntity {

    }
}
