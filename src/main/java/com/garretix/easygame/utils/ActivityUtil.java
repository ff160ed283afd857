package com.garretix.easygame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Task checks for the push entry page.
 */
public class ActivityUtil {

    /**
     * True when one of this app's tasks has an activity of cls at its top or at its base, so that
     * screen is already running beneath the caller.
     */
    public static boolean isActivityOnTop(Activity activity, Class<?> cls) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
            if (isClass(task.topActivity, cls) || isClass(task.baseActivity, cls)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isClass(ComponentName component, Class<?> cls) {
        return component != null && cls.getName().equals(component.getClassName());
    }
}
