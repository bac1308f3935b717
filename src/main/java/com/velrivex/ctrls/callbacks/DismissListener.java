/*
 * Callback invoked, with no arguments, when something is dismissed.
 */
package com.velrivex.ctrls.callbacks;

public interface DismissListener {
    void onDismiss();
}
