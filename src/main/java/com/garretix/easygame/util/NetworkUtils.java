/*
 * Classifies the device's current connection and probes the default gateway. The connection checks
 * start from the ConnectivityManager's active network, obtained through AppContext. getNetworkType
 * maps that network's type and subtype to a NetworkType, and isNetworkAvailable and
 * getNetworkTypeName build on it; the Wi-Fi band check reads WifiManager scan results. getRouteIp
 * parses the output of an "ip route" shell command for a gateway address, and pingRoute pings that
 * address and packs the average delay into a map for reporting.
 */
package com.garretix.easygame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.garretix.sdk.common.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class NetworkUtils {
    private static final String TAG;

    static {
        TAG = "j";
    }

    /**
     * Throwing here stops the static-only class from being instantiated, even through reflection.
     */
    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Returns null when no network is active; isLte and getNetworkType both check for that before
     * reading it.
     */
    private static NetworkInfo getActiveNetworkInfo2() {
        return ((ConnectivityManager)AppContext.getContext().getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public static boolean isLte() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo2();
        // Returns false when there is no active network, when it is unavailable, or when its
        // subtype is anything other than 13; the connection type itself is not checked.
        if(info == null || !info.isAvailable() || info.getSubtype() != 13) {
            return false;
        }
        return true;
    }

    public static boolean isWifiConnected() {
        // Unlike getNetworkType, this does not check isAvailable, so an active but unavailable
        // network of type 1 still counts as Wi-Fi.
        ConnectivityManager manager = ((ConnectivityManager)AppContext.getContext().getSystemService("connectivity"));
        if(manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if((info != null) && (info.getType() == 1)) {
                return true;
            }

            return false;
        }

        return false;
    }

    public static boolean isNetworkAvailable() {
        NetworkType type = NetworkUtils.getNetworkType();
        // True for every type except NETWORK_NO and NETWORK_UNKNOWN, so a 2G connection counts as
        // available.
        return !type.equals(NetworkType.NETWORK_NO)
                && !type.equals(NetworkType.NETWORK_UNKNOWN) ? true : false;
    }

    public static boolean isWifiOrLte() {
        // Either check is enough, and isLte runs only when Wi-Fi is not the active type.
        return NetworkUtils.isWifiConnected() || NetworkUtils.isLte() ? true : false;
    }

    public static NetworkType getNetworkType() {
        NetworkType type;
        NetworkType noNetwork = NetworkType.NETWORK_NO;
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo2();
        // Type 1 becomes Wi-Fi and type 0 is split by subtype. Any other type gives
        // NETWORK_UNKNOWN, and a missing or unavailable network gives NETWORK_NO.
        if(info != null) {
            if(!info.isAvailable()) {
                type = noNetwork;
            }
            else if(info.getType() == 1) {
                type = NetworkType.NETWORK_WIFI;
            }
            else if(info.getType() == 0) {
                switch(info.getSubtype()) {
                    case 13:
                    case 18: {
                        type = NetworkType.NETWORK_4G;
                        break;
                    }
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16: {
                        type = NetworkType.NETWORK_2G;
                        break;
                    }
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17: {
                        type = NetworkType.NETWORK_3G;
                        break;
                    }
                    default: {
                        // Subtypes not listed above fall back to the subtype name. TD-SCDMA, WCDMA
                        // or CDMA2000, compared ignoring case, give 3G, and any other name gives
                        // UNKNOWN.
                        String subtypeName = info.getSubtypeName();
                        type = !subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA")
                                && !subtypeName.equalsIgnoreCase("CDMA2000") ? NetworkType.NETWORK_UNKNOWN
                                : NetworkType.NETWORK_3G;
                    }
                }
            }
            else {
                type = NetworkType.NETWORK_UNKNOWN;
            }
        }
        else {
            type = noNetwork;
        }

        return type;
    }

    public static int getWifiFrequency() {
        WifiManager wifi = (WifiManager)AppContext.getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        List<ScanResult> results = wifi.getScanResults();
        int frequency = -1;
        // Finds the scan entry for the connected access point by BSSID and SSID. getSSID wraps the
        // name in double quotes, so the substring drops the first and last characters before
        // comparing. With no match the result stays -1.
        for(ScanResult result : results) {
            if(result.BSSID.equalsIgnoreCase(wifiInfo.getBSSID())
                    && result.SSID.equalsIgnoreCase(wifiInfo.getSSID()
                    .substring(1, wifiInfo.getSSID().length() - 1))) {
                frequency = result.frequency;
                break;
            }
        }
        return frequency;
    }

    public static boolean isWifi5GHz() {
        int frequency = getWifiFrequency();
        Logger.debug(TAG,"is5GHzWifi frequency " + frequency );
        // ScanResult frequencies are in MHz, so 5180 passes, while 2437 and the -1 no-match value
        // fail.
        return frequency > 4900 && frequency < 5900;
    }

    public static String getNetworkTypeName() {
        String type;
        // Only Wi-Fi triggers the extra scan lookup that splits "wifi5" from "wifi4". Any type
        // without a case here, including NO and UNKNOWN, yields "none".
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_5G:
                type = "5G";
                break;
            case NETWORK_WIFI:
                if (NetworkUtils.isWifi5GHz()) {
                    type = "wifi5";
                } else {
                    type = "wifi4";
                }
                break;
            case NETWORK_4G:
                type = "4G";
                break;
            case NETWORK_4G_PLUS:
                type = "4G+";
                break;
            case NETWORK_3G:
                type = "3G";
                break;
            case NETWORK_2G:
                type = "2G";
                break;
            default:
                type = "none";
        }
        return type;
    }



    public static String getRouteIp() {
        Process p = null;
        String routeIp = "";
        try {
            // Returns an empty string when no line qualifies or the command fails. The process is
            // destroyed in finally on both paths.
            p = Runtime.getRuntime().exec("ip route list table 0");
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = buf.readLine()) != null) {
                // the third field of a route line holds the gateway address
                String[] params = line.split(" ");
                // A line needs at least four space-separated fields and a third field that
                // PhoneUtils.isIpAddress accepts, and the first such line wins. For "default via
                // <gateway> dev wlan0", the third field is <gateway>.
                if (params != null && params.length >= 4) {
                    if (PhoneUtils.isIpAddress(params[2])) {
                        routeIp = params[2];
                        break;
                    }
                }
            }
            buf.close();
            p.getErrorStream().close();
            p.getOutputStream().close();
        } catch (Exception e) {
            e.printStackTrace();
            // Streams are also closed here on failure. Errors while closing are ignored.
            if (p != null) {
                try {
                    p.getErrorStream().close();
                    p.getInputStream().close();
                    p.getOutputStream().close();
                } catch (Exception err) {
                }
            }
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return routeIp;
    }

    /**
     * Returns null when no gateway was found or anything throws. Otherwise the map holds "type",
     * "route_ip" and "route_avg_delay", plus "route_ping_result" when a summary line was seen.
     */
    public static HashMap<String, Object> pingRoute() {
        HashMap<String, Object> extros = null;
        Process p = null;
        String routeIp = getRouteIp();
        Logger.debug(TAG,"ip route: " + routeIp);
        if (TextUtils.isEmpty(routeIp)) {
            return null;
        }
        try {
            extros = new HashMap<>();
            extros.put("type", "net_ping");
            extros.put("route_ip", routeIp);
            // readLine blocks until ping ends its output, so the call lasts about as long as the
            // five probes.
            p = Runtime.getRuntime().exec("ping -c 5 " + routeIp);
            String delay = new String();
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = buf.readLine()) != null) {
                if (line.contains("avg")) {
                    // the average is the second value of the min/avg/max summary
                    int i = line.indexOf("/", 20) + 1;
                    int j = line.indexOf("/", i);
                    extros.put("route_ping_result", line);
                    Logger.debug(TAG,"ping result: " + line);
                    delay = line.substring(i, j);
                    break;
                }
            }
            buf.close();
            p.getErrorStream().close();
            p.getOutputStream().close();
            // If no line contained "avg", delay is still the empty string here.
            extros.put("route_avg_delay", delay);
            Logger.debug(TAG,"ping delay: " + delay);
        } catch (Exception e) {
            e.printStackTrace();
            extros = null;
            if (p != null) {
                try {
                    p.getErrorStream().close();
                    p.getInputStream().close();
                    p.getOutputStream().close();
                } catch (Exception err) {
                }
            }
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return extros;
    }


    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO,
        NETWORK_5G,
        NETWORK_4G_PLUS
    }

}
