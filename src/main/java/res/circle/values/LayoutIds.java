package res.circle.values;

import cn.garmevio.interphoto2.R;

/**
 * The layouts of the circle pages by name: each value is the layout resource of that name.
 */
public final class LayoutIds {
    public static final int thread_main_detailinfo_comment_layout = R.layout.thread_main_detailinfo_comment_layout;
}
