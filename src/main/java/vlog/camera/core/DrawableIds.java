/*
 * Each constant holds the id that the generated R class gives the drawable of the same name, so
 * renaming or deleting one of these drawables breaks compilation here instead of failing at a
 * lookup.
 */
package vlog.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_back_camera = R.drawable.ic_back_camera;
    /**
     * ic_camerasize_16_9, _1_1, _21_9, _3_4 and _9_16 read the same R fields as the constants of
     * those names in vlog.resource.ids.DrawableIds, so both classes hold equal ids for those five;
     * ic_camerasize_full is found only in this class of the two.
     */
    public static final int ic_camerasize_16_9 = R.drawable.ic_camerasize_16_9;
    public static final int ic_camerasize_1_1 = R.drawable.ic_camerasize_1_1;
    public static final int ic_camerasize_21_9 = R.drawable.ic_camerasize_21_9;
    public static final int ic_camerasize_3_4 = R.drawable.ic_camerasize_3_4;
    public static final int ic_camerasize_9_16 = R.drawable.ic_camerasize_9_16;
    public static final int ic_camerasize_full = R.drawable.ic_camerasize_full;
    /**
     * The four flash drawables, auto, off, on and torch, are separate resources, each with its own
     * id.
     */
    public static final int ic_flash_auto = R.drawable.ic_flash_auto;
    public static final int ic_flash_off = R.drawable.ic_flash_off;
    public static final int ic_flash_on = R.drawable.ic_flash_on;
    public static final int ic_flash_torch = R.drawable.ic_flash_torch;
    public static final int ic_set_basic = R.drawable.ic_set_basic;
    public static final int ic_switch_camera = R.drawable.ic_switch_camera;
    /**
     * The number in each name is part of the resource name, so the constants sort as text: _10
     * comes before _2.
     */
    public static final int ic_timeing_takepic_0 = R.drawable.ic_timeing_takepic_0;
    public static final int ic_timeing_takepic_1 = R.drawable.ic_timeing_takepic_1;
    public static final int ic_timeing_takepic_10 = R.drawable.ic_timeing_takepic_10;
    public static final int ic_timeing_takepic_2 = R.drawable.ic_timeing_takepic_2;
    public static final int ic_timeing_takepic_3 = R.drawable.ic_timeing_takepic_3;
    public static final int ic_to_patch_camera = R.drawable.ic_to_patch_camera;
    /**
     * The on and off drawables are two separate resources; which one is shown is left to the code
     * that reads them.
     */
    public static final int ic_touch_takepic_off = R.drawable.ic_touch_takepic_off;
    public static final int ic_touch_takepic_on = R.drawable.ic_touch_takepic_on;
}
