package com.garretix.xphonesdk.util;

import android.app.Activity;

import com.elvishew.xlog.XLog;
import com.garretix.xphonesdk.XphoneSdk;

/**
 * Page views of the SDK's screens: logged, and reported to the host app through
 * XphoneSdk.reportStat as "x_page_<screen>".
 */
public class PageTracker {
    public static void init(Activity activity) {
        XLog.d("page " + activity.getClass().getSimpleName());
    }

    public static void track(Activity activity) {
        XphoneSdk.getInstance().reportStat("x_page_" + activity.getClass().getSimpleName(), null);
    }
}
