package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The layout resources its callers name, by their generated ids.
 */
public final class layout {
    public static final int activity_template_list = R.layout.activity_template_list;
}
