package videolog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The anim resources its callers name, by their generated ids.
 */
public final class AnimIds {
    public static final int anim_vlog_list_loading = R.anim.anim_vlog_list_loading;
}
