/*
 * Holds six drawable ids, each read from R under the same name, for callers that name drawables
 * through this class.
 */
package app.core.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableRes2 {
    public static final int bg_preview_edit_text_item = R.drawable.bg_preview_edit_text_item;
    public static final int ic_preview_change = R.drawable.ic_preview_change;
    public static final int ic_preview_edit_text_back = R.drawable.ic_preview_edit_text_back;
    public static final int ic_preview_edit_text_finish = R.drawable.ic_preview_edit_text_finish;
    public static final int ic_preview_revice = R.drawable.ic_preview_revice;
    public static final int ic_preview_text = R.drawable.ic_preview_text;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private DrawableRes2() {
    }
}
