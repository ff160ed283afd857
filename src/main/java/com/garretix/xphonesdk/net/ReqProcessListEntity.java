package com.garretix.xphonesdk.net;

public class ReqProcessListEntity {
    public static class RespEntity extends BaseRespEntity {
    }
}
