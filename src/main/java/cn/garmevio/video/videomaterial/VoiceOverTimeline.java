/*
 * Voice-over timeline over a voice-over save container; it feeds the base class's rules a gap of
 * VideoDimens.DEFAULT_DURATION and a minimum clip length of 500 ms.
 */
package cn.garmevio.video.videomaterial;

import java.util.ArrayList;

import androidx.annotation.NonNull;

import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.videoVoiceOver.VideoVoiceOverInfo;
import cn.garmevio.video.videoVoiceOver.VoiceOverSaveInfo;

/**
 * 语音之间使用 VideoDimens.DEFAULT_DURATION 作为默认时窗
 */

public class VoiceOverTimeline extends MaterialTimeline{

    public VoiceOverTimeline(@NonNull VoiceOverSaveInfo videoVoiceOverInfo, MaterialListener<VideoVoiceOverInfo> listener){
        super(videoVoiceOverInfo, listener);
    }

    @Override
    public long getMinGap() {
        return VideoDimens.DEFAULT_DURATION;
    }

    @Override
    public long getMinDuration() {
        return 500;
    }

    /** The voice-overs on the timeline, in time order. */
    public ArrayList<VideoVoiceOverInfo> getVoiceOverList() {
        ArrayList<VideoVoiceOverInfo> out = new ArrayList<>();
        // Each element is cast, so the container must hold only VideoVoiceOverInfo items; the
        // result is a new list in start order.
        for (Object o : copyList()) {
            out.add((VideoVoiceOverInfo) o);
        }
        return out;
    }
}
