/*
 * Requests runtime permissions behind an explanatory PermissionDialog. If every permission is
 * already granted, the callback gets onGranted at once with code 0 and the full list, and no
 * dialog appears. Otherwise the dialog is shown. Allow starts an AndPermission request whose
 * outcome is mapped to onGranted or onDenied. Close reports onDenied without asking the system.
 */
package com.velrivex.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;

import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    // 回调接口
    public interface PermissionCallback {
        void onGranted(int requestCode, @NonNull List<String> grantPermissions);
        void onDenied(int requestCode, @NonNull List<String> deniedPermissions);
    }

    /**
     * Shorthand that calls the full method with camera mode off.
     */
    public static void requestPermissions(final Context context, final String[] permissions, final PermissionCallback callback) {
        requestPermissions(context, permissions, false, callback);
    }

    /**
     * 请求权限
     *
     * @param context     上下文
     * @param permissions 权限数组
     * @param isCameraMode 是否为相机模式（用于显示相机专用文案）
     * @param callback    回调
     */
    public static void requestPermissions(final Context context, final String[] permissions, final boolean isCameraMode, final PermissionCallback callback) {
        // When a permission is missing, context is cast to Activity, so callers must pass an
        // Activity in that case.
        if (!hasAllPermissions(context, permissions)) {
            new PermissionDialog((Activity) context, permissions, isCameraMode, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onAllow() {
                    // The whole array is passed as a single permission group.
                    final Request request = AndPermission.with(context).permission(new String[][]{permissions});

                    request.callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> permissions) {
                            if (callback != null) {
                                // The granted list comes from the library, but the code is always
                                // 0 rather than the library's request code.
                                callback.onGranted(0, permissions);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> permissions) {
                            // Code 1 means AndPermission reports at least one of the failed
                            // permissions as always denied; otherwise the code is 0.
                            boolean shouldAsk = AndPermission.hasAlwaysDeniedPermission(context, permissions);
                            if (callback != null) {
                                callback.onDenied(shouldAsk ? 1 : 0, permissions);
                            }
                        }
                    });

                    request.start();
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        // Closing the dialog reports a denial with code 0 and no list, without
                        // asking the system.
                        callback.onDenied(0, null);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onGranted(0, Arrays.asList(permissions));
            }
        }
    }

    private static boolean hasAllPermissions(Context context, String[] permissions) {
        // Returns false at the first permission not granted. An empty array counts as all granted,
        // so onGranted then gets an empty list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
