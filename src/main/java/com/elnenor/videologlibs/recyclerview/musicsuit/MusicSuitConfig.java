/*
 * Holds the sizes for the music strip, all scaled from a 720-wide design when the object is
 * constructed. MusicSuitAdapter reads them when it creates cells, and passes this object to its
 * item views.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.utils.DimensionUtils;

public class MusicSuitConfig extends LayoutConfig {

    /**
     * 条目视图宽度
     */
    public int itemWidth = 0;

    /**
     * 条目视图高度
     */
    public int itemHeight = 0;

    public int labelHeight = 0;

    public int labelPadding = 0;

    public int textWidth = 0;

    public MusicSuitConfig(Context _context) {
        // With a null context every size stays 0 and the inherited fields keep their defaults.
        if (_context != null) {
            width = DimensionUtils.scaleFromWidth720(189);
            height = DimensionUtils.scaleFromWidth720(209);
            itemWidth = DimensionUtils.scaleFromWidth720(176);
            itemHeight = DimensionUtils.scaleFromWidth720(176);
            labelHeight = DimensionUtils.scaleFromWidth720(67);
            labelPadding = DimensionUtils.scaleFromWidth720(33);
            // Text is allowed the full item width.
            textWidth = itemWidth;
            dividerSize = DimensionUtils.scaleFromWidth720(16);
            // The default offset is half the screen width, taken from ScreenUtils2's static value.
            defaultOffset = ScreenUtils2.screenWidth / 2;
            paddingLeft = DimensionUtils.scaleFromWidth720(28);
            paddingRight = DimensionUtils.scaleFromWidth720(28);
        }
    }

    /**
     * Converts dp to px and truncates the result; for example, 10dp at density 2.0 gives 20.
     */
    public int dipToPx(DisplayMetrics dm, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, dm);
    }

    @Override
    public void apply() {
    }

}
