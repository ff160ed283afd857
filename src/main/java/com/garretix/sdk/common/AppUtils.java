/*
 * Static helpers for an Android SDK: settings read from the default SharedPreferences with
 * fallbacks, little-endian int and byte conversion, device and network identification, small text
 * files under the external storage root, and snapping a dragged view to an edge of its area.
 * getLoginTicket, getDelay and getBufferSize all read through getPreference, and the last two
 * supply a default when it returns null. getDeviceId2 and getMacAddress fall back on fileExists,
 * readFile and writeFile, which build paths the same way as createDirOnSdCard and
 * createFileOnSdCard, so a generated random ID is reused for as long as its file exists.
 * computeSnapParams produces target layout params that createSlideAnimation turns into a 120 ms
 * slide from the current params.
 */
package com.garretix.sdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class AppUtils {
    static String logTag = "Common";
    /**
     * These string values, not the field names, are the SharedPreferences keys that getPreference
     * looks up, so a stored key must match the string exactly.
     */
    public static String keyPlaymodeWidth = "playmode_width";
    public static String keyBufferSize = "BUFFER_SIZE";
    public static String keySessionId = "SESSION_ID";
    public static String keyClientId = "CLIENT_ID";
    public static String keyLoginTicket = "LOGIN_TICKET";
    public static String keyDelay = "DEALY";
    public static String version = "1528";
    public static String platformAndroid = "android";
    public static String netTypeWifi = "wifi";
    public static String netTypeInvalid = "invalid";

    public static  String keyResolution="RESOLUTION";
    public static  String keyStatList="statlist";
    public static  String keyStat = "stat";

    /**
     * Looks up a layout resource by name in the app's own package; Resources.getIdentifier returns
     * 0 when no layout has that name.
     */
    public static int getLayoutId(Context context,String name){
        int i = context.getResources().getIdentifier(name,"layout",context.getPackageName());

        return i;
    }
    /**
     * Reads the first four bytes as a little-endian int, the inverse of intToBytes; each byte is
     * masked after shifting so its sign extension cannot spill into higher bits. Example: {0x01,
     * 0x02, 0x00, 0x00} gives 0x0201 = 513. An array shorter than four throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int bytesToInt(byte[] bb) {
        return (bb[0] & 0xff) | (bb[1] << 8 & 0xff00) | (bb[2] << 16 & 0xff0000) | (bb[3] << 24 & 0xff000000);
    }

    /**
     * Returns the stored ticket or null; getPreference has already turned a missing, blank or
     * "null" value into null.
     */
    public static String getLoginTicket(Context context){
        String ovalue = getPreference(keyLoginTicket,context);
        if (ovalue != null && ovalue.length() > 0)
            return ovalue;
        return null;
    }

    /**
     * Returns the stored value parsed as an int, or 50 when nothing usable is stored; a stored
     * value that is not a plain integer, including one with surrounding spaces, makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int getDelay(Context context){
        String rtstr = getPreference(keyDelay,context);
        if(rtstr!=null && rtstr.length()>0) {
            Logger.debug("Common", rtstr);
            return  Integer.parseInt(rtstr);
        }
        Logger.debug("Common", "50");
        return 50;
    }

    /**
     * The stored value is returned as a string without parsing, with "1024" as the default.
     */
    public static String getBufferSize(Context context) {
        String ovalue = getPreference(keyBufferSize,context);
        if(ovalue!=null && ovalue.length()>0)
            return ovalue;
        else
            return "1024";
    }

    /**
     * Writes the int little-endian, lowest byte at index 0, so bytesToInt(intToBytes(x)) == x;
     * e.g. 513 (0x201) gives {0x01, 0x02, 0x00, 0x00}. The unsigned shift and the byte cast keep
     * only the eight bits wanted at each position.
     */
    public static byte[] intToBytes(int intValue) {
        byte[] data = new byte[4];

        data[3] = (byte)(intValue >>> 24);
        data[2] = (byte)(intValue >>> 16);
        data[1] = (byte)(intValue >>> 8);
        data[0] = (byte)(intValue);
        return data;
    }

    /**
     * Size in pixels taken from the display metrics of the context's resources.
     */
    public static int getScreenWidth(Context c){
        return  c.getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(Context c){
        return  c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Posts to the context's main looper so it can be called from any thread; the toast appears
     * later, not before this method returns.
     */
    public static void showToast(final Context context, final String text) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each of the len characters is picked with nextInt(36) from the 26 lowercase letters and 10
     * digits; a len of 0 or less gives an empty string.
     */
    public static String randomString(int len){
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            buffer.append(
                    "abcdefghijklmnopqrstuvwxyz0123456789"
                            .charAt(random.nextInt(36)));
        }
        return buffer.toString();
    }
    /**
     * Tries the telephony device ID, then ANDROID_ID, then the value kept in garretix/imei on
     * external storage. If none exists, a 15-character random ID is written there so later calls
     * return the same value.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = null;
        // Any exception from the telephony call, such as a SecurityException when the phone-state
        // permission is missing, is swallowed so that the fallbacks below still run.
        try {
            deviceId = ((TelephonyManager) (context.getSystemService(context.TELEPHONY_SERVICE)))
                    .getDeviceId();
        } catch (Exception e) {
        }
        // TextUtils.isEmpty covers both the null left by a failed call and an empty ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if(TextUtils.isEmpty(deviceId)){
            // The file contents are returned exactly as read, and readFile returns null if reading
            // fails.
            if(AppUtils.fileExists("garretix","imei")){
                deviceId = AppUtils.readFile("garretix","imei");
            }else{
                deviceId = AppUtils.randomString(15);
                AppUtils.writeFile("garretix","imei",deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Builds the path from the external storage root and dirname; the result of mkdirs is ignored,
     * so the File is returned whether the directory was created, already existed or could not be
     * made.
     */
    public static File createDirOnSdCard(String dirname) {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirs = new File(sdcard + File.separator + dirname + File.separator);
        Logger.verbose("createDirOnSDCard",sdcard + File.separator + dirname + File.separator);
        dirs.mkdirs();
        return dirs;
    }
    /**
     * Takes (filename, dirname), the reverse order of fileExists, readFile and writeFile.
     * createNewFile leaves an existing file untouched, and an IOException is only printed, so the
     * File is returned in every case.
     */
    public static File createFileOnSdCard(String filename,String dirname) {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdcard + File.separator + dirname + File.separator + filename);
        Logger.verbose("createFileOnSDCard",sdcard + File.separator + dirname + File.separator + filename);
        try {
            file.createNewFile();
        }catch(IOException ex){
            ex.printStackTrace();
        }
        return file;
    }

    /**
     * True when anything exists at root/dirname/filename; it does not check that the path is a
     * regular file.
     */
    public static boolean fileExists(String dirname,String filename){
        boolean isExist = false;
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdcard + File.separator + dirname + File.separator + filename);
        if(file.exists()){
            isExist = true;
        }
        return isExist;
    }

    /**
     * Creates the directory and file, then replaces the file's contents with data encoded in the
     * platform default charset. Exceptions are printed, not thrown, so the caller gets the File
     * even when the write failed, or null if it failed before the file was created.
     */
    public static File writeFile(String dir, String name,String data){

        File file = null;
        FileOutputStream out = null;
        try {
            AppUtils.createDirOnSdCard(dir);
            file = AppUtils.createFileOnSdCard(name,dir);
            out = new FileOutputStream(file);
            out.write(data.getBytes());
            out.close();
            Logger.info("dev","写入成功");
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                out.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Reads the whole file with one read into a buffer sized by available(), decoding with the
     * platform default charset; on any exception, a missing file included, it returns null. The
     * try-with-resources closes the stream.
     */
    public static String readFile(String dir,String name){
        String result = null;
        String SDPATH= Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(SDPATH + File.separator + dir + File.separator,name);
        try (FileInputStream read = new FileInputStream(file)) {
            byte[] buffer = new byte[read.available()];
            read.read(buffer);
            result = new String(buffer);
            Logger.info("dev", "result = " + result );
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * Returns an empty string when the Wi-Fi service or connection info is missing. An empty MAC
     * falls back to garretix/mac the same way getDeviceId2 falls back to garretix/imei.
     */
    public static String getMacAddress(Context context){
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager==null)
            return "";

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo==null)
            return "";

        macAddress = wifiInfo.getMacAddress();

        if(macAddress == null)
            macAddress = "";
        if(TextUtils.isEmpty(macAddress)){
            if(AppUtils.fileExists("garretix","mac")){
                macAddress = AppUtils.readFile("garretix","mac");
            } else{
                macAddress = AppUtils.randomString(15);
                AppUtils.writeFile("garretix","mac",macAddress);
            }
        }
        return macAddress;
    }

    /**
     * Returns "invalid" when there is no connectivity service or no connected active network,
     * "wifi" for Wi-Fi, the subtype name reported by NetworkInfo for mobile, and an empty string
     * for any other network type.
     */
    public static String getNetworkType(Context context) {
        String netType = "";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            Logger.verbose("QC", netTypeInvalid);
            return netTypeInvalid;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.isConnected() == false) {
            netType = netTypeInvalid;
        } else {
            String stypename = networkInfo.getTypeName();
            if (stypename.equalsIgnoreCase("WIFI")) {
                netType = netTypeWifi;
            } else if (stypename.equalsIgnoreCase("MOBILE")) {
                netType = networkInfo.getSubtypeName();
            }
        }
        Logger.verbose("QC", netType);
        return netType;
    }

    /**
     * Joins the package of the base activity and the class of the top activity of the first
     * running task with "-"; getRunningTasks is called twice, and an empty task list throws
     * IndexOutOfBoundsException.
     */
    public static String getTopActivityName(Context context){
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityName="";
        topActivityName=manager.getRunningTasks(1).get(0).baseActivity.getPackageName()+"-"+manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return topActivityName;
    }
    private static String cachedName;

    public static String getCachedName() {
        return cachedName;
    }

    /**
     * Normalises to null: a missing key, a whitespace-only value and the literal string "null" all
     * return null, so callers check only for null. A value with content is returned untrimmed,
     * e.g. " 60" stays " 60".
     */
    public static String getPreference(String key,Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(key, null);
        String ovalue = value;
        if(ovalue!=null && ovalue.trim().length()>0 && !ovalue.equals("null"))
            return ovalue;
        return null;
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Finds the quadrant of dragArea holding the centre of dragView, then moves the view to
     * whichever of that quadrant's two outer edges is closer to the centre. The centre is the
     * current margin plus half the view's size, so dragView must carry RelativeLayout.LayoutParams
     * and both views must already be laid out. Example: area 1000x2000, view 100x100 at margins
     * 700,300 gives centre (750,350), which is top-right; the right edge is 250 away and the top
     * 350, so leftMargin becomes 900 and topMargin stays 300.
     */
    public static RelativeLayout.LayoutParams computeSnapParams(final View dragView,
                                                                final View dragArea) {
        final RelativeLayout.LayoutParams dragParams = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        final int dragViewCenterX = dragParams.leftMargin + dragView.getWidth() / 2;
        final int dragViewCenterY = dragParams.topMargin + dragView.getHeight() / 2;

        final int parentWidth = dragArea.getWidth();
        final int parentHeight = dragArea.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Starting from the current margins means each branch changes only one axis, which
        // createSlideAnimation depends on.
        params.leftMargin = dragParams.leftMargin;
        params.topMargin = dragParams.topMargin;
        // A centre exactly on a midline goes to the first branch whose tests pass. Ties between
        // the two edge distances go to the left edge in the top-left and bottom-left quadrants, to
        // the top edge in top-right and to the right edge in bottom-right.
        if (dragViewCenterX <= parentWidth / 2 && dragViewCenterY <=  parentHeight / 2) {
            // 左上部
            if (dragViewCenterX <= dragViewCenterY) {
                // 贴左侧
                params.leftMargin = 0;
                params.topMargin = dragParams.topMargin;
            } else {
                // 贴上侧
                params.leftMargin = dragParams.leftMargin;
                params.topMargin = 0;
            }
        } else if (dragViewCenterX >= parentWidth / 2 && dragViewCenterY <=  parentHeight / 2) {
            // 右上部
            if (parentWidth - dragViewCenterX >= dragViewCenterY) {
                // 贴上侧
                params.leftMargin = dragParams.leftMargin;
                params.topMargin = 0;
            } else {
                // 贴右侧
                params.leftMargin = parentWidth - dragView.getWidth();
                params.topMargin = dragParams.topMargin;
            }
        } else if (dragViewCenterX <= parentWidth / 2 && dragViewCenterY >=  parentHeight / 2) {
            // 左下部
            if (dragViewCenterX <= parentHeight - dragViewCenterY) {
                // 贴左侧
                params.leftMargin = 0;
                params.topMargin = dragParams.topMargin;
            } else {
                // 贴底侧
                params.leftMargin = dragParams.leftMargin;
                params.topMargin = parentHeight - dragView.getHeight();
            }
        } else {
            // 右下部
            if (parentWidth - dragViewCenterX <= parentHeight - dragViewCenterY) {
                // 贴右侧
                params.leftMargin = parentWidth - dragView.getWidth();
                params.topMargin = dragParams.topMargin;
            } else {
                // 贴底侧
                params.leftMargin = dragParams.leftMargin;
                params.topMargin = parentHeight - dragView.getHeight();
            }
        }
        return params;
    }
    /**
     * Slides from dragParams to params on one axis only: equal left margins mean a vertical move
     * by the top-margin difference, otherwise a horizontal move by the left-margin difference,
     * matching computeSnapParams changing a single margin. The offsets are pixels relative to the
     * view's current place, e.g. leftMargin 700 to 900 slides 200 px right. The animation does not
     * apply params to any view.
     */
    public static TranslateAnimation createSlideAnimation(final RelativeLayout.LayoutParams params,final RelativeLayout.LayoutParams dragParams, final Animation.AnimationListener listener) {
        final TranslateAnimation animation;
        if (dragParams.leftMargin == params.leftMargin) {
            animation = new TranslateAnimation(0, 0, 0, params.topMargin - dragParams.topMargin);
        } else {
            animation = new TranslateAnimation(0, params.leftMargin - dragParams.leftMargin, 0, 0);
        }

        animation.setInterpolator(new LinearInterpolator());
        // A linear 120 ms slide that starts with no delay.
        animation.setDuration(120);
        animation.setStartOffset(0);
        animation.setAnimationListener(listener);

        return animation;
    }


}
