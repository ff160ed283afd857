package com.garretix.xphonesdk.net;

public class ReqUserGetEntity {
    public static class RespEntity extends BaseRespEntity {
    }
}
