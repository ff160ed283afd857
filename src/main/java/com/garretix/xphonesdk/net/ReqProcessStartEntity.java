/*
 * Request and reply bodies for starting an app's process on a cloud device. The request names the
 * device and the package, and the reply returns the session of the started process.
 */
package com.garretix.xphonesdk.net;

public class ReqProcessStartEntity {
    public static class ReqEntity extends BaseReqEntity {
        private String device_id;
        private String pack;

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }
    }

    public static class RespEntity extends BaseRespEntity {
        private String session;

        public String getSession() {
            return session;
        }
    }
}
