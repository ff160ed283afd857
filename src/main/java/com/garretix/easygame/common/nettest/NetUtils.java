/*
 * Static helpers for the probe packets: big-endian int and long byte conversion, a microsecond
 * clock, and speed text.
 */
package com.garretix.easygame.common.nettest;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;

public class NetUtils {

  public static byte[] intToBytes(final int i) {

    byte[] bytes = new byte[4];
    bytes[0] = (byte) ((i >> 24) & 0xff);
    bytes[1] = (byte) ((i >> 16) & 0xff);
    bytes[2] = (byte) ((i >> 8) & 0xff);
    bytes[3] = (byte) (i & 0xff);

    return bytes;
  }

  public static int bytesToInt(byte[] bytes) {
    // Masking with 0xff stops sign extension, so {0,0,1,2} gives 258, the inverse of intToBytes.
    return (bytes[3] & 0xff) | ((bytes[2] & 0xff) << 8) | ((bytes[1] & 0xff) << 16) |
        ((bytes[0] & 0xff) << 24);
  }

  public static byte[] longToBytes(long value) {
    ByteBuffer buf = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);

    buf.putLong(value);
    return buf.array();
  }

  public static long bytesToLong(byte[] bytes) {

    ByteBuffer buf = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
    // Reads only the first 8 bytes; flip moves the position back to 0 so getLong reads them.
    buf.put(bytes, 0, 8);
    buf.flip();// need flip
    return buf.getLong();
  }

  public static long nowMicros() {
    // Built on nanoTime, so only the difference between two calls means anything.
    return System.nanoTime() / 1000;
  }

  public static String formatSpeed(float speed) {
    String result = null;
    DecimalFormat format = new DecimalFormat("0.0");
    // Values of 1024 and above are scaled, so 1536 prints 1.5MB/s and 512 prints 512.0KB/s.
    if (speed >= 1024) {
      result = format.format(speed / 1024) + "MB/s";
    }
    else {
      result = format.format(speed) + "KB/s";
    }

    return result;
  }  
}
