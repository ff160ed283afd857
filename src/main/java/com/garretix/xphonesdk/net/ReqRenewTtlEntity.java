/*
 * Request and reply bodies for renewing a device's time to live. The request sends the device id
 * and the new ttl, and the reply adds no fields.
 */
package com.garretix.xphonesdk.net;

public class ReqRenewTtlEntity {
    public static class ReqEntity extends BaseReqEntity {
        private String device_id;
        private int ttl;

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }

    public static class RespEntity extends BaseRespEntity {
    }
}
