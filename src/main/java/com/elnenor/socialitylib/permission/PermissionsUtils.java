/*
 * Runs one runtime permission request at a time and reports all-or-nothing to a listener.
 * requestPermission answers at once when every permission is already held, fails at once when the
 * context is not an Activity, and otherwise stores listener, permissions and context in static
 * fields and asks the system. The Activity must forward onRequestPermissionsResult and
 * onActivityResult here; report clears the stored request and then tells the listener.
 */
package com.elnenor.socialitylib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and tells the listener whether all of them were granted. Already
 * granted permissions answer at once; otherwise the activity asks the user and its
 * onRequestPermissionsResult (see BaseActivity) brings the answer back here.
 */
public class PermissionsUtils {
    public static final int REQUEST_CODE = 0x5053;

    /**
     * Only one pending request is kept; calling requestPermission again before the first answers
     * replaces it.
     */
    private static OnGrantListener sListener;
    private static String[] sPermissions;
    private static Context sContext;

    public interface OnGrantListener {
        void onGrantedSuccess();

        void onGrantedFailed();
    }

    public static void requestPermission(String[] permissions, Context context, OnGrantListener listener) {
        if (allGranted(context, permissions)) {
            if (listener != null) {
                listener.onGrantedSuccess();
            }
            return;
        }
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onGrantedFailed();
            }
            return;
        }
        sListener = listener;
        sPermissions = permissions;
        sContext = context;
        ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || sListener == null) {
            return;
        }
        // A null or empty result counts as refused; otherwise one refused permission fails the
        // whole request.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        report(granted);
    }

    /** On return from another page for this request, the permissions are checked again. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || sListener == null || sContext == null) {
            return;
        }
        // Here the answer comes from checking the permissions again, not from the result data.
        report(allGranted(sContext, sPermissions));
    }

    public static void onDestroy() {
        sListener = null;
        sPermissions = null;
        sContext = null;
    }

    private static void report(boolean granted) {
        OnGrantListener listener = sListener;
        // State is cleared before the listener runs, so the listener may start a new request
        // without having it wiped.
        onDestroy();
        if (granted) {
            listener.onGrantedSuccess();
        } else {
            listener.onGrantedFailed();
        }
    }

    private static boolean allGranted(Context context, String[] permissions) {
        // No context or no permissions counts as not granted, while an empty array counts as
        // granted.
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
