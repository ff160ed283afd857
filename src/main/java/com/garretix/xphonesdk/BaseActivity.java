/*
 * Base screen built on a swipe-to-go-back activity, giving each subclass a main-thread Handler.
 */
package com.garretix.xphonesdk;

import android.os.Handler;
import android.os.Looper;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {
    public Handler mainHandler;

    public BaseActivity() {
        // Bound to the main looper, so work posted from background threads runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
