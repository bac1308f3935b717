/*
 * Runs runtime permission requests and reports the results through a PermissionHandler. enqueue
 * builds a PermissionRequest and puts it on the pending list. processNext reads the current grant
 * state and either reports at once on the main thread or hands the handler a retry callback, whose
 * onRetry launches the system dialog with the request's code. onRequestPermissionsResult matches
 * that code against the pending list, stores the answers, and then either reports or sends
 * still-denied permissions to the handler's settings prompt. The pending list is shared state, and
 * enqueue, processNext and onRequestPermissionsResult are synchronized on the manager.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionManager {
    /**
     * Results found in processNext are posted to the main looper instead of being delivered inside
     * the synchronized method.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Returns true only if every name is granted for the context and stops at the first missing
     * one; an empty array yields true.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String[] names) {
        boolean out = true;
        for (String name : names) {

            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                out = false;
                break;
            }
        }
        return out;
    }
    /**
     * When the name is absent, the return value is PermissionFactory.STATE_NONE (88). It is not
     * PERMISSION_GRANTED, so allGranted counts a missing name as not granted.
     */
    public static int findGrantResult(@NonNull String[] permissions, @NonNull int[] grantResults, @NonNull String permission) {
        // Linear search for the first equal name. Its position indexes grantResults, so the two
        // arrays must be parallel, as in the platform result callback; e.g. {A, B} with {0, -1}
        // gives -1 for B.
        int index = -1;

        int i = 0;
        for(String p : permissions){
            if(p.equals(permission)){
                index = i;
                break;
            }
            i++;
        }

        if(index > -1){
            return grantResults[index];
        }
        // permission not part of the result
        return PermissionFactory.STATE_NONE;
    }
    /**
     * True when each of names is granted in the result arrays. A name absent from the arrays fails
     * the check, and an empty names array passes.
     */
    public static boolean allGranted(@NonNull String[] permissions, @NonNull int[] grantResults, @NonNull String[] names){
        boolean out = true;
        for(String name : names){
            if(findGrantResult(permissions, grantResults, name) != PackageManager.PERMISSION_GRANTED){
                out = false;
                break;
            }
        }
        return out;
    }

    /**
     * Requests awaiting a system answer. enqueue clears the list first, so through these methods
     * it holds at most the request from the latest call.
     */
    protected ArrayList<PermissionRequest> pending = new ArrayList<PermissionRequest>();
    /**
     * Takes the head of the list and refreshes its grants and rationaleShown flags from the system
     * before deciding.
     */
    public synchronized void processNext() {
        if(this.pending.size() > 0){
            PermissionRequest request = pending.remove(0);
            request.checkPermissions();

            // Nothing left to ask, so the refreshed results are reported.
            if(request.allGranted()){
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
                    }
                });
            } else if(request.strict && !request.allowSettings && request.allRequiredGranted()){
                // For a strict request without settings whose required permissions are all held,
                // missing optional ones are tolerated and the results are reported as they are.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
                    }
                });
            } else {
                // The request goes back on the list so onRequestPermissionsResult can match its
                // code later; getDeniedPermissions names every item that is not granted, required
                // or optional.
                this.pending.add(request);
                final String[] denied = request.getDeniedPermissions();
                // The system dialog is launched only when the handler calls onRetry. If it never
                // does, the request stays pending until the next enqueue clears it.
                request.callback.requestWithRetry(request.activity, denied, new PermissionHandler.RetryCallback() {
                    @Override
                    public void onRetry() {
                        ActivityCompat.requestPermissions(request.activity, denied, request.requestCode);
                    }
                });
            }
        }
    }
    /**
     * Finds the first pending request whose code matches, removes it and stops, so removing inside
     * the loop is harmless. A result with an unknown code changes nothing.
     */
    public synchronized void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int len = this.pending.size();
        for(int i = 0; i < len; i++){
            PermissionRequest request = this.pending.get(i);
            if(request.handleResult(requestCode, permissions, grantResults)){
                this.pending.remove(i);
                if(request.strict) {
                    if(request.allRequiredGranted()) {
                        if (request.allowSettings) {
                            // Example: CAMERA is required and granted, and LOCATION is optional,
                            // denied, and has both rationale flags false. That gives denied =
                            // {LOCATION}, so the settings prompt appears; if the system had wanted
                            // a rationale, denied would be empty and the results would be
                            // reported.
                            String[] denied = request.filterPermissions(false, true);
                            if (denied.length > 0) {
                                requestWithSettings(request, denied);
                            } else {
                                request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
                            }
                        } else {
                            // Without settings, missing optional permissions are accepted.
                            request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
                        }
                    } else {
                        // Required permissions are still missing. Only required denials without a
                        // pending rationale are offered for settings; if none qualify, the caller
                        // gets the results, denials included, through checkPermissions.
                        String[] denied = request.filterPermissions(true, false);
                        if (denied.length > 0) {
                            requestWithSettings(request, denied);
                        } else {
                            request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
                        }
                    }
                } else {
                    // Non-strict requests treat every item alike and use the same filter as the
                    // strict settings case, whatever allowSettings says.
                    String[] denied = request.filterPermissions(false, true);
                    if (denied.length > 0) {
                        requestWithSettings(request, denied);
                    } else {
                        request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
                    }
                }
                break;
            }
        }
    }

    /**
     * Any earlier pending request is discarded. If the lists hold no non-null names, the request
     * is never queued and no callback fires.
     */
    protected synchronized void enqueue(@NonNull Activity activity, boolean strict, boolean allowSettings, String[] required, String[] optional, @NonNull cn.garmevio.framework2.permission.PermissionHandler callback) {
        PermissionRequest request = new PermissionRequest(activity, strict, allowSettings, required, optional, callback);
        this.pending.clear();
        if(request.items.size() > 0) {
            this.pending.add(request);
            processNext();
        }
    }

    /**
     * Strict form: required and optional names are kept apart, and allowSettings decides whether
     * missing optional permissions can lead to the settings prompt.
     */
    public void requestPermissions(@NonNull Activity activity, boolean allowSettings, String[] required, String[] optional, @NonNull cn.garmevio.framework2.permission.PermissionHandler callback) {
        enqueue(activity, true, allowSettings, required, optional, callback);
    }
    /**
     * Non-strict form: every name is optional and allowSettings is false, yet the non-strict
     * result path still offers settings for denials.
     */
    public void requestPermissions(@NonNull Activity activity, String[] names, @NonNull cn.garmevio.framework2.permission.PermissionHandler callback) {
        enqueue(activity, false, false, null, names, callback);
    }


    /**
     * onProceed reports the stored results. onRetry reports them as well and then opens this app's
     * details screen in system settings, started as a new task.
     */
    protected void requestWithSettings(PermissionRequest request, String[] denied) {
        request.callback.requestWithSettings(request.activity, denied, new PermissionHandler.SettingsCallback() {
            @Override
            public void onProceed() {
                request.callback.checkPermissions(request.activity, request.getPermissionNames(), request.getGrantResults());
            }

            @Override
            public void onRetry() {
                onProceed();

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package-scheme URI selects this application's entry on the details screen.
                Uri uri = Uri.fromParts("package", request.activity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                request.activity.startActivity(intent);
            }
        });
    }
}
