package app.core.ui.scale;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales lengths of the 720x1280 design to the screen: heights and vertical margins by its height,
 * widths and side margins by its width.
 */
public class ScaleUtils {
    private static int byWidth(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.min(dm.widthPixels, dm.heightPixels) / 720.0f + 0.5f);
    }

    private static int byHeight(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.max(dm.widthPixels, dm.heightPixels) / 1280.0f + 0.5f);
    }

    public static int heightPx(int px) {
        return byHeight(px);
    }

    public static int marginPx(int px) {
        return byHeight(px);
    }

    public static int offsetPx(int px) {
        return byHeight(px);
    }

    public static int widthPx(int px) {
        return byWidth(px);
    }

    public static int sidePx(int px) {
        return byWidth(px);
    }
}
