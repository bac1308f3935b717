package app.base.utils.ui;

import app.base.ui.util.ScaleUtils;

/**
 * Scales lengths of the 720x1280 design to the screen.
 */
public class SizeUtils {
    public static int scaleWidth(int px) {
        return ScaleUtils.scaleX(px);
    }

    public static int scaleHeight(int px) {
        return ScaleUtils.scaleY(px);
    }
}
