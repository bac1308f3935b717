/*
 * Holds eight view ids under the names they carry in R.
 */
package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class ViewIds {
    /**
     * Each value is read from R, so it matches whatever id the build generates for that name.
     */
    public static final int ic_back = R.id.ic_back;
    public static final int id_background = R.id.id_background;
    public static final int id_filter = R.id.id_filter;
    public static final int rl_top_bar = R.id.rl_top_bar;
    public static final int root_view = R.id.root_view;
    public static final int title_layout = R.id.title_layout;
    public static final int tv_title = R.id.tv_title;
    public static final int view_pager = R.id.view_pager;
}
