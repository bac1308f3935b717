package videolog.lib.core;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int album_seek_bar = R.drawable.album_seek_bar;
    public static final int ic_brightness = R.drawable.ic_brightness;
    public static final int ic_focus = R.drawable.ic_focus;
    public static final int ic_metering = R.drawable.ic_metering;
}
