/*
 * Reports a boolean state change, passing both the old and new values.
 */
package com.velrivex.common.listener;

public interface BooleanStateListener {
    void onStateChanged(boolean prev, boolean current);
}
