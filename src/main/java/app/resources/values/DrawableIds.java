package app.resources.values;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources the smiley panels name, by their generated ids.
 */
public final class DrawableIds {
    public static final int emoji_del_btn = R.drawable.emoji_del_btn;
    public static final int indicate_1 = R.drawable.indicate_1;
    public static final int indicate_2 = R.drawable.indicate_2;
    public static final int list_items_selecter = R.drawable.list_items_selecter;
}
