package com.velrivex.common.photopickerv2;

/**
 * What the picker may select (MIXED, IMAGE or VIDEO) and what the current selection holds (NONE,
 * PHOTO or VIDEO). IMAGE and PHOTO both mean still images.
 */
public final class PickMode {
    public static final int NONE = 0;
    public static final int PHOTO = 1;
    public static final int IMAGE = PHOTO;
    public static final int VIDEO = 2;
    public static final int MIXED = 3;

    private PickMode() {
    }
}
