package app.base.utils.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales lengths of the 720x1280 design to the screen.
 */
public class SizeUtils {
    public static int scaleWidth(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.min(dm.widthPixels, dm.heightPixels) / 720.0f + 0.5f);
    }

    public static int scaleHeight(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.max(dm.widthPixels, dm.heightPixels) / 1280.0f + 0.5f);
    }
}
