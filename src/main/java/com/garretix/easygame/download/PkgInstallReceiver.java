/*
 * Listens for package install and uninstall broadcasts. On install it turns the intent's data
 * string into a bare package name, logs it and reports the install to StatReportService. On
 * removal it only logs the raw data string.
 */
package com.garretix.easygame.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garretix.easygame.service.StatReportService;
import com.garretix.sdk.common.Logger;

public class PkgInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                String data = intent.getDataString();
                if (!TextUtils.isEmpty(data)) {
                    // strip the "package:" scheme
                    int index = data.indexOf(":");
                    // For example "package:com.example.game" becomes "com.example.game"; a string
                    // without a colon is used as is.
                    if (index != -1) {
                        data = data.substring(index + 1);
                    }
                }
                Logger.info("PkgInstallReceiver", "install pkg " + data);
                // An empty or missing data string is still passed on unchanged.
                StatReportService.reportInstall(context, data, true);
                break;

            case Intent.ACTION_PACKAGE_REMOVED:
                Logger.info("PkgInstallReceiver", "uninstall pkg " + intent.getDataString());
                break;
        }
    }
}
