/*
 * Keeps process-wide references to the Application and to the FragmentActivity most recently
 * created or resumed. Lifecycle callbacks registered in init keep the activity current. Until init
 * runs, every getter returns null. The three application getters and the three activity getters
 * each return the same field.
 */
package com.garretix.easygame.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds the application and the activity now on top (tracked through the activity lifecycle).
 */
public class AppContext {
    private static Application application;
    /**
     * Null before any FragmentActivity is tracked and after the tracked one is destroyed, so
     * callers of the activity getters must allow for that.
     */
    private static FragmentActivity topActivity;

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                track(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Tracking on resume as well as on create lets an activity that comes back to the
                // front, such as after the one above it finishes, become top again.
                track(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // its views detach after this and may still ask for it: let it go once they have
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Cleared only if no other activity has been tracked since, so a newer top
                    // activity outlives the older one's destruction.
                    if (topActivity == activity) {
                        topActivity = null;
                    }
                });
            }
        });
    }

    private static void track(Activity activity) {
        // Other activities are ignored, which leaves the previous top activity in place.
        if (activity instanceof FragmentActivity) {
            topActivity = (FragmentActivity) activity;
        }
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static FragmentActivity getCurrentActivity() {
        return topActivity;
    }

    public static FragmentActivity getTopActivity() {
        return topActivity;
    }

    public static FragmentActivity getActivity() {
        return topActivity;
    }
}
