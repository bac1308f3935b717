package com.velrivex.common.permission;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Request;

/**
 * Asks for one permission group and tells the listener whether it was granted.
 */
public class PermissionRequester {

    public static void request(Context context, String[] permissions, PermissionListener listener) {
        Request request = AndPermission.with(context).permission(permissions);
        request.callback(listener);
        request.start();
    }
}
