package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The sizes of the community screens: each value is the dimension resource of that name.
 */
public final class ResDimen {
    public static final int custom_nickname_width = R.dimen.custom_nickname_width;
    public static final int custom_titlebar_height = R.dimen.custom_titlebar_height;
    public static final int name_size = R.dimen.name_size;
    public static final int thread_comment_line = R.dimen.thread_comment_line;
    public static final int time_size = R.dimen.time_size;
}
