package com.elnenor.videosupportlibs.d;

import android.view.Surface;

/**
 * Call initialize() before the other methods; MediaPlayerImpl creates its player and handler
 * there.
 */
public interface VideoPlayer2 {
    void initialize();

    /**
     * Set Volume value
     */
    void setVolume(float gain);

    void setListener(VideoPlayerListener listener);

    /**
     * Open the video file at the given path on the given surface.
     */
    void open(String path, Surface surface);

    /**
     * Get current playing position(ms).
     */
    long getCurrentPosition();

    void pause();

    void release();

    void reset();

    void seekTo(long pos);

    void setLooping(boolean looping);

    void start();

    /**
     * MediaPlayerImpl delivers these callbacks on the main thread.
     */
    interface VideoPlayerListener {
        void onStart();

        void onSeekComplete(VideoPlayer2 player);

        void onFinish();
    }
}
