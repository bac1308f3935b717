package app.core.res4;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes {
    public static final int preview_edit_text_title = R.string.preview_edit_text_title;
    public static final int preview_text_edit_finish = R.string.preview_text_edit_finish;
}
