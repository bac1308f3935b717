package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions for the music suit items.
 */
public class DisplayUtils {

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dipToPx(DisplayMetrics metrics, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics));
    }
}
