/*
 * Each constant holds the id that the generated R class gives the drawable of the same name, so a
 * renamed or removed drawable breaks compilation here.
 */
package vlog.resource.ids;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    /**
     * These five ic_camerasize_ constants read the same R fields as those of the same names in
     * vlog.camera.core.DrawableIds, so both classes hold equal ids.
     */
    public static final int ic_camerasize_16_9 = R.drawable.ic_camerasize_16_9;
    public static final int ic_camerasize_1_1 = R.drawable.ic_camerasize_1_1;
    public static final int ic_camerasize_21_9 = R.drawable.ic_camerasize_21_9;
    public static final int ic_camerasize_3_4 = R.drawable.ic_camerasize_3_4;
    public static final int ic_camerasize_9_16 = R.drawable.ic_camerasize_9_16;
    public static final int ic_preview_edit_congested = R.drawable.ic_preview_edit_congested;
    public static final int ic_preview_edit_rotate = R.drawable.ic_preview_edit_rotate;
    public static final int ic_preview_edit_show_all = R.drawable.ic_preview_edit_show_all;
}
