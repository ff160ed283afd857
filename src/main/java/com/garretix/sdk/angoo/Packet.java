package com.garretix.sdk.angoo;

/**
 * One control-stream send: the encoded message and its frame type.
 */
public class Packet {
    public byte[] data;
    public int type;
}
