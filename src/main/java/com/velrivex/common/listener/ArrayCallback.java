/*
 * Callback that delivers a result as an array of strings.
 */
package com.velrivex.common.listener;

public interface ArrayCallback {
    void onResult(String[] value);
}
