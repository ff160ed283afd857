/*
 * Throttles clicks through one shared timestamp. Runtime permissions are asked through a headless
 * PermissionFragment added to the activity. That fragment receives the request and settings
 * results, removes itself, and runs the callback when the permission is held.
 */
package com.garretix.easygame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Click and permission helpers.
 */
public class ClickUtils {
    /**
     * Shared by every caller, so a click on one control and then on another within 500 ms counts
     * as fast.
     */
    private static long lastClickTime;

    /** True for a click within 500 ms of the one before. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // Updated even for a fast click, so clicks at t, t+400 and t+800 give false, true, true.
        lastClickTime = now;
        return fast;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs onGranted once the permission is held: at once, or after the user grants it (asked with
     * requestCode). Refused for good, the app's settings page is opened (settingsRequestCode) and
     * onGranted runs if the permission is held on return.
     */
    public static void requestPermission(FragmentActivity activity, String permission, int requestCode,
                                         int settingsRequestCode, Runnable onGranted) {
        if (hasPermission(activity, permission)) {
            onGranted.run();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permission = permission;
        fragment.requestCode = requestCode;
        fragment.settingsRequestCode = settingsRequestCode;
        fragment.onGranted = onGranted;
        // Committed now rather than later so the fragment is attached before requestPermissions is
        // called on it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNowAllowingStateLoss();
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    public static class PermissionFragment extends Fragment {
        String permission;
        int requestCode, settingsRequestCode;
        Runnable onGranted;

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Results for other request codes belong to other requests and are ignored.
            if (code != requestCode) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish(true);
            } else if (!shouldShowRequestPermissionRationale(permission)) {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().getPackageName(), null)), settingsRequestCode);
            } else {
                finish(false);
            }
        }

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            if (code == settingsRequestCode) {
                // Whether it was granted is read from the permission itself on return, not from
                // resultCode.
                finish(hasPermission(requireContext(), permission));
            }
        }

        private void finish(boolean granted) {
            // The fragment removes itself whether granted or not, and a denial ends here without a
            // callback.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted && onGranted != null) {
                onGranted.run();
            }
        }
    }
}
