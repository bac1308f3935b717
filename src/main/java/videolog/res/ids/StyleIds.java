package videolog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The style resources its callers name, by their generated ids.
 */
public final class StyleIds {
    public static final int MyTheme_Dialog_Transparent_Fullscreen_1 = R.style.MyTheme_Dialog_Transparent_Fullscreen_1;
    public static final int dalogAnimation = R.style.dalogAnimation;
}
