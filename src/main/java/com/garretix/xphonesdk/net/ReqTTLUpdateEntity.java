/*
 * Pairs a response type that adds nothing to BaseRespEntity with a request type adding one int
 * field, ttl_id.
 */
package com.garretix.xphonesdk.net;

public class ReqTTLUpdateEntity {

    public static class RespEntity extends BaseRespEntity {

    }

    public static class ReqEntity extends BaseReqEntity {
        private int ttl_id;

        public int getTtl_id() {
            return ttl_id;
        }

        public void setTtl_id(int ttl_id) {
            this.ttl_id = ttl_id;
        }
    }
}
