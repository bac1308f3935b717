package com.elnenor.videosupportlibs.player;

import android.view.Surface;

/**
 * One video played onto a surface: init once, then reset and prepare for each source.
 */
public interface VideoPlayer {

    void init();

    void setPlayListener(PlayListener listener);

    void prepare(String path, Surface surface);

    void start();

    void pause();

    void seekTo(int timeMs);

    long getCurrentPosition();

    void setVolume(float volume);

    void setLooping(boolean looping);

    void reset();

    void release();

    interface PlayListener {
        void onPrepared(VideoPlayer videoPlayer);

        void onFinish();

        void onStart();
    }
}
