/*
 * Holds fourteen generated string ids as static final int constants, each taken from R.string
 * under the same name.
 */
package app.base.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class PreviewStrings {
    /**
     * A field's value is the resource id, not the text; pass it to getString or to a view's
     * setText(int) to get the words.
     */
    public static final int adjust_complete = R.string.adjust_complete;
    public static final int adjust_full_ratio = R.string.adjust_full_ratio;
    public static final int adjust_picture = R.string.adjust_picture;
    public static final int adjust_rotate_90 = R.string.adjust_rotate_90;
    public static final int adjust_small_ratio = R.string.adjust_small_ratio;
    public static final int adjust_tips = R.string.adjust_tips;
    public static final int preview_edit_text_title = R.string.preview_edit_text_title;
    public static final int preview_max_pic = R.string.preview_max_pic;
    public static final int preview_text_edit_finish = R.string.preview_text_edit_finish;
    /**
     * Java identifiers may use non-Latin letters, so these fields keep the resource names exactly
     * as they are declared.
     */
    public static final int 照片视频标题_完成标题 = R.string.照片视频标题_完成标题;
    public static final int 照片视频标题_编辑标题 = R.string.照片视频标题_编辑标题;
    public static final int 照片视频调整_完成画幅 = R.string.照片视频调整_完成画幅;
    public static final int 照片视频调整_旋转90 = R.string.照片视频调整_旋转90;
    public static final int 照片视频调整_铺满画幅 = R.string.照片视频调整_铺满画幅;
}
