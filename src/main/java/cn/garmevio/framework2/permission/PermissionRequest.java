/*
 * Holds the state of one permission request: one item per distinct permission name, marked
 * required or optional, with its latest grant result and two rationale flags. checkPermissions
 * fills the grants and rationaleShown from the live system state before asking, and handleResult
 * fills the grants and needsRationale from the system answer afterwards. The query methods then
 * derive from those items the names to request again, the names to send to settings, and the
 * arrays passed to the handler. Each request takes a distinct code from a shared counter, and that
 * code is how a result is matched back to it.
 */
package cn.garmevio.framework2.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

public class PermissionRequest {
    public static class PermissionItem {
        public String permission;
        public boolean required;

        /**
         * Starts as PERMISSION_DENIED, so an item reads as not granted until checkPermissions or
         * handleResult sets it.
         */
        public int grantResult = PackageManager.PERMISSION_DENIED;
        /**
         * Set by handleResult from the system right after an answer.
         */
        public boolean needsRationale;
        /**
         * Set by checkPermissions before any dialog, recording whether a rationale was due before
         * asking.
         */
        public boolean rationaleShown;

        public PermissionItem() {

        }
        public PermissionItem(String permission, boolean required){
            this.permission = permission;
            this.required = required;
        }
    }

    /**
     * Fixed at construction from nextRequestCode and compared in handleResult.
     */
    public final int requestCode;
    public ArrayList<PermissionItem> items = new ArrayList<>();
    public Activity activity;
    public cn.garmevio.framework2.permission.PermissionHandler callback;
    public boolean strict;// required permissions are handled apart from optional ones

    /**
     * Read by PermissionManager only for strict requests, where it decides whether denials may
     * reach the settings prompt once the required permissions are held.
     */
    public boolean allowSettings;
    public PermissionRequest(@NonNull Activity activity, boolean strict, boolean allowSettings, String[] required, String[] optional, @NonNull cn.garmevio.framework2.permission.PermissionHandler callback) {
        this.requestCode = nextRequestCode();

        this.activity = activity;
        this.strict = strict;
        this.allowSettings = allowSettings;
        // Required names are added first, so a name given in both lists stays required; nulls and
        // repeats are skipped. Example: required {CAMERA} with optional {CAMERA, RECORD_AUDIO}
        // gives CAMERA as required, then RECORD_AUDIO as optional.
        if(required != null) {
            for (String permission : required) {
                if (permission != null) {
                    if (!contains(this.items, permission)) {
                        this.items.add(new PermissionItem(permission, true));
                    }
                }
            }
        }

        if(optional != null) {
            for (String permission : optional) {
                if (permission != null) {
                    if (!contains(this.items, permission)) {
                        this.items.add(new PermissionItem(permission, false));
                    }
                }
            }
        }

        this.callback = callback;
    }

    public static boolean contains(ArrayList<PermissionItem> items, String permission) {
        return findItem(items, permission) != null;
    }

    /**
     * Copies names in list order; a null list returns null and an empty list returns an empty
     * array.
     */
    public static String[] toNames(ArrayList<PermissionItem> items) {
        String[] out = null;
        if(items != null) {
            int i = 0;
            out = new String[items.size()];
            Iterator<PermissionItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                out[i] = iterator.next().permission;
                i++;
            }
        }
        return out;
    }

    /**
     * Returns the first item with an equal name, or null when name is null or not found.
     */
    public static PermissionItem findItem(ArrayList<PermissionItem> items, String name) {
        if(name != null) {
            for (PermissionItem item : items) {
                if (item.permission.equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Shared by all requests; the synchronized getter hands out 888, 889 and so on, so codes stay
     * distinct within the process.
     */
    private static int nextRequestCode = 888;
    public static synchronized int nextRequestCode() {
        return nextRequestCode++;
    }

    /**
     * False as soon as a required item lacks PERMISSION_GRANTED; with no required items it is
     * true.
     */
    public boolean allRequiredGranted() {
        boolean out = true;
        for (PermissionRequest.PermissionItem item : this.items) {
            if (item.required && item.grantResult != PackageManager.PERMISSION_GRANTED) {
                out = false;
                break;
            }
        }
        return out;
    }

    /**
     * Claims the result when the code matches, even if none of the names belong to its items.
     * Names it does not hold are ignored, and grantResults is read at the same index as
     * permissions.
     */
    public boolean handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean out = false;
        if(requestCode == this.requestCode){
            out = true;
            for(int i = 0; i < permissions.length; i++){
                PermissionRequest.PermissionItem item = PermissionRequest.findItem(this.items, permissions[i]);
                if(item != null){
                    item.grantResult = grantResults[i];
                    // Read after the answer, so it reflects the state that follows this grant or
                    // denial.
                    item.needsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, item.permission);
                }
            }
        }
        return out;
    }


    /**
     * Skips items that are granted, that have needsRationale set, that are optional when
     * onlyRequired is set, or that had rationaleShown when excludeRationale is set; the rest keep
     * their item order. Example: A is required and denied with both flags false, and B is optional
     * and denied with rationaleShown true. Then (false, true) and (true, false) both give {A}, and
     * (false, false) gives {A, B}.
     */
    public String[] filterPermissions(boolean onlyRequired, boolean excludeRationale) {
        ArrayList<PermissionRequest.PermissionItem> filtered = new ArrayList<>(10);

        for (PermissionRequest.PermissionItem item : this.items) {
            if((onlyRequired && !item.required)|| item.grantResult == PackageManager.PERMISSION_GRANTED || (excludeRationale && item.rationaleShown) || item.needsRationale) {
                continue;
            }
            filtered.add(item);
        }

        return toNames(filtered);
    }


    /**
     * Checks every item, required or optional; an empty list gives true.
     */
    public boolean allGranted() {
        boolean out = true;
        for (PermissionItem item : this.items) {
            if (item.grantResult != PackageManager.PERMISSION_GRANTED) {
                out = false;
                break;
            }
        }
        return out;
    }

    /**
     * Queries the live grant state for every item and records rationaleShown; needsRationale is
     * left as it was.
     */
    public void checkPermissions() {
        for (PermissionItem item : this.items) {
            item.grantResult = ContextCompat.checkSelfPermission(this.activity, item.permission);
            item.rationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, item.permission);
        }
    }

    public String[] getPermissionNames() {
        return toNames(this.items);
    }


    /**
     * Returns every item that is not granted, required or optional, with no rationale filtering.
     */
    public String[] getDeniedPermissions() {
        ArrayList<PermissionRequest.PermissionItem> filtered = new ArrayList<PermissionRequest.PermissionItem>(10);

        for (PermissionRequest.PermissionItem item : this.items) {
            if(item.grantResult != PackageManager.PERMISSION_GRANTED) {
                filtered.add(item);
            }
        }

        return toNames(filtered);
    }

    /**
     * Uses the same order as getPermissionNames, so index i of both arrays describes the same
     * item.
     */
    public int[] getGrantResults() {
        int[] out = new int[this.items.size()];
        int i = 0;
        for (PermissionItem item : this.items) {
            out[i] = item.grantResult;
            i++;
        }
        return out;
    }

}
