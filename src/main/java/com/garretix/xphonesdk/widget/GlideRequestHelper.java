/*
 * Wraps Glide.with for an activity or a view and casts the returned request manager to
 * GlideRequests for chaining.
 */
package com.garretix.xphonesdk.widget;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideRequestHelper {

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
