/*
 * Re-exports four drawable resource ids from the app's R class as public constants under this
 * package.
 */
package com.velrivex.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int album_next_button_bg = R.drawable.album_next_button_bg;
    public static final int community_preview_check_icon = R.drawable.community_preview_check_icon;
    public static final int community_preview_uncheck_icon = R.drawable.community_preview_uncheck_icon;
    public static final int mine_edit_back_icon = R.drawable.mine_edit_back_icon;

    /**
     * Private so the class serves only as a holder of constants.
     */
    private DrawableIds() {
    }
}
