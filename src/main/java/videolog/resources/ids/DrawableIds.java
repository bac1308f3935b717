/*
 * Each constant holds the id that the app's generated R class gives the drawable of the same name,
 * read when this class is first used, so renaming or deleting that drawable stops this file from
 * compiling instead of failing at run time.
 */
package videolog.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    /**
     * Reads the same R field as vlog.res.table.DrawableIds.ic_cam_back, so both constants hold one
     * and the same id.
     */
    public static final int ic_cam_back = R.drawable.ic_cam_back;
    public static final int ic_preview_edit_back_to_home = R.drawable.ic_preview_edit_back_to_home;
    public static final int ic_preview_edit_gono = R.drawable.ic_preview_edit_gono;
    public static final int ic_preview_edit_share_douyin = R.drawable.ic_preview_edit_share_douyin;
    public static final int ic_preview_edit_share_instagram = R.drawable.ic_preview_edit_share_instagram;
    public static final int ic_preview_edit_share_sine = R.drawable.ic_preview_edit_share_sine;
    public static final int ic_preview_edit_share_weixin_circle = R.drawable.ic_preview_edit_share_weixin_circle;
    public static final int ic_preview_edit_share_weixin_firend = R.drawable.ic_preview_edit_share_weixin_firend;
}
