/*
 * Callback contract that PermissionManager calls into: requestWithRetry and requestWithSettings
 * receive the denied names and a callback to resume. checkPermissions receives the final names and
 * grant results, index for index.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface PermissionHandler {
    interface SettingsCallback extends RetryCallback {
        void onProceed();
    }

    interface RetryCallback {
        void onRetry();
    }

    void requestWithSettings(@NonNull Activity activity, @NonNull String[] permissions, @NonNull SettingsCallback callback);
    void requestWithRetry(@NonNull Activity activity, @NonNull String[] permissions, @NonNull RetryCallback callback);
    void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults);
}
