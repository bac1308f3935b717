/*
 * Maps the smiley panel's view ids, those of its GIF page, dots, bottom bar, container and pagers,
 * each to the R.id of the same name.
 */
package app.resources.values;

import cn.garmevio.interphoto2.R;

/**
 * The view ids the smiley panels name, by their generated ids.
 */
public final class IdRes2 {
    public static final int gifsmileypage_iv1_id = R.id.gifsmileypage_iv1_id;
    public static final int gifsmileypage_rl1_id = R.id.gifsmileypage_rl1_id;
    public static final int gifsmileypage_viewpager_id = R.id.gifsmileypage_viewpager_id;
    public static final int layout_smiley_dots = R.id.layout_smiley_dots;
    public static final int smiley_bottom_bar1 = R.id.smiley_bottom_bar1;
    public static final int smiley_view_smiley_container = R.id.smiley_view_smiley_container;
    public static final int viewpager_smiley_view1 = R.id.viewpager_smiley_view1;
}
