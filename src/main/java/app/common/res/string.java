/*
 * Holds seven string ids, four with the template_ prefix and three named in Chinese characters,
 * each read from R under the same name.
 */
package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class string {
    public static final int template_author_prompt = R.string.template_author_prompt;
    public static final int template_play_tip_btn = R.string.template_play_tip_btn;
    public static final int template_play_tip_content = R.string.template_play_tip_content;
    public static final int template_play_tip_title = R.string.template_play_tip_title;
    /**
     * Names are kept as the resources spell them, since each line reads R's field of that name.
     */
    public static final int 照片视频列表_使用模板 = R.string.照片视频列表_使用模板;
    public static final int 照片视频列表_退出照片视频列表 = R.string.照片视频列表_退出照片视频列表;
    public static final int 照片视频列表页 = R.string.照片视频列表页;
}
