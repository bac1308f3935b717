// Stand-in for the Aliyun player SDK (com.aliyun.player), written from the app's calls: it plays
// through Android's MediaPlayer and reports to the app's callbacks (com.bridarel.player.IPlayer).
package com.aliyun.player.nativeclass;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.bridarel.player.IPlayer;
import com.bridarel.player.bean.InfoCode;
import com.bridarel.player.bean.PlayerError;
import com.bridarel.player.bean.PlayerInfo;

/**
 * The player engine. States reported: 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused,
 * 5 stopped, 6 completion, 7 error. While playing, the position is reported every half second as
 * InfoCode.CurrentPosition.
 */
public class NativePlayerBase {

    private static final String TAG = "NativePlayerBase";
    private static volatile int blackType = -1;

    private final Context context;
    private MediaPlayer player;
    private String url;
    private Surface surface;
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig = new CacheConfig();
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private boolean mute;
    private boolean autoPlay;
    private boolean loop;
    private boolean logEnabled;
    private int state;
    private boolean prepared;

    private IPlayer.OnErrorListener errorListener;
    private IPlayer.PreparedCallback preparedListener;
    private IPlayer.InfoCallback infoListener;
    private IPlayer.PlayerEventListener completionListener;
    private IPlayer.RenderingStartCallback renderingStartListener;
    private IPlayer.LoadingStatusCallback loadingListener;
    private IPlayer.SeekCompleteCallback seekCompleteListener;
    private IPlayer.StateChangedCallback stateChangedListener;
    private IPlayer.SubtitleCallback subtitleListener;
    private IPlayer.VideoSizeCallback videoSizeListener;
    private IPlayer.TrackInfoGetCallback trackInfoGetListener;
    private IPlayer.TrackSelectRetCallback trackSelectRetListener;
    private IPlayer.SeiDataCallback seiDataListener;
    private IPlayer.SnapShotCallback snapShotListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && state == 3) {
                if (infoListener != null) {
                    infoListener.onInfo(new PlayerInfo(InfoCode.CurrentPosition, player.getCurrentPosition(), null));
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public NativePlayerBase(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /** Device models whose hardware decoding is avoided (kept for the players made later). */
    public static void setBlackType(int type) {
        blackType = type;
    }

    public static int getBlackType() {
        return blackType;
    }

    protected void setUrl(String url) {
        this.url = url;
        onStatusChanged(1, state);
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        if (cacheConfig != null) {
            this.cacheConfig = cacheConfig;
        }
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Draws the current picture again on the surface (after it changed). */
    public void redraw() {
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** Opens the URL set last and prepares it; prepared (and auto play) are reported. */
    public void prepare() {
        releasePlayer();
        if (url == null) {
            notifyError(-1, "no data source");
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            onStatusChanged(2, state);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (autoPlay) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (loop) {
                mp.seekTo(0);
                mp.start();
                if (infoListener != null) {
                    infoListener.onInfo(new PlayerInfo(InfoCode.LoopingStart, 0, null));
                }
                return;
            }
            onStatusChanged(6, state);
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            notifyError(what, "media player error " + what + "/" + extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && renderingStartListener != null) {
                renderingStartListener.onRenderingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && loadingListener != null) {
                loadingListener.onLoadingBegin();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && loadingListener != null) {
                loadingListener.onLoadingEnd();
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (loadingListener != null) {
                loadingListener.onLoadingProgress(percent, 0f);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(width, height);
            }
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            setMute(mute);
            player.prepareAsync();
        } catch (Exception e) {
            notifyError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void start() {
        if (player == null || !prepared) {
            return;
        }
        player.start();
        onStatusChanged(3, state);
        handler.removeCallbacks(positionTask);
        handler.post(positionTask);
    }

    public void pause() {
        if (player != null && prepared && state == 3) {
            player.pause();
            onStatusChanged(4, state);
        }
    }

    public void stop() {
        if (player != null && prepared) {
            player.pause();
            player.seekTo(0);
        }
        handler.removeCallbacks(positionTask);
        onStatusChanged(5, state);
    }

    /** Seeks to the position in milliseconds; mode 1 is accurate, 16 to the nearest key frame. */
    public void seekTo(long position, int mode) {
        if (player != null && prepared) {
            if (mode == 1 && android.os.Build.VERSION.SDK_INT >= 26) {
                player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                player.seekTo((int) position);
            }
        }
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void release() {
        releasePlayer();
        onStatusChanged(0, state);
    }

    private void releasePlayer() {
        handler.removeCallbacks(positionTask);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Moves to the new state and tells the state listener when it changed. */
    public void onStatusChanged(int newState, int oldState) {
        state = newState;
        if (newState != oldState && stateChangedListener != null) {
            stateChangedListener.onStateChanged(newState);
        }
        if (logEnabled) {
            Log.d(TAG, "state " + oldState + " -> " + newState);
        }
    }

    private void notifyError(int code, String msg) {
        onStatusChanged(7, state);
        if (errorListener != null) {
            errorListener.onError(new PlayerError(code, msg));
        }
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(IPlayer.PreparedCallback listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(IPlayer.InfoCallback listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(IPlayer.PlayerEventListener listener) {
        completionListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.RenderingStartCallback listener) {
        renderingStartListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.LoadingStatusCallback listener) {
        loadingListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.SeekCompleteCallback listener) {
        seekCompleteListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.StateChangedCallback listener) {
        stateChangedListener = listener;
    }

    public void setOnSubtitleDisplayListener(IPlayer.SubtitleCallback listener) {
        subtitleListener = listener;
    }

    public void setOnVideoSizeChangedListener(IPlayer.VideoSizeCallback listener) {
        videoSizeListener = listener;
    }

    public void setOnTrackInfoGetListener(IPlayer.TrackInfoGetCallback listener) {
        trackInfoGetListener = listener;
    }

    public void setOnTrackSelectRetListener(IPlayer.TrackSelectRetCallback listener) {
        trackSelectRetListener = listener;
    }

    public void setOnSeiDataListener(IPlayer.SeiDataCallback listener) {
        seiDataListener = listener;
    }

    public void setOnSnapShotListener(IPlayer.SnapShotCallback listener) {
        snapShotListener = listener;
    }
}
