package app.resources.values;

import cn.garmevio.interphoto2.R;

/**
 * The layouts the smiley panels inflate, by their generated ids.
 */
public final class LayoutIds {
    public static final int view_smiley1 = R.layout.view_smiley1;
}
