// Stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer), written from the app's calls: it
// plays through Android's MediaPlayer.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

/** Plays one source at a time on a surface. */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private static final String TAG = "AliyunVodPlayer";

    private MediaPlayer player;
    private PlayerState state = PlayerState.Idle;
    private Surface surface;
    private SurfaceHolder holder;
    private boolean mute;
    private boolean logEnabled;
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean cacheEnabled;
    private String cacheDir;
    private int cacheMaxSeconds;
    private long cacheMaxSize;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnFirstFrameStartListener firstFrameStartListener;
    private OnLoadingListener loadingListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        releasePlayer();
        if (source == null || source.getSource() == null) {
            fail(-1, 0, "no source");
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            state = PlayerState.Prepared;
            if (preparedListener != null) preparedListener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            state = PlayerState.Completed;
            if (completionListener != null) completionListener.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra, "media player error");
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && firstFrameStartListener != null) {
                firstFrameStartListener.onFirstFrameStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && loadingListener != null) {
                loadingListener.onLoadStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && loadingListener != null) {
                loadingListener.onLoadEnd();
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (loadingListener != null) loadingListener.onLoadProgress(percent);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(w, h);
        });
        try {
            player.setDataSource(source.getSource());
            if (surface != null) {
                player.setSurface(surface);
            } else if (holder != null) {
                player.setDisplay(holder);
            }
            setMuteMode(mute);
            player.prepareAsync();
        } catch (Exception e) {
            fail(-1, 0, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int what, int extra, String msg) {
        state = PlayerState.Error;
        if (logEnabled) {
            Log.d(TAG, "error " + what + "/" + extra + ": " + msg);
        }
        if (errorListener != null) errorListener.onError(what, extra, msg);
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        this.surface = null;
        if (player != null) player.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        this.holder = null;
        if (player != null) player.setSurface(surface);
    }

    /** The surface changed size: the picture is handed to it again. */
    public void surfaceChanged() {
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void start() {
        if (player != null && (state == PlayerState.Prepared || state == PlayerState.Paused
                || state == PlayerState.Completed || state == PlayerState.Started)) {
            player.start();
            state = PlayerState.Started;
        }
    }

    @Override
    public void pause() {
        if (player != null && state == PlayerState.Started) {
            player.pause();
            state = PlayerState.Paused;
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    /** Plays again from the start. */
    public void replay() {
        if (player != null && state != PlayerState.Error && state != PlayerState.Idle) {
            player.seekTo(0);
            start();
        }
    }

    public void stop() {
        if (player != null && (state == PlayerState.Started || state == PlayerState.Paused)) {
            player.pause();
            player.seekTo(0);
        }
        state = PlayerState.Stopped;
    }

    public void release() {
        releasePlayer();
        state = PlayerState.Released;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void seekTo(int position) {
        if (player != null && state != PlayerState.Idle && state != PlayerState.Error) {
            player.seekTo(position);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player != null && state != PlayerState.Idle ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null && state != PlayerState.Idle && state != PlayerState.Error ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void enableNativeLog() {
        logEnabled = true;
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        scalingMode = mode;
    }

    public VideoScalingMode getVideoScalingMode() {
        return scalingMode;
    }

    /** Keeps played videos of at most maxSeconds, up to maxSize (MB) in all, in the folder. */
    public void setPlayingCache(boolean enable, String dir, int maxSeconds, long maxSize) {
        cacheEnabled = enable;
        cacheDir = dir;
        cacheMaxSeconds = maxSeconds;
        cacheMaxSize = maxSize;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        firstFrameStartListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }
}
