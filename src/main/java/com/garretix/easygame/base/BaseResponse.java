/*
 * Wraps a server reply. errcode starts at -1, so only an explicit 0 counts as success.
 */
package com.garretix.easygame.base;

/**
 * @description: 公共返回结构
 */

public class BaseResponse<T> {

    public int errcode = -1;

    public String errmsg;

    public T content;

    public boolean isSuccess() {
        return errcode == 0;
    }

}
