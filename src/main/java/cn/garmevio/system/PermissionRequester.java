/*
 * Requests the two external storage permissions through SiteLauncher and turns the outcome into
 * one onGranted or onDenied call. When the framework asks for a retry, a PermissionDialog explains
 * the request: its allow button triggers the retry and its close button reports denial. A
 * one-element array holds that dialog so the result handler can dismiss it once results arrive.
 */
package cn.garmevio.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.permission.PermissionHandler;
import cn.garmevio.framework2.permission.PermissionManager;

public class PermissionRequester {
    public interface PermissionCallback{
        void onGranted();
        void onDenied();
    }
    /**
     * singleCamera only changes the storage explanation text in the dialog. The permission list is
     * the same either way.
     */
    public static void requestPermission(Context context, boolean singleCamera, PermissionCallback callback){
        String[] requiredPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionDialog[] dialogHolder = new PermissionDialog[]{null};
        //申请权限
        SiteLauncher.requestPermissions(context, requiredPermissions, new BaseFwActivity.PermissionResultHandler() {
            @Override
            public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {

                // Closes the explanation dialog, if one was shown, before the result is reported.
                if(dialogHolder[0] != null){
                    dialogHolder[0].dismiss();
                }

                // The outcome is decided by PermissionManager.allGranted over the returned results
                // and the required list.
                if (PermissionManager.allGranted(permissions, grantResults, requiredPermissions)) {
                    if(callback != null){
                        callback.onGranted();
                    }
                } else {
                    if(callback != null){
                        callback.onDenied();
                    }
                }
            }

            @Override
            public void requestWithRetry(
                    @NonNull Activity activity, 
                    @NonNull String[] permissions, 
                    @NonNull PermissionHandler.RetryCallback retryCallback
            ) {
                dialogHolder[0] = new PermissionDialog(
                        activity,
                        permissions,
                        singleCamera,
                        new PermissionDialog.PermissionDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Leaves the dialog open. It is dismissed when checkPermissions
                                // receives the new results.
                                retryCallback.onRetry();
                            }

                            @Override
                            public void onCancel() {
                                // Posted to the UI thread, after the dialog has already dismissed
                                // itself.
                                activity.runOnUiThread(() -> {
                                    if (callback != null) {
                                        callback.onDenied();
                                    }
                                });
                            }
                        }
                );
            }

        });
    }


}
