/*
 * Gives the camera code's view ids as constants equal to the app's generated R.id values of the
 * same names, so callers in this package reach those ids through one class. The class holds no
 * state and no methods; each field mirrors one id.
 */
package lib.videolog.camera;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ClipHelperViewIds {
    /**
     * Every field is the R.id entry of the same name, so a resource renamed or removed from the
     * layouts breaks compilation here first.
     */
    public static final int fl_7s_mode = R.id.fl_7s_mode;
    public static final int fl_free_mode = R.id.fl_free_mode;
    public static final int fl_section_mode = R.id.fl_section_mode;
    public static final int iv_set_delete = R.id.iv_set_delete;
    public static final int iv_set_mode = R.id.iv_set_mode;
    public static final int ll_set_mode = R.id.ll_set_mode;
    public static final int tv_duration_10 = R.id.tv_duration_10;
    public static final int tv_duration_120 = R.id.tv_duration_120;
    public static final int tv_duration_15 = R.id.tv_duration_15;
    public static final int tv_duration_180 = R.id.tv_duration_180;
    public static final int tv_duration_30 = R.id.tv_duration_30;
    public static final int tv_duration_60 = R.id.tv_duration_60;
    public static final int tv_duration_music = R.id.tv_duration_music;
    public static final int tv_section_2 = R.id.tv_section_2;
    public static final int tv_section_3 = R.id.tv_section_3;
    public static final int tv_section_4 = R.id.tv_section_4;
    public static final int tv_section_5 = R.id.tv_section_5;
    public static final int tv_section_6 = R.id.tv_section_6;
    public static final int tv_section_free = R.id.tv_section_free;
    public static final int tv_section_music = R.id.tv_section_music;
}
