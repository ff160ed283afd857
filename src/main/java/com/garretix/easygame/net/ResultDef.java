/*
 * Defines the app's result codes and converts between codes, server error messages, exceptions and
 * HTTP statuses. Codes 200 to 219 are tied by position to the message table. A message found at
 * index i means code 200 + i, and the reverse lookup indexes the table by code minus 200. Codes
 * 100 to 106 describe local failures and 0 means success. Result also counts 211 and 213 as
 * success.
 */
package com.garretix.easygame.net;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.garretix.sdk.common.Logger;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 错误码specification
 */
public class ResultDef
{

    // Code of the first error message
    private final static int msgBase = 200;

    // Error context messages order by code
    private final static String errorMessages[] =
        {
            "Server Error Unknow",		        //200
            "Request Too Fast",				    //201
            "Request Body Error", 				//202
            "Response Body Error",				//203
            "Error Device Param",				//204
            "Binding Device Error",			    //205

            "Account Repetition",               //206
            "Account Login Error",			    //207
            "Account Abnormal", 				//208
            "AutoKey Error",					//209
            "Request Index Error",			    //210

            "App Already Exist",                //211
            "Have No This App",				    //212
            "Upload Already Exist", 			//213
            "Session Token Error",				//214
            "Session Token Timeout", 			//215
            "No This Account",			        //216
            "Code Is Wrong",                    //217
            "App Forbid Upload",				//218
            "Password Is Wrong" 				//219

        };

    /**
     * The table has twenty entries, so table codes run from 200 to 219.
     */
    static private final int messageCount = errorMessages.length;

    /**
     * Exact, case-sensitive lookup: "Request Too Fast" gives 201, while a null, empty or unlisted
     * message gives UnknownError (100).
     */
    static int codeOfMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            //不是字符串错误码
            return 100;
        }

        int ret = 100;
        for (int index = 0; index < messageCount; ++index) {
            if (message.equals(errorMessages[index])) {
                ret = msgBase + index;
                return ret;
            }
        }

        return ret;
    }

    public static int codeOfException(Exception error)
    {
        int code = UnknownError;

        // A null exception counts as success and returns OK.
        if (error == null)
        {
            return OK;
        }

        Logger.info("ResultDef", "exception : " + error.toString());
        // instanceof checks, including subclasses. Instances of JsonSyntaxException give PackError, and anything not
        // listed stays UnknownError.
        if (error instanceof UnknownHostException)
        {
            code = DNSError;
        }
        else if (error instanceof JsonSyntaxException)
        {
            code = PackError;
        }
        else if (error instanceof TimeoutException)
        {
            // java.net.SocketTimeoutException does not extend this TimeoutException, so it stays
            // UnknownError.
            code = NetworkError;
        }
        Logger.info("ResultDef", "exception : " + error.toString());
        return code;
    }

    //用于接口返回的错误码转为字符串
    static String messageOfCode(int code)
    {
        // Table codes are resolved first: 215 gives index 15, "Session Token Timeout"; codes
        // outside 200 to 219 fall through to the switch.
        int index = code - msgBase;
        if (index >= 0 && index < errorMessages.length)
        {
            return errorMessages[index];
        }

        // Codes matched by neither the table nor the switch, including UnknownError itself, read
        // "unknown error".
        String message = "unknown error";
        switch (code)
        {
            case OK:
                message = "succeed";
                break;
            case DNSError:
                message = "dns error";
                break;
            case NetworkError:
                message = "network error";
                break;
            case PackError:
                message = "pack error";
                break;
            case VerifyError:
                message = "verify fail";
                break;
            case ServerError:
                message = "server error";
                break;
            case RespBodyEmpty:
                message = "resp empty";
                break;
        }
        return message;
    }


    // Specification code
    public final static int UnknownError = 100;  // Unknow erro

    public final static int DNSError = 101;
    public final static int NetworkError = 102;
    public final static int PackError = 103;
    public final static int VerifyError = 104;
    public final static int ServerError = 105;
    public final static int RespBodyEmpty = 106;

    public final static int OK = 0;
    /**
     * 211 and 213 share values with table entries, so messageOfCode returns those entries' texts
     * for them rather than a success text.
     */
    public final static int LiveOk = 211;
    public final static int AccountRegister = 213;

    /**
     * Only the default branch exists: a status of 400 or more, such as 404, maps to ServerError
     * (105), and anything lower, such as 200 or 302, maps to OK.
     */
    public static int codeOfHttpStatus(int statusCode)
    {

        switch (statusCode)
        {
            default:
                if (statusCode >= 400)
                {
                    return ServerError;
                }
                return OK;
        }
    }

}
