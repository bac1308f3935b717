package lib.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes {
    public static final int preview_save_success = R.string.preview_save_success;
    public static final int 照片视频编辑_退出照片视频编辑 = R.string.照片视频编辑_退出照片视频编辑;
    public static final int 照片视频编辑页 = R.string.照片视频编辑页;
}
