/*
 * Maps dimen resource names to the ids in the app's generated R class, so mall code can read a
 * size as DimenRes2.x20 without importing R. Each field holds only an int id, and the size in
 * pixels comes from the resources at run time, for example through
 * Resources.getDimensionPixelSize.
 */
package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The dimensions of the mall by name: each value is the dimen resource of that name.
 */
public final class DimenRes2 {
    /**
     * Fields run in string order of their names, so x100 comes before x12 and y274 before y826. A
     * new name goes where that order puts it.
     */
    public static final int x1 = R.dimen.x1;
    public static final int x10 = R.dimen.x10;
    public static final int x100 = R.dimen.x100;
    public static final int x102 = R.dimen.x102;
    public static final int x110 = R.dimen.x110;
    public static final int x12 = R.dimen.x12;
    public static final int x132 = R.dimen.x132;
    public static final int x134 = R.dimen.x134;
    public static final int x14 = R.dimen.x14;
    public static final int x140 = R.dimen.x140;
    public static final int x154 = R.dimen.x154;
    public static final int x16 = R.dimen.x16;
    public static final int x160 = R.dimen.x160;
    public static final int x190 = R.dimen.x190;
    public static final int x20 = R.dimen.x20;
    public static final int x204 = R.dimen.x204;
    public static final int x224 = R.dimen.x224;
    public static final int x228 = R.dimen.x228;
    /**
     * Holds the same id as DimenRes.x24, since both read R.dimen.x24, so either class can be used
     * for this size.
     */
    public static final int x24 = R.dimen.x24;
    public static final int x28 = R.dimen.x28;
    public static final int x30 = R.dimen.x30;
    public static final int x352 = R.dimen.x352;
    public static final int x36 = R.dimen.x36;
    public static final int x40 = R.dimen.x40;
    public static final int x44 = R.dimen.x44;
    public static final int x470 = R.dimen.x470;
    public static final int x50 = R.dimen.x50;
    public static final int x720 = R.dimen.x720;
    public static final int x8 = R.dimen.x8;
    public static final int x89 = R.dimen.x89;
    public static final int x90 = R.dimen.x90;
    /**
     * The y names start here, after every x name, under the same string order.
     */
    public static final int y1 = R.dimen.y1;
    public static final int y20 = R.dimen.y20;
    public static final int y24 = R.dimen.y24;
    public static final int y274 = R.dimen.y274;
    public static final int y284 = R.dimen.y284;
    public static final int y826 = R.dimen.y826;
    public static final int y858 = R.dimen.y858;
}
