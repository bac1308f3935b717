/*
 * Maps a numeric voice effect type to SoundTouch pitch settings and to a display name, and renders
 * a source audio file through SoundTouch into a new cached WAV file. applyVoiceEffect() ties these
 * together: it takes a temp path, looks up the parameters and passes both paths to
 * SoundTouch.ChangeVoiceStream.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.soundtouch.SoundTouch;
import cn.garmevio.video.utils.VideoFileCache;

/**
 * 音效处理
 */

public class VoiceEffects {
    /**
     * Fields that are not set keep Java's default value of 0.
     */
    public static class VoiceParams {
        float tempo;
        float pitch;
        float rate;
    }

    /**
     * Types 1 to 4 set only pitch, and tempo and rate stay 0. Any other type returns all three
     * values as 0.
     */
    public static VoiceParams getEffectParams(int effectType) {
        VoiceParams ret = new VoiceParams();

        switch (effectType) {
            case 1: // 男声
                ret.pitch = -2.81f;
                break;

            case 2: // 女声
                ret.pitch = 2.58f;
                break;

            case 3: // 低沉
                ret.pitch = -6.44f;
                break;

            case 4: // 机器人
                ret.pitch = 6.18f;
                break;
        }

        return ret;
    }

    public static String getTempPath() {
        return VideoFileCache.createCacheFile(4, ".wav");
    }

    /**
     * Returns the output path, not srcPath, and each call creates a new cache file.
     */
    public static String applyVoiceEffect(int effectType, String srcPath) {
        String ret = getTempPath();
        VoiceParams params = getEffectParams(effectType);

        SoundTouch.ChangeVoiceStream(
                srcPath,
                ret,
                params.tempo,
                params.pitch,
                params.rate,
                0,
                1
        );
        return ret;
    }

    /**
     * Types 1 to 4 map to their own strings. Every other value, including 0, maps to
     * video_record_original.
     */
    public static String getEffectName(Context context, int effectType) {
        int id;
        switch (effectType) {
            case 1:
                id = R.string.video_record_male;
                break;
            case 2:
                id = R.string.video_record_female;
                break;
            case 3:
                id = R.string.video_record_deep;
                break;
            case 4:
                id = R.string.video_record_robot;
                break;

            default:
                id = R.string.video_record_original;
                break;
        }
        return context.getString(id);
    }
}
