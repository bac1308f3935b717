package com.elnenor.musictemplate.setvideocover.media;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

/**
 * Reads a video's information (duration, size, ...) for the cover page; full asks for all of it,
 * not only the header. A file that can't be read gives an empty info (duration 0).
 */
public class MediaInfoReader {
    public static AVInfo getInfo(String path, boolean full) {
        AVInfo info = new AVInfo();
        AVUtils.avInfo(path, info, full);
        return info;
    }
}
