/*
 * Wraps AVUtils.avInfo so callers get a filled AVInfo when it succeeds or null when it reports
 * failure; roundEven is passed through unchanged.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.utils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

public class VideoInfoLoader {
    /**
     * 加载视频文件的视频信息，失败时返回 null
     */
    public static AVInfo loadInfo(String filePath, boolean roundEven) {
        AVInfo avInfo = new AVInfo();
        boolean result = AVUtils.avInfo(filePath, avInfo, roundEven);
        if (!result) {
            return null;
        } else {
            return avInfo;
        }
    }
}
