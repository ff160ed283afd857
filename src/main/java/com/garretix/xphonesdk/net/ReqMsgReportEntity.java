/*
 * Request and reply bodies for sending a message report. The request names the client by id, type
 * and version and carries the message text, and the reply adds no fields to the base reply.
 */
package com.garretix.xphonesdk.net;

public class ReqMsgReportEntity {
    public static class ReqEntity extends BaseReqEntity {
        private String client_id;
        private String client_type;
        private String client_ver;
        private String msg;

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public void setClient_ver(String client_ver) {
            this.client_ver = client_ver;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class RespEntity extends BaseRespEntity {
    }
}
