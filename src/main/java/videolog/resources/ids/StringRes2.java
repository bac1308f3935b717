/*
 * Each constant holds the id that the generated R class gives the string of the same name, so a
 * renamed or removed string breaks compilation here rather than at a lookup.
 */
package videolog.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes2 {
    /**
     * Each of these holds only an int id; turning it into text needs a Context or Resources call
     * by the caller, which picks up the current locale's translation.
     */
    public static final int vlog_preview_edit_save_goto_create = R.string.vlog_preview_edit_save_goto_create;
    public static final int vlog_preview_edit_save_share_DouYin = R.string.vlog_preview_edit_save_share_DouYin;
    public static final int vlog_preview_edit_save_share_Instagram = R.string.vlog_preview_edit_save_share_Instagram;
    public static final int vlog_preview_edit_save_share_to = R.string.vlog_preview_edit_save_share_to;
    public static final int vlog_preview_edit_save_share_weibo = R.string.vlog_preview_edit_save_share_weibo;
    public static final int vlog_preview_edit_save_share_weixin_circle = R.string.vlog_preview_edit_save_share_weixin_circle;
    public static final int vlog_preview_edit_save_share_weixin_friend = R.string.vlog_preview_edit_save_share_weixin_friend;
    /**
     * vlog_preview_edit_save_tip and its _interphoto counterpart below are two separate strings
     * with two ids; choosing between them is left to the code that reads these constants.
     */
    public static final int vlog_preview_edit_save_tip = R.string.vlog_preview_edit_save_tip;
    public static final int vlog_preview_edit_save_tip_interphoto = R.string.vlog_preview_edit_save_tip_interphoto;
    public static final int vlog_preview_edit_save_title = R.string.vlog_preview_edit_save_title;
}
