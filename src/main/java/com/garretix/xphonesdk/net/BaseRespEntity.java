/*
 * Holds the fields shared by every server reply, which Gson fills from JSON keys named like the
 * fields; Requester's callback reads rtn, where 0 counts as success.
 */
package com.garretix.xphonesdk.net;

public class BaseRespEntity {
    private int rtn;
    private String err_msg;
    private String err_desc;

    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getErr_desc() {
        return err_desc;
    }

    public void setErr_desc(String err_desc) {
        this.err_desc = err_desc;
    }
}
