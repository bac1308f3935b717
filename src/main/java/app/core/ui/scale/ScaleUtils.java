package app.core.ui.scale;

/**
 * Scales lengths of the 720x1280 design to the screen: heights and vertical margins by its height,
 * widths and side margins by its width.
 */
public class ScaleUtils {
    public static int heightPx(int px) {
        return app.base.ui.util.ScaleUtils.scaleY(px);
    }

    public static int marginPx(int px) {
        return app.base.ui.util.ScaleUtils.scaleY(px);
    }

    public static int offsetPx(int px) {
        return app.base.ui.util.ScaleUtils.scaleY(px);
    }

    public static int widthPx(int px) {
        return app.base.ui.util.ScaleUtils.scaleX(px);
    }

    public static int sidePx(int px) {
        return app.base.ui.util.ScaleUtils.scaleX(px);
    }
}
