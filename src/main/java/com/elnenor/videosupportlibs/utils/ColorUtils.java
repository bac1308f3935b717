package com.elnenor.videosupportlibs.utils;

import android.content.res.ColorStateList;

/**
 * Text colours that follow a view's state.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The first colour while the view is enabled, the second while it is disabled. */
    public static ColorStateList createEnabledColorList(int enabledColor, int disabledColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{enabledColor, disabledColor});
    }
}
