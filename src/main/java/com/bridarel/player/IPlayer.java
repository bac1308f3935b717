package com.bridarel.player;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.bridarel.player.bean.PlayerError;
import com.bridarel.player.bean.PlayerInfo;

/**
 * A player of the app's video lists and music: controls, settings and listeners. The listeners
 * the pages hand in (On...Listener) are the callbacks the native player calls.
 */
public interface IPlayer {

    interface PreparedCallback {
        void onPrepared();
    }

    interface OnPreparedListener extends PreparedCallback {
    }

    interface OnErrorListener {
        void onError(PlayerError error);
    }

    interface InfoCallback {
        void onInfo(PlayerInfo info);
    }

    interface OnInfoListener extends InfoCallback {
    }

    /** Told when playback reaches the end. */
    interface PlayerEventListener {
        void onCompletion();
    }

    interface RenderingStartCallback {
        void onRenderingStart();
    }

    interface OnRenderingStartListener extends RenderingStartCallback {
    }

    interface LoadingStatusCallback {
        void onLoadingBegin();

        void onLoadingEnd();

        void onLoadingProgress(int percent, float kbps);
    }

    interface OnLoadingStatusListener extends LoadingStatusCallback {
    }

    interface SeekCompleteCallback {
        void onSeekComplete();
    }

    interface OnSeekCompleteListener extends SeekCompleteCallback {
    }

    /** States: 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completion, 7 error. */
    interface StateChangedCallback {
        void onStateChanged(int newState);
    }

    interface OnStateChangedListener extends StateChangedCallback {
    }

    interface VideoSizeCallback {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnVideoSizeChangedListener extends VideoSizeCallback {
    }

    interface TrackInfoGetCallback {
        void onMediaInfo(MediaInfo mediaInfo);
    }

    interface SubtitleCallback {
        void onSubtitleShown(long subtitleId, String data);

        void onSubtitleHidden(long subtitleId);
    }

    interface SeiDataCallback {
        void onSeiData(int type, byte[] data);
    }

    interface TrackSelectRetCallback {
        void onTrackInfo(TrackInfo trackInfo);

        void onTrackSelectRet(TrackInfo trackInfo, PlayerError error);
    }

    interface SnapShotCallback {
        void onSnapShot(Bitmap bitmap, int width, int height);
    }

    enum ScaleMode {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL
    }

    enum SeekMode {
        Accurate(1), Inaccurate(16);

        private final int value;

        SeekMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    void setCacheConfig(CacheConfig cacheConfig);

    void setScaleMode(ScaleMode scaleMode);

    void setOnCompletionListener(PlayerEventListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(InfoCallback listener);

    void setOnLoadingStatusListener(LoadingStatusCallback listener);

    void setOnPreparedListener(PreparedCallback listener);

    void setOnRenderingStartListener(RenderingStartCallback listener);

    void setOnSeekCompleteListener(SeekCompleteCallback listener);

    void setOnStateChangedListener(StateChangedCallback listener);

    void setOnVideoSizeChangedListener(VideoSizeCallback listener);

    void setMute(boolean mute);

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    void redraw();

    void enableLog(boolean enable);

    long getDuration();

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);
}
