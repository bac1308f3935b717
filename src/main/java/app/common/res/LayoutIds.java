package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The layout resources its callers name, by their generated ids.
 */
public final class LayoutIds {
    public static final int activity_theme = R.layout.activity_theme;
}
