package com.garretix.easygame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for installed packages.
 */
public class InstallUtils {

    /** Whether pkg is installed; if so and open is true, the app is started. */
    public static boolean isInstalled(Context context, String pkg, boolean open) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent launch = pm.getLaunchIntentForPackage(pkg);
        if (open && launch != null) {
            context.startActivity(launch);
        }
        return true;
    }
}
