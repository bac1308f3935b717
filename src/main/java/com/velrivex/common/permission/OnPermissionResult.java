package com.velrivex.common.permission;

/**
 * Outcome of a PermissionUtil request: every permission granted, or at least one refused.
 */
public interface OnPermissionResult {
    void onAllow();

    void onDanied();
}
