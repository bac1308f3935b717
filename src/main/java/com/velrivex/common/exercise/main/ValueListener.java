/*
 * Callback that reports a changed boolean value to its listener.
 */
package com.velrivex.common.exercise.main;

public interface ValueListener {
    void onValueChanged(boolean value);
}
