package cn.garmevio.video.videoMusic;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

import java.util.HashMap;

public class MusicSite extends BaseSite {
    public MusicSite() {
        super(0);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new MusicSettingPage(context, this);
    }

    /**
     * Receives the clip start in milliseconds once scrolling goes idle.
     */
    void seekTo(long point) {

    }

    void setMusicVolume(float volume) {

    }

    void setVideoVolume(float volume) {

    }

    /**
     * Called with null by both Back and Done.
     */
    public void finishWithResult(HashMap<String, Object> result) {

    }

}
