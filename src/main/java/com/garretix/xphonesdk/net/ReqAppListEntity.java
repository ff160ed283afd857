/*
 * Pairs the request and reply shapes for the app list call. The reply carries a list of app
 * descriptions and a max_background_ttl value, which Gson maps from JSON keys that match the field
 * names.
 */
package com.garretix.xphonesdk.net;

import java.util.ArrayList;
import java.util.List;

public class ReqAppListEntity {
    /**
     * Has no fields; Requester.requestAppList sends a GET with only the client_id header and never
     * builds this object.
     */
    public static class ReqEntity extends BaseReqEntity {
    }

    public static class RespEntity extends BaseRespEntity {
        /**
         * Starts as an empty list, so code that reads it before a reply has set it sees no apps
         * rather than null.
         */
        private List<AppInfo> app_list = new ArrayList<>();
        private long max_background_ttl;

        public List<AppInfo> getApp_list() {
            return app_list;
        }

        public void setApp_list(List<AppInfo> app_list) {
            this.app_list = app_list;
        }

        public long getMax_background_ttl() {
            return max_background_ttl;
        }

        public void setMax_background_ttl(long max_background_ttl) {
            this.max_background_ttl = max_background_ttl;
        }

        public static class AppInfo {
            private String device_id;
            private String name;
            private String icon;
            private String pack;
            private String cover;

            /**
             * These accessors are named device but read and write device_id, which is the key Gson
             * fills from the reply.
             */
            public String getDevice() {
                return device_id;
            }

            public void setDevice(String device) {
                this.device_id = device;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPack() {
                return pack;
            }

            public void setPack(String pack) {
                this.pack = pack;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }
    }
}
