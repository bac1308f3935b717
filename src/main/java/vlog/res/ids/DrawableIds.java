/*
 * Each constant holds the id that the generated R class gives the drawable of the same name, so
 * renaming or deleting any of these drawables breaks compilation here instead of failing when a
 * view loads it.
 */
package vlog.res.ids;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DrawableIds {
    public static final int bg_vloglist_main_bn = R.drawable.bg_vloglist_main_bn;
    /**
     * The _interphoto suffix names its own drawable with its own id, separate from the constant
     * just above; which of the pair is used is left to the code that reads them.
     */
    public static final int bg_vloglist_main_bn_interphoto = R.drawable.bg_vloglist_main_bn_interphoto;
    public static final int ic_clock = R.drawable.ic_clock;
    public static final int ic_content_share = R.drawable.ic_content_share;
    /**
     * ic_loadingfoot and ic_vlog_list_loadingfoot further down are two separate resources with two
     * ids, not aliases of one drawable.
     */
    public static final int ic_loadingfoot = R.drawable.ic_loadingfoot;
    public static final int ic_perfect = R.drawable.ic_perfect;
    public static final int ic_return = R.drawable.ic_return;
    public static final int ic_vlog_list_error = R.drawable.ic_vlog_list_error;
    public static final int ic_vlog_list_footer_complete = R.drawable.ic_vlog_list_footer_complete;
    /**
     * Another _interphoto drawable with its own id, kept beside its plain counterpart; nothing in
     * this class chooses between the two.
     */
    public static final int ic_vlog_list_footer_complete_interphoto = R.drawable.ic_vlog_list_footer_complete_interphoto;
    public static final int ic_vlog_list_import_pic = R.drawable.ic_vlog_list_import_pic;
    public static final int ic_vlog_list_loadingfoot = R.drawable.ic_vlog_list_loadingfoot;
    public static final int ic_vlog_list_progressbar = R.drawable.ic_vlog_list_progressbar;
    public static final int ic_vlog_list_take_videa = R.drawable.ic_vlog_list_take_videa;
    public static final int ic_vlog_loading_interphoto = R.drawable.ic_vlog_loading_interphoto;
    /**
     * layer_list_ and shape_ are part of the resource names; these constants still hold plain
     * drawable ids like the rest.
     */
    public static final int layer_list_themeintro_progress = R.drawable.layer_list_themeintro_progress;
    public static final int master_share_friend = R.drawable.master_share_friend;
    public static final int mgr_download_icon = R.drawable.mgr_download_icon;
    public static final int shape_gradient_blue = R.drawable.shape_gradient_blue;
    /**
     * The vlog_ic_save_pic_ drawables form one set of six, one resource each; the qq and qqzone
     * names belong to two separate drawables.
     */
    public static final int vlog_ic_save_pic_qq = R.drawable.vlog_ic_save_pic_qq;
    public static final int vlog_ic_save_pic_qqzone = R.drawable.vlog_ic_save_pic_qqzone;
    public static final int vlog_ic_save_pic_sina = R.drawable.vlog_ic_save_pic_sina;
    public static final int vlog_ic_save_pic_twitter = R.drawable.vlog_ic_save_pic_twitter;
    public static final int vlog_ic_save_pic_weixin = R.drawable.vlog_ic_save_pic_weixin;
    public static final int vlog_ic_save_pic_weixinfriend = R.drawable.vlog_ic_save_pic_weixinfriend;
    /**
     * Stands apart from the save_pic set; a separate drawable with its own id.
     */
    public static final int vlog_ic_share_close = R.drawable.vlog_ic_share_close;
}
