/*
 * Decides whether a video file is offered for playback. The name must end in .mp4 or .3gp, and the
 * first video track's MIME type, read with MediaExtractor, must be one of four accepted codecs.
 * One device model gets an extra first pass that rejects mp4v-es tracks. Files with no video
 * track, or that throw IOException while being read, are accepted.
 */
package com.elnenor.videoalbumlibs.album;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.io.IOException;

class VideoFileUtils {
    public static boolean hasVideoExtension(String filePath) {
        // Example: "a.MP4" yields ext "MP4" and true, while "clip." (dot at the end) and "clip"
        // (no dot) both give false. The path must not be null.
        int pos = filePath.lastIndexOf('.');
        if (pos >= 0 && pos + 1 < filePath.length()) {
            String ext = filePath.substring(pos + 1);
            return "mp4".equalsIgnoreCase(ext) || "3gp".equalsIgnoreCase(ext);
        }
        return false;
    }

    public static boolean isPlayableVideo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!hasVideoExtension(filePath)) { // 仅支持这2个后缀
            return false;
        }
        boolean isOppoA57 = "OPPO A57".equalsIgnoreCase(DeviceInfoMonitor.getModel());
        if(isOppoA57) { // oppo a57 不支持 mp4v-es
            MediaExtractor mediaExtractor = null;
            try {
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(filePath);
                int trackCount = mediaExtractor.getTrackCount();

                // Only the first track whose MIME starts with video/ is inspected; the break stops
                // there even when that track is accepted.
                for(int i = 0; i < trackCount; ++i) {
                    MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                    String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        if(mime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_MPEG4)) {
                            return false;
                        }
                        break;
                    }
                }

            } catch (IOException e) {
                // On this device, an unreadable file is only logged, and control still reaches the
                // general check below.
                e.printStackTrace();
            } finally {
                // Released in finally, so the extractor is also freed on the early return.
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
            }
        }

        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(filePath);
            int trackCount = mediaExtractor.getTrackCount();

            for(int i = 0; i < trackCount; ++i) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if ("video/mp4v-es".equalsIgnoreCase(mime)) {
                        return true;
                    } else if ("video/3gpp".equalsIgnoreCase(mime)) { // h263
                        return true;
                    } else if("video/avc".equalsIgnoreCase(mime)) { // avc
                        return true;
                    } else if("video/hevc".equalsIgnoreCase(mime)) { // hevc
                        return true;
                    }
                    return false;
                }
            }
            // A file with no video track at all, such as an audio-only file, still counts as
            // playable.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        }
        // Reached only when opening or reading the file threw IOException, and such files are
        // accepted.
        return true;
    }
}
