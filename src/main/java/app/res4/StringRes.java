package app.res4;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class StringRes {
    public static final int preview_random = R.string.preview_random;
    public static final int preview_save_loading = R.string.preview_save_loading;
    public static final int 照片视频编辑_换换效果 = R.string.照片视频编辑_换换效果;

    private StringRes() {
    }
}
