/*
 * Layout configuration for background tiles whose apply step does nothing, adding a helper that
 * converts dp to pixels truncated to int.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.garmevio.recycleview.LayoutConfig;

public class ItemLayoutConfig extends LayoutConfig {

    @Override
    public void apply() {

    }

    public int dpToPx(DisplayMetrics metrics, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
