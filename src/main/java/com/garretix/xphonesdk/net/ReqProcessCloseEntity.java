/*
 * Request and reply bodies for closing a running process, named by its device id and session; the
 * reply adds no fields.
 */
package com.garretix.xphonesdk.net;

public class ReqProcessCloseEntity {
    public static class ReqEntity extends BaseReqEntity {
        private String device_id;
        private String session;

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }

    public static class RespEntity extends BaseRespEntity {
    }
}
