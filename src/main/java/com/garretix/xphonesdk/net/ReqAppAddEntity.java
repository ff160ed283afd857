/*
 * Request and reply bodies for adding an app to the user's list. The request carries the session,
 * package, icon, display name and cover of the app, and the reply adds no fields to the base
 * reply.
 */
package com.garretix.xphonesdk.net;

public class ReqAppAddEntity {
    public static class ReqEntity extends BaseReqEntity {
        private String session;
        private String pack;
        private String icon;
        private String name;
        private String cover;

        public void setSession(String session) {
            this.session = session;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    public static class RespEntity extends BaseRespEntity {
    }
}
