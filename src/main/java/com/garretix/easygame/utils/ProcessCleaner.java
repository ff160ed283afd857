/*
 * Kills every running process that shares this app's uid, then the calling process.
 */
package com.garretix.easygame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessCleaner {

    /**
     * Ends every process of this app, this one last.
     */
    public static void killAppProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
        // Killed last because this call ends the current process and nothing after it runs. A
        // missing ActivityManager or process list skips straight here.
        Process.killProcess(Process.myPid());
    }
}
