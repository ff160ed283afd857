package com.garretix.sdk;

/**
 * One network-test target the server names at registration (the engine's NetTestItem).
 */
public class QCDeviceInfo {
    public String address;
    public int port;
    public String token;
}
