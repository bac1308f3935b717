// Stand-in for the AliVC player SDK (com.alivc.player), written from the app's calls: it plays
// through Android's MediaPlayer.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;

/** Plays one URL on a surface. */
public class AliVcMediaPlayer {

    private android.media.MediaPlayer player;
    private Surface surface;
    private boolean mute;
    private boolean circlePlay;
    private boolean prepared;
    private MediaPlayer.VideoScalingMode scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.MediaPlayerFrameInfoListener frameInfoListener;

    public AliVcMediaPlayer(Context context) {
    }

    /** Opens the URL and plays it once it is prepared. */
    public void prepareToPlay(String url) {
        destroy();
        player = new android.media.MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared();
            mp.start();
        });
        player.setOnCompletionListener(mp -> {
            if (completedListener != null) completedListener.onCompleted();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) errorListener.onError(what, "media player error " + extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && frameInfoListener != null) {
                frameInfoListener.onFrameInfoListener();
            }
            if (infoListener != null) infoListener.onInfo(what, extra);
            return true;
        });
        try {
            player.setDataSource(url);
            if (surface != null) player.setSurface(surface);
            player.setLooping(circlePlay);
            setMuteMode(mute);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void play() {
        if (player != null && prepared) player.start();
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) player.pause();
    }

    public void stop() {
        if (player != null && prepared) {
            player.pause();
            player.seekTo(0);
        }
    }

    public void destroy() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setSurface(surface);
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
        if (player != null) player.setLooping(circlePlay);
    }

    /**
     * In this stub the mode is only stored and nothing reads it, so the video is drawn the way
     * Android's MediaPlayer draws it on the surface. The SDK's player applies the chosen fit or
     * crop to the picture.
     */
    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode;
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }
}
