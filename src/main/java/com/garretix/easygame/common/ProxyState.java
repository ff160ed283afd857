package com.garretix.easygame.common;

/**
 * Whether the QCP proxy is running for the current play; cleared when the play screen finishes.
 */
public class ProxyState {
    public static boolean proxyStarted = false;
}
