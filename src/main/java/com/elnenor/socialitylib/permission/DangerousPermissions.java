package com.elnenor.socialitylib.permission;

import android.Manifest;

/**
 * Groups of dangerous permissions asked for together.
 */
public class DangerousPermissions {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
