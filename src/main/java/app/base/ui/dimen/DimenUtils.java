package app.base.ui.dimen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales a length of the 720-wide design to the screen width.
 */
public class DimenUtils {
    public static int getSize(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (px * Math.min(dm.widthPixels, dm.heightPixels) / 720.0f + 0.5f);
    }
}
