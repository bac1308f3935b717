package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class drawable {
    public static final int template_list_video_bg_mask = R.drawable.template_list_video_bg_mask;
    public static final int template_list_video_bg_mask_fill = R.drawable.template_list_video_bg_mask_fill;
}
