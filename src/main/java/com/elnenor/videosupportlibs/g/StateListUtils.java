/*
 * Builds color state lists and state list drawables for selected, enabled and pressed looks. Both
 * Android types pick the first entry whose state set matches the view's current states. So each
 * method lists its specific states first and ends with an empty state set, which matches any state
 * and acts as the default.
 */
package com.elnenor.videosupportlibs.g;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListUtils
{
    /**
     * 创建选中态的ColorStateList
     */
    public static ColorStateList createSelectedColorStateList(
            int normalColor, int selectedColor)
    {
        int[] statePressedSelected = {android.R.attr.state_selected};
        int[] stateNormal = {};
        // Selected views get selectedColor; every other state falls through to normalColor.
        int[][] states = {statePressedSelected, stateNormal};
        int[] colors = {selectedColor, normalColor};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }


    public static ColorStateList createEnabledColorStateList(int color, int disableColor)
    {
        int[] statePressed = {android.R.attr.state_enabled};
        int[] stateNormal = {};
        // The first color applies while the view is enabled; disableColor is the fallback for
        // disabled views.
        int[][] states = {statePressed, stateNormal};
        int[] colors = {color, disableColor};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static ColorStateList createPressedColorStateList(int colorNormal, int colorPressed)
    {
        int[] statePressed = {android.R.attr.state_pressed};
        int[] stateChecked = {android.R.attr.state_checked};
        int[] stateSelected = {android.R.attr.state_selected};
        int[] stateNormal = {};
        int[][] states = {statePressed, stateChecked, stateSelected, stateNormal};
        // Pressed, checked and selected all map to colorPressed; a view in none of these states
        // gets colorNormal.
        int[] colors = {colorPressed, colorPressed, colorPressed, colorNormal};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static StateListDrawable createPressedStateDrawable(Context context, int normalResId, int pressedResId)
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        int[] stateActivated = {android.R.attr.state_pressed};
        int[] stateSelected = {android.R.attr.state_selected};
        int[] stateFocused = {android.R.attr.state_focused};
        int[] stateNormal = {};
        // Pressed, selected and focused each get a drawable loaded separately from pressedResId.
        // The array named stateActivated holds state_pressed.
        stateDrawable.addState(stateActivated, context.getResources().getDrawable(pressedResId));
        stateDrawable.addState(stateSelected, context.getResources().getDrawable(pressedResId));
        stateDrawable.addState(stateFocused, context.getResources().getDrawable(pressedResId));
        // Added last because an empty state set matches everything and would otherwise hide the
        // states after it.
        stateDrawable.addState(stateNormal, context.getResources().getDrawable(normalResId));
        return stateDrawable;
    }

    public static StateListDrawable createSelectedStateDrawable(Context context, int normalResId, int selectedResId)
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        int[] stateSelected = {android.R.attr.state_selected};
        int[] stateNormal = {};
        stateDrawable.addState(stateSelected, context.getResources().getDrawable(selectedResId));
        stateDrawable.addState(stateNormal, context.getResources().getDrawable(normalResId));
        return stateDrawable;
    }

    public static StateListDrawable createSelectedStateDrawableFromDrawables(Context context, Drawable normalResId, Drawable selectedResId)
    {
        StateListDrawable stateDrawable = new StateListDrawable();
        int[] stateSelected = {android.R.attr.state_selected};
        int[] stateNormal = {};
        // Both parameters are Drawables despite their names and are used as given. Selected is
        // added before the default so it can match first.
        stateDrawable.addState(stateSelected, selectedResId);
        stateDrawable.addState(stateNormal, normalResId);
        return stateDrawable;
    }
}
