/*
 * Wraps Android runtime permission checks and requests for either an Activity or a support
 * Fragment. with() returns a PermissionObject that can check one permission or build a
 * PermissionRequestObject. ask() on that object drops the permissions already granted and requests
 * the rest. The host must then pass its own onRequestPermissionsResult call to the same request
 * object so the result listener fires. The listener must be set before ask(), because when nothing
 * needs asking ask() calls onAllow itself. addPermission is a separate route that hands the whole
 * request to the AndPermission library.
 */
package com.velrivex.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;

public class PermissionUtil {

    /**
     * Hands everything to AndPermission's builder; the listener gets that library's callbacks, not
     * OnPermissionResult.
     */
    public static void addPermission(Context context, String[] permissions, PermissionListener listener) {
        AndPermission.with(context)
                .permission(permissions)
                .callback(listener)
                .start();
    }


    public static PermissionObject with(Activity activity) {
        return new PermissionObject(activity);
    }

    public static PermissionObject with(Fragment fragment) {
        return new PermissionObject(fragment);
    }

    /**
     * Holds exactly one host: the constructor used leaves the other field null, and every method
     * takes the Activity path when mActivity is set and the Fragment path otherwise.
     */
    public static class PermissionObject {

        private Activity mActivity;
        private Fragment mFragment;


        PermissionObject(Activity activity) {
            mActivity = activity;
        }

        PermissionObject(Fragment frag) {
            mFragment = frag;
        }

        /**
         * For a Fragment host the check runs against fragment.getContext(), so the fragment must
         * be attached.
         */
        public boolean has(String permissionName) {
            return (mActivity != null ? ContextCompat.checkSelfPermission(mActivity, permissionName)
                    : ContextCompat.checkSelfPermission(mFragment.getContext(), permissionName))
                    == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * The single-name form wraps the name in a one-element array; nothing is requested until
         * ask() is called on the result.
         */
        public PermissionRequestObject request(String permissionName) {
            if (mActivity != null) {
                return new PermissionRequestObject(mActivity, new String[]{permissionName});
            } else {
                return new PermissionRequestObject(mFragment, new String[]{permissionName});
            }
        }

        public PermissionRequestObject request(String... permissionName) {
            if (mActivity != null) {
                return new PermissionRequestObject(mActivity, permissionName);
            } else {
                return new PermissionRequestObject(mFragment, permissionName);
            }
        }
    }

    public static class PermissionRequestObject {
        private static final String TAG = PermissionObject.class.getSimpleName();
        private Activity mActivity;
        private Fragment mFragment;
        private String[] mPermissionNames;
        /**
         * Filled with every requested permission in ask(), then narrowed by needToAsk() to those
         * not yet granted.
         */
        private ArrayList<SinglePermission> mPermissionsWeDontHave;
        /**
         * Stored by ask() and compared in onRequestPermissionsResult so that results for other
         * requests are ignored.
         */
        private int mRequestCode;
        private OnPermissionResult mOnPermissionResult;

        public PermissionRequestObject(Activity activity, String[] permissionNames) {
            mActivity = activity;
            mPermissionNames = permissionNames;
        }


        public PermissionRequestObject(Fragment fragment, String[] permissionNames) {
            mFragment = fragment;
            mPermissionNames = permissionNames;
        }

        /**
         * Rebuilds the pending list from the current names on each call. It then either sends a
         * system request for the missing permissions or, when all are granted, reports onAllow at
         * once with no dialog.
         */
        public PermissionRequestObject ask(int requestCode) {
            mRequestCode = requestCode;

            int size = mPermissionNames.length;
            mPermissionsWeDontHave = new ArrayList<>(size);
            for (String permissionName : mPermissionNames) {
                mPermissionsWeDontHave.add(new SinglePermission(permissionName));
            }

            // needToAsk() also rewrites mPermissionNames, so the request below names only the
            // missing permissions.
            if (needToAsk()) {
                Log.i(TAG, "Asking for permission");
                if (mActivity != null) {
                    ActivityCompat.requestPermissions(mActivity, mPermissionNames, mRequestCode);
                } else {
                    mFragment.requestPermissions(mPermissionNames, mRequestCode);
                }
            } else {
                Log.i(TAG, "No need to ask for permission");
                if (mOnPermissionResult != null)
                    mOnPermissionResult.onAllow();
            }

            return this;
        }

        /**
         * Works on a copy so entries can be removed while the original list is indexed. Example:
         * with CAMERA and RECORD_AUDIO requested and CAMERA granted, mPermissionNames becomes just
         * RECORD_AUDIO and the method returns true. With both granted the array is empty and it
         * returns false.
         */
        private boolean needToAsk() {
            ArrayList<SinglePermission> permissionsWeStillNeed = new ArrayList<>(mPermissionsWeDontHave);
            for (int i = 0; i < mPermissionsWeDontHave.size(); i++) {
                SinglePermission permission = mPermissionsWeDontHave.get(i);
                boolean alreadyHasPermission = (mActivity != null ?
                        ContextCompat.checkSelfPermission(mActivity, permission.getPermissionName())
                        : ContextCompat.checkSelfPermission(mFragment.getContext(), permission.getPermissionName()))
                        == PackageManager.PERMISSION_GRANTED;
                if (alreadyHasPermission) {
                    permissionsWeStillNeed.remove(permission);
                } else {
                    // Only ungranted permissions are checked for rationale; the flag is stored on
                    // the SinglePermission entry and does not change whether a request is sent.
                    boolean needRational = false;
                    if (mActivity != null) {
                        needRational = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission.getPermissionName());
                    } else {
                        needRational = mFragment.shouldShowRequestPermissionRationale(permission.getPermissionName());
                    }
                    Log.i(TAG, "needToAsk: " + needRational);
                    if (needRational) {
                        permission.setRationalNeeded(true);
                    }
                }
            }

            mPermissionsWeDontHave = permissionsWeStillNeed;
            mPermissionNames = new String[mPermissionsWeDontHave.size()];
            for (int i = 0; i < mPermissionsWeDontHave.size(); i++) {
                mPermissionNames[i] = mPermissionsWeDontHave.get(i).getPermissionName();
            }
            return (mPermissionsWeDontHave.size() != 0);
        }

        public PermissionRequestObject setOnPermissionResult(OnPermissionResult onPermissionResult) {
            mOnPermissionResult = onPermissionResult;
            return this;
        }


        /**
         * The host must call this from its own permission-result callback. onDanied fires once for
         * each denied entry, so two denials give two calls. onAllow fires only when nothing was
         * denied, which is also the case for empty arrays.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (mRequestCode == requestCode) {
                boolean isDeny = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isDeny = true;
                        if (mOnPermissionResult != null)
                            mOnPermissionResult.onDanied();
                    }
                }
                if (!isDeny)
                    if (mOnPermissionResult != null)
                        mOnPermissionResult.onAllow();
            }
        }
    }
}
