/*
 * Gives callers seven string resource ids under short names, each holding the id the build
 * generates for the resource of that name.
 */
package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes {
    public static final int preview_change_pic = R.string.preview_change_pic;
    public static final int preview_edit_text = R.string.preview_edit_text;
    public static final int preview_revice_pic = R.string.preview_revice_pic;
    public static final int preview_revise_text_title = R.string.preview_revise_text_title;
    public static final int 照片视频编辑_替换照片 = R.string.照片视频编辑_替换照片;
    public static final int 照片视频编辑_添加标题 = R.string.照片视频编辑_添加标题;
    public static final int 照片视频编辑_调整照片 = R.string.照片视频编辑_调整照片;

    /**
     * Private, so the class only holds constants and is not instantiated.
     */
    private StringRes() {
    }
}
