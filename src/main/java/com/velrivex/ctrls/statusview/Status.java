/*
 * Four display states for the status view; COMPLETE hides the placeholder.
 */
package com.velrivex.ctrls.statusview;

public enum Status {
    EMPTY, LOADING, ERROR, COMPLETE
}
