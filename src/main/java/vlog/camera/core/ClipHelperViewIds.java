/*
 * Each constant holds the id that the generated R class gives the view id of the same name, so a
 * view id dropped from the layouts breaks compilation here.
 */
package vlog.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ClipHelperViewIds {
    /**
     * This class shares its simple name with vlog.base.res.ClipHelperViewIds but none of its
     * fields, so importing the wrong one fails to compile rather than yielding another id.
     */
    public static final int iv_back = R.id.iv_back;
    public static final int iv_patch_camera = R.id.iv_patch_camera;
    public static final int iv_ratio_16_9 = R.id.iv_ratio_16_9;
    public static final int iv_ratio_1_1 = R.id.iv_ratio_1_1;
    public static final int iv_ratio_235_1 = R.id.iv_ratio_235_1;
    public static final int iv_ratio_3_4 = R.id.iv_ratio_3_4;
    public static final int iv_ratio_9_16 = R.id.iv_ratio_9_16;
    public static final int iv_ratio_full = R.id.iv_ratio_full;
    public static final int iv_set_basic = R.id.iv_set_basic;
    public static final int iv_set_camera_size = R.id.iv_set_camera_size;
    public static final int iv_switch_camera = R.id.iv_switch_camera;
}
