package cn.garmevio.video.videoMusic;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.video.guide.VideoEditController;

import java.util.HashMap;

/**
 * The site of MusicSettingPage over the editor: the trim and volumes chosen on the page become the
 * editor's music settings, and Done or Back keeps them as the film's music.
 */
public class MusicSite extends BaseSite {
    private VideoEditController editor;

    public MusicSite() {
        super(0);
    }

    public MusicSite(VideoEditController editor) {
        this();
        this.editor = editor;
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new MusicSettingPage(context, this);
    }

    /**
     * Receives the clip start in milliseconds once scrolling goes idle.
     */
    void seekTo(long point) {
        editor.musicSaveInfo.mMusicStartTime = (int) point;
        if (editor.musicPlayer != null) editor.musicPlayer.seekTo((int) point);
    }

    /** The music's volume, 0 to 1. */
    void setMusicVolume(float volume) {
        editor.musicSaveInfo.mMaxVolume = volume;
        editor.musicSaveInfo.mCurVolume = volume;
        if (editor.musicPlayer != null) editor.musicPlayer.setVolume(volume, volume);
    }

    /** The clips' own sound, 0 to 1. */
    void setVideoVolume(float volume) {
        editor.musicSaveInfo.mVideoVolume = volume;
        editor.setVideoVolume(volume * 100f);
    }

    /**
     * Called with null by both Back and Done: the music as set becomes the draft's.
     */
    public void finishWithResult(HashMap<String, Object> result) {
        editor.setMusicEnabled(true);
    }

}
