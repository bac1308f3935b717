package com.velrivex.common.permission;

/**
 * One permission still to ask for, and whether the system wants a rationale shown for it first.
 */
public class SinglePermission {

    private String mPermissionName;
    private boolean mRationalNeeded = false;

    public SinglePermission(String permissionName) {
        mPermissionName = permissionName;
    }

    public String getPermissionName() {
        return mPermissionName;
    }

    public void setRationalNeeded(boolean rationalNeeded) {
        mRationalNeeded = rationalNeeded;
    }
}
