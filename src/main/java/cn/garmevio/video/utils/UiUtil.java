/*
 * Builds Android state-list drawables and color lists that pair a normal resource or color with
 * one shown in the pressed, selected, focused or enabled state. Every method lists the specific
 * states first and the empty state set last, because Android uses the first entry whose states all
 * match, and the empty set matches any state.
 */
package cn.garmevio.video.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

public class UiUtil {

	public static StateListDrawable makeSelector(Context vContext, int resId, int pressResId) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, vContext.getResources().getDrawable(pressResId));
		bg.addState(new int[] { android.R.attr.state_selected }, vContext.getResources().getDrawable(pressResId));
		bg.addState(new int[] { android.R.attr.state_focused }, vContext.getResources().getDrawable(pressResId));
		// This entry is added last; placed earlier, it would hide the pressed, selected and
		// focused entries.
		bg.addState(new int[] {}, vContext.getResources().getDrawable(resId));
		return bg;
	}

	public static ColorStateList makeColorSelector(int normal, int pressed) {
		int[][] state = new int[4][1];
		state[0] = new int[] { android.R.attr.state_pressed };
		state[1] = new int[] { android.R.attr.state_selected };
		state[2] = new int[] { android.R.attr.state_focused };
		state[3] = new int[] {};
		// Colors line up with the state rows by index: for example, a selected view that is not
		// pressed matches row 1 and gets the pressed color.
		int[] colors = new int[] { pressed, pressed, pressed, normal };
		return new ColorStateList(state, colors);
	}

	public static StateListDrawable makeSelectedSelector(Context vComponent, int normalResId, int selectedResId) {
		StateListDrawable res = new StateListDrawable();
		res.addState(new int[] { android.R.attr.state_selected }, vComponent.getResources().getDrawable(selectedResId));
		res.addState(new int[] {}, vComponent.getResources().getDrawable(normalResId));
		return res;
	}

	public static ColorStateList makeSelectedColorSelector(int normalColor, int selectedColor) {
		int[][] state = new int[2][1];
		state[0] = new int[] { android.R.attr.state_selected };
		state[1] = new int[] {};
		int[] colors = new int[] { selectedColor, normalColor };
		return new ColorStateList(state, colors);
	}

	public static ColorStateList makeEnableDisableColorSelector(int enabledColor, int disabledColor) {
		int[][] state = new int[2][1];
		state[0] = new int[] { android.R.attr.state_enabled };
		state[1] = new int[] {};
		// Any view without state_enabled falls through to the empty row and gets disabledColor.
		int[] colors = new int[] { enabledColor, disabledColor };
		return new ColorStateList(state, colors);
	}
}
