/*
 * Sends log lines to logcat and appends them to a per-day text file on external storage. Each
 * level method logs to logcat at once, then queues the file write on a shared five-thread pool.
 * writeToFile is synchronized, so lines never mix within the file, though lines from different
 * tasks may land out of call order. enabled gates logcat, and also the file write for every level
 * except error. remoteEnabled gates error's file write, and crashReportEnabled gates logCrash.
 */
package com.garretix.sdk.common;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SimpleDateFormat")
public class Logger {
    public static boolean enabled = true;
    public static boolean remoteEnabled = true;
    public static boolean crashReportEnabled = true;
    /**
     * Shared by every log call; its five worker threads perform the queued file appends.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static void verbose(final String tag, final String message) {
        if (enabled) {
            Log.v(tag, "--> " + message);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(Logger.timestamp() + tag + " --> " + message + "\n");
                }
            });
        }
    }

    public static void debug(final String tag, final String message) {
        if (enabled) {
            Log.d(tag, "--> " + message);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(Logger.timestamp() + tag + " --> " + message + "\n");
                }
            });
        }
    }

    public static void info(final String tag, final String message) {
        if (enabled) {
            Log.i(tag, "--> " + message);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(Logger.timestamp() + tag + " --> " + message + "\n");
                }
            });
        }
    }

    public static void warn(final String tag, final String message) {
        if (enabled) {
            Log.w(tag, "--> " + message);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(Logger.timestamp() + tag + " --> " + message + "\n");
                }
            });
        }
    }

    /**
     * Unlike the other levels, the file write here ignores enabled, so errors still reach the file
     * when console logging is off, as long as remoteEnabled is set.
     */
    public static void error(final String tag, final String message) {
        if (enabled) {
            Log.e(tag, "--> " + message);
        }

        if (remoteEnabled) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(Logger.timestamp() + tag + " --> " + message + "\n");
                }
            });
        }
    }


    /**
     * Short aliases; d and log both map to debug.
     */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    /**
     * Writes only to the file, never to logcat. When stackTraceToString returns an empty string,
     * the line holds just the timestamp, tag and the [CRASH] marker.
     */
    public static void logCrash(final String tag, final Throwable throwable) {
        if (crashReportEnabled) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(Logger.timestamp() + tag + " [CRASH] --> " + stackTraceToString(throwable) + "\n");
                }
            });
        }
    }

    /**
     * 返回异常的堆栈信息；网络无法解析主机时返回空字符串
     *
     * @return 错误信息字符串
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        // Walks the whole cause chain, so a host-resolution failure wrapped several levels deep
        // still suppresses the trace.
        Throwable cause = throwable;
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return "";
            }

            cause = cause.getCause();
        }

        // 错误报告
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        return result.toString();
    }

    /**
     * A fresh formatter on each call means pool threads never share one, since SimpleDateFormat is
     * not thread-safe. The result is the time in brackets followed by a space.
     */
    private static String timestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return "[" + format.format(curDate) + "] ";
    }

    private static String todayDate() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Opens the file in append mode for each line and closes it through try-with-resources; IO
     * failures are printed and dropped.
     */
    public static synchronized void writeToFile(String content) {
        try (FileWriter fw = new FileWriter(logFilePath(), true)) {
            fw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputed on every write, so after midnight lines go to a new file named yyyy-MM-dd.txt.
     * mkdir creates only one level, which is why the parent folder is made before the nested log
     * folder.
     */
    public static String logFilePath() {
        File root = null;
        String sign = Environment.getExternalStorageState();
        if (sign.equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory();
        }

        File sdkDir = new File(root + File.separator + "CloudSdk");
        if (!sdkDir.exists()) {
            sdkDir.mkdir();
        }

        File logDir = new File(root + File.separator + "CloudSdk" + File.separator + "EasyGame");
        if (!logDir.exists()) {
            logDir.mkdir();
        }

        File file = new File(logDir + File.separator + todayDate() + ".txt");
        return file.toString();
    }
}
