package app.res;

import cn.garmevio.interphoto2.R;

/**
 * The resources of the vlog edit lists, by their generated ids.
 */
public final class AppResources {

    public static final class DrawableIds {
        public static final int ic_preview_edit_type_pic = R.drawable.ic_preview_edit_type_pic;
    }
}
