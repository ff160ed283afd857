package com.garretix.xphonesdk.net;

import java.util.ArrayList;
import java.util.List;

public class ReqProcessListEntity {
    public static class RespEntity extends BaseRespEntity {
        private List<ProcessInfo> process_list = new ArrayList<>();

        public List<ProcessInfo> getProcess_list() {
            return process_list;
        }
    }

    /**
     * One process running on a cloud device; ttl is the seconds it may still run from when it was
     * listed.
     */
    public static class ProcessInfo {
        private String device_id;
        private String pack;
        private String session;
        private int ttl;

        public String getDevice_id() {
            return device_id;
        }

        public String getPack() {
            return pack;
        }

        public String getSession() {
            return session;
        }

        public int getTtl() {
            return ttl;
        }
    }
}
