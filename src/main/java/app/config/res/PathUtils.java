package app.config.res;

import cn.garmevio.interphoto2.R;

/**
 * The styleable resources its callers name, by their generated ids.
 */
public final class PathUtils {
    public static final int[] PressedButton = R.styleable.PressedButton;
    public static final int PressedButton_normalImg = R.styleable.PressedButton_normalImg;
    public static final int PressedButton_pressedAlpha = R.styleable.PressedButton_pressedAlpha;
    public static final int PressedButton_pressedImg = R.styleable.PressedButton_pressedImg;
}
