/*
 * Each constant holds the id that the generated R class gives the string of the same name; a
 * removed or renamed string breaks compilation here instead of at run time.
 */
package vlog.base.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    public static final int video_edit_helper_comfir = R.string.video_edit_helper_comfir;
    public static final int video_edit_helper_order = R.string.video_edit_helper_order;
    /**
     * Each _desc string is its own resource with its own id, separate from the title string it
     * follows.
     */
    public static final int video_edit_helper_order_desc = R.string.video_edit_helper_order_desc;
    public static final int video_edit_helper_random = R.string.video_edit_helper_random;
    public static final int video_edit_helper_random_desc = R.string.video_edit_helper_random_desc;
}
