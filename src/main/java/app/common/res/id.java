/*
 * Holds seven view ids, all named with the template_list prefix, each equal to R's id of the same
 * name.
 */
package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The id resources its callers name, by their generated ids.
 */
public final class id {
    /**
     * Kept in alphabetical order; an id removed from the resources makes this line fail to
     * compile.
     */
    public static final int template_list = R.id.template_list;
    public static final int template_list_author_head = R.id.template_list_author_head;
    public static final int template_list_author_name = R.id.template_list_author_name;
    public static final int template_list_back = R.id.template_list_back;
    public static final int template_list_choose = R.id.template_list_choose;
    public static final int template_list_pause_icon = R.id.template_list_pause_icon;
    public static final int template_list_video = R.id.template_list_video;
}
