/*
 * Holds a result code and message, parsed by Gson from rtn and err_msg or set from an exception or
 * HTTP status through ResultDef. Each setter keeps the message in step with the code. getCode
 * turns codes from 1 to 99 into a table code by matching the message.
 */
package com.garretix.easygame.net;

/**
 * 数据请求结果
 */
public class Result
{
    public Result()
    {
        code = 0;
        message = "";
    }

    /**
     * The exception is mapped through ResultDef; a null exception gives code 0 and the message
     * "succeed".
     */
    public Result fromException(Exception e)
    {
        code = ResultDef.codeOfException(e);
        message = ResultDef.messageOfCode(code);
        return this;
    }

    /**
     * Maps the HTTP status through ResultDef and fills the matching message; for example 500 gives
     * code 105 and "server error".
     */
    public Result withCode(int status)
    {
        code = ResultDef.codeOfHttpStatus(status);
        message = ResultDef.messageOfCode(code);
        return this;
    }

    @com.google.gson.annotations.SerializedName("rtn")
    private int code = 0;

    /**
     * The message always follows the code, so any server message is replaced: setCode(214) sets
     * "Session Token Error".
     */
    public void setCode(int code)
    {
        this.code = code;
        this.message = ResultDef.messageOfCode(code);
    }

    @com.google.gson.annotations.SerializedName("err_msg")
    private String message = "";

    @Override
    public String toString()
    {
        return String.format("res(%d)  msg(%s)", getCode(), message);
    }

    public boolean isSuccess()
    {
        // Success codes are 0, 211 and 213. Because 211 and 213 also fall in ResultDef's message
        // table, code 7 with message "App Already Exist" resolves to 211 and counts as success.
        int code = getCode();
        return (code == ResultDef.OK) || (code == ResultDef.LiveOk) || (code == ResultDef.AccountRegister);
    }

    public int getCode()
    {
        // Codes below 100 are resolved from the server's error message
        if (code > 0 && code < 100)
        {
            // The resolved code is stored back, so later calls, including toString, see it; an
            // unmatched message gives 100.
            code = ResultDef.codeOfMessage(message);
        }
        return code;
    }


}
