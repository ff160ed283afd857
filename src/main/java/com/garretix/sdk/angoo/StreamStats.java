package com.garretix.sdk.angoo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Link figures for the streamer host, each read from one ping: the round-trip summary line and
 * the packet-loss percentage. An unreachable or unset host gives "" and 0.
 */
public class StreamStats {

    public static String getSpeedInfo(String host) {
        String line = ping(host, "min/avg/max");
        return line == null ? "" : line;
    }

    public static float getPacketLossRate(String host) {
        // e.g. "1 packets transmitted, 1 received, 0% packet loss, time 0ms"
        String line = ping(host, "packet loss");
        try {
            String head = line.substring(0, line.indexOf('%'));
            return Float.parseFloat(head.substring(head.lastIndexOf(' ') + 1));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String ping(String host, String key) {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.contains(key)) {
                        return line;
                    }
                }
            } finally {
                reader.close();
                p.destroy();
            }
        } catch (Exception e) {
        }
        return null;
    }
}
