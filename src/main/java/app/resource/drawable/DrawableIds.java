/*
 * Lists the filter and music-suit drawables under their own names, each value being the R.drawable
 * id of that name.
 */
package app.resource.drawable;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    /**
     * The ic_filter_ group comes first, then the ic_musicsuit_ group; the two groups have no
     * values in common.
     */
    public static final int ic_filter_adjust = R.drawable.ic_filter_adjust;
    public static final int ic_filter_original_sel = R.drawable.ic_filter_original_sel;
    public static final int ic_filter_star = R.drawable.ic_filter_star;
    public static final int ic_musicsuit_lib_background = R.drawable.ic_musicsuit_lib_background;
    public static final int ic_musicsuit_lib_film = R.drawable.ic_musicsuit_lib_film;
    public static final int ic_musicsuit_lib_needle = R.drawable.ic_musicsuit_lib_needle;
    public static final int ic_musicsuit_more = R.drawable.ic_musicsuit_more;
    public static final int ic_musicsuit_more_edge = R.drawable.ic_musicsuit_more_edge;
    public static final int ic_musicsuit_random = R.drawable.ic_musicsuit_random;
}
