package lib.camera.core;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int ic_to_delete = R.drawable.ic_to_delete;
    public static final int ic_to_record = R.drawable.ic_to_record;
}
