/*
 * Contract between a player view and its playback engine: media is given by setDataSource, which
 * may throw, prepared with prepareAsync, driven by start, pause, resume and seekTo, and drawn into
 * the Surface passed to setSurface. Position, duration and playing state are read back by calls,
 * while prepared, completion, error, first-frame, buffering and size events go to the Listener
 * that was set.
 */
package com.elnenor.communityplayer.myinterface;

import android.view.Surface;

/**
 * The engine under a CommunityVideoPlayerView.
 */
public interface IMediaPlayer {

    /** How the video fills its view. */
    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        void onFirstFrame();

        void onBuffering(boolean start);

        void onVideoSizeChanged(int width, int height);
    }

    void setListener(Listener listener);

    void setDataSource(String url) throws Exception;

    void prepareAsync();

    void start();

    void pause();

    void resume();

    void reset();

    void release();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void setLooping(boolean looping);

    void setMute(boolean mute);

    void setSurface(Surface surface);
}
