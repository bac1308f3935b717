package app.core.res4;

import cn.garmevio.interphoto2.R;

/**
 * The style resources its callers name, by their generated ids.
 */
public final class StyleRes {
    public static final int MyTheme_Dialog_Transparent_Fullscreen = R.style.MyTheme_Dialog_Transparent_Fullscreen;
    public static final int dalogAnimation = R.style.dalogAnimation;
}
