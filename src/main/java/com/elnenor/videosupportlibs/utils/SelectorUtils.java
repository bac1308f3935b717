/*
 * Builds colour and drawable state lists in which the selected and pressed states share one value,
 * and every other state falls back to the normal one.
 */
package com.elnenor.videosupportlibs.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Colours and pictures that switch when a view is selected or pressed.
 */
public final class SelectorUtils {

    private SelectorUtils() {
    }

    public static ColorStateList createColorSelector(int normalColor, int selectedColor) {
        // Android uses the first entry whose states match, so the empty set must stay last as the
        // catch-all. Selected or pressed gives selectedColor.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{selectedColor, selectedColor, normalColor});
    }

    public static StateListDrawable createDrawableSelector(Context context, int normalRes, int selectedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, selectedRes));
        drawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, selectedRes));
        // Added last for the same reason: an empty state set matches every state.
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, normalRes));
        return drawable;
    }
}
