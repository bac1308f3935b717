package app.base.ui.dimen;

import app.base.ui.util.ScaleUtils;

/**
 * Scales a length of the 720-wide design to the screen width.
 */
public class DimenUtils {
    public static int getSize(int px) {
        return ScaleUtils.scaleX(px);
    }
}
