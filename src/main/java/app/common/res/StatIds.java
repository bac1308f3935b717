package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The statistics page ids its callers name: string resources, by their generated ids.
 */
public final class StatIds {
    public static final int 照片视频编辑_保存照片视频 = R.string.照片视频编辑_保存照片视频;
    public static final int 照片视频编辑_画幅 = R.string.照片视频编辑_画幅;
}
