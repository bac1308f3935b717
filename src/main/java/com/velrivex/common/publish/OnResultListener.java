/*
 * Receives a result as a string array plus a type, a tag and an original flag.
 */
package com.velrivex.common.publish;

public interface OnResultListener {
    void onResult(String[] arr, int type, String tag1, boolean isOriginal);
}
