/*
 * Takes groups of permission name arrays and returns a Request.
 */
package com.yanzhenjie.permission.runtime.h;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.Request;

public interface a {
    Request a(@NonNull String[]... permissions);
}
