/*
 * Stand-in for a class of the customer-service chat SDK (com.meiqia.meiqiasdk), which no registry
 * serves. Its real name can't be recovered from the minified one, so it keeps the name the caller
 * writes: UserCenterFragment clears the static flag `a` before opening the chat.
 */
package com.meiqia.meiqiasdk.util;

public class g {
    public static boolean a = true;
}
