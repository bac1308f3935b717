package app.base.ui.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales lengths of the 720x1280 design to the screen: scaleX by its width, scaleY by its
 * height, scale by the width as well.
 */
public class ScaleUtils {
    public static int scaleX(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.min(dm.widthPixels, dm.heightPixels) / 720.0f + 0.5f);
    }

    public static int scaleY(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.max(dm.widthPixels, dm.heightPixels) / 1280.0f + 0.5f);
    }

    public static int scale(int px) {
        return scaleX(px);
    }
}
