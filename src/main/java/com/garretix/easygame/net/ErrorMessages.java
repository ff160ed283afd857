/*
 * Maps a server error code to a Chinese message for the user, with a generic unknown-error text
 * for any code not listed.
 */
package com.garretix.easygame.net;

public class ErrorMessages {

    public static String getErrorMessage(int code) {
        String message;
        switch (code) {
            case 20001:
                message = "验证码已过期";
                break;
            case 20002:
                message = "验证码错误";
                break;
            case 10002:
                message = "服务器异常,请稍后重试";
                break;
            case 10003:
                message = "网络超时";
                break;
            case 10006:
                message = "您没有权限操作哦";
                break;
            case 10004:
                message = "请求错误";
                break;
            // 10001 and 10007 share the server-error text used for 10002.
            case 10001:
            case 10007:
                message = "服务器异常,请稍后重试";
                break;
            case 602:
                message = "修改失败";
                break;
            case 10009:
                message = "未找到数据";
                break;
            // Any other code, for example 404 or 0, gets the unknown-error text.
            default:
                message = "未知错误";
                break;
        }

        return message;
    }
}
