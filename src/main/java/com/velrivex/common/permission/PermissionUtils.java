/*
 * Wraps AndPermission so a caller asks for a set of runtime permissions with one call and gets the
 * outcome through its own PermissionCallback; the library's success and failure callbacks are
 * forwarded with their request code and permission lists unchanged.
 */
package com.velrivex.common.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * Asks for runtime permissions and reports which were granted or denied.
 */
public class PermissionUtils {

    /**
     * Every request made here carries this same code, so the code passed back does not tell one
     * request from another.
     */
    public static final int REQUEST_CODE = 100;

    public interface PermissionCallback {
        void onDenied(int requestCode, @NonNull List<String> permissions);

        void onGranted(int requestCode, @NonNull List<String> permissions);
    }

    public static void requestPermissions(Context context, String[] permissions, final PermissionCallback callback) {
        AndPermission.with(context)
                .requestCode(REQUEST_CODE)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // callback is called without a null check, so it must be non-null.
                        callback.onGranted(requestCode, grantPermissions);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        callback.onDenied(requestCode, deniedPermissions);
                    }
                })
                .start();
    }
}
