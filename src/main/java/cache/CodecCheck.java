package cache;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the codecs of the device.
 */
public class CodecCheck {
    /**
     * The first codec that handles the mime type as an encoder (or a decoder), or null.
     */
    public static MediaCodecInfo getCodecInfo(String mimeType, boolean encoder) {
        MediaCodecInfo[] infos;
        try {
            infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }
}
