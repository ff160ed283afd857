package com.garretix.xphonesdk.widget;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.e_2;

/**
 * Static entry points that return requests cast to GlideRequests, from an activity or from a view.
 */
public final class GlideRequestHelper {

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) e_2.a(activity);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) e_2.a(view);
    }
}
