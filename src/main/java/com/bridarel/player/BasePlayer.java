/*
 * Wraps a native player that subclasses create, and implements the IPlayer operations by
 * delegating each one to it. The constructor builds one forwarding wrapper for each callback kind,
 * asks the subclass for the native player, and then registers those wrappers with it. The native
 * player is given only the wrappers, never the caller's listeners. When an event arrives, the
 * wrapper looks up this player through a weak reference and calls a notify method, which passes
 * the event to whatever client listener the matching field holds at that moment. Client listeners
 * are plain fields that setters can replace at any time, and release() releases the native player
 * and then nulls those fields.
 */
package com.bridarel.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.NativePlayerBase;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.bridarel.player.bean.PlayerError;
import com.bridarel.player.bean.PlayerInfo;

import java.lang.ref.WeakReference;

public abstract class BasePlayer implements IPlayer{

    /**
     * Assigned once, from the subclass factory in the constructor, and never reassigned, so every
     * delegating method after construction works on that same instance.
     */
    private NativePlayerBase nativePlayer = null;

    /**
     * Each callback kind has a pair of fields: the on...Listener field holds the caller's listener
     * from a setter, and the ...Wrapper field holds the forwarding object registered with the
     * native player; notify methods read the former at event time.
     */
    private PreparedCallback onPreparedListener;
    private PreparedCallback preparedWrapper  ;

    private InfoCallback onInfoListener ;
    private InfoCallback infoWrapper ;

    private OnErrorListener onErrorListener ;
    private OnErrorListener errorWrapper  ;

    private PlayerEventListener onCompletionListener ;
    private PlayerEventListener completionWrapper ;

    private RenderingStartCallback onRenderingStartListener;
    private RenderingStartCallback renderingStartWrapper;

    private VideoSizeCallback onVideoSizeChangedListener ;
    private VideoSizeCallback videoSizeWrapper ;

    private TrackInfoGetCallback onTrackInfoGetListener ;
    private TrackInfoGetCallback trackInfoGetWrapper  ;

    private LoadingStatusCallback onLoadingStatusListener ;
    private LoadingStatusCallback loadingWrapper  ;

    private SeekCompleteCallback onSeekCompleteListener ;
    private SeekCompleteCallback seekCompleteWrapper;

    private SubtitleCallback onSubtitleDisplayListener;
    private SubtitleCallback subtitleWrapper ;

    private SeiDataCallback onSeiDataListener;
    private SeiDataCallback seiWrapper;

    private TrackSelectRetCallback trackSelectWrapper;
    private TrackSelectRetCallback onTrackSelectRetListener;

    private SnapShotCallback onSnapShotListener;
    private SnapShotCallback snapShotWrapper ;


    private StateChangedCallback onStateChangedListener ;
    private StateChangedCallback stateChangedWrapper ;

    /**
     * Called exactly once, from the BasePlayer constructor, before the subclass's own field
     * initializers and constructor body have run, so an override must not depend on subclass
     * instance state; traceId is null when the factory's short overloads are used.
     */
    protected abstract NativePlayerBase createNativePlayer(Context context, String TraceId);

    public BasePlayer(Context context, String TraceId) {

        // The wrappers are built before the native player exists because bindListeners hands these
        // exact objects to it; each one holds only a weak reference back to this player.
        preparedWrapper = new PreparedListener(this);
        infoWrapper = new InfoListener(this);
        errorWrapper = new ErrorListener(this);
        completionWrapper = new CompletionListener(this);
        renderingStartWrapper = new RenderingStartListener(this);
        videoSizeWrapper = new VideoSizeListener(this);
        trackInfoGetWrapper = new MediaInfoListener(this);
        loadingWrapper = new LoadingListener(this);
        seekCompleteWrapper = new SeekCompleteListener(this);
        subtitleWrapper = new SubtitleListener(this);
        seiWrapper = new SeiDataListener(this);
        trackSelectWrapper = new TrackInfoListener(this);
        snapShotWrapper = new SnapShotListener(this);
        stateChangedWrapper = new StateChangedListener(this);

        // Order matters: bindListeners dereferences nativePlayer for every registration, so the
        // factory must have returned first.
        nativePlayer = createNativePlayer(context, TraceId);
        configure(context, TraceId);
        bindListeners();
    }



    @Override
    public PlayerConfig getConfig() {
        return nativePlayer.getConfig();
    }




    /**
     * Converts the SeekMode to its int value for the native seekTo; seekTo(long) calls this with
     * the inaccurate mode.
     */
    public void seekWithMode(long position, SeekMode mode) {
        nativePlayer.seekTo(position, mode.getValue());
    }

    @Override
    public void setCacheConfig(CacheConfig cacheConfig) {
        // A null argument is replaced by a fresh CacheConfig whose mEnable is false, so the native
        // player is never handed null.
        if (cacheConfig == null) {
            cacheConfig = new CacheConfig();
            cacheConfig.mEnable = false;
        }
        nativePlayer.setCacheConfig(cacheConfig);
    }

    @Override
    public void setConfig(PlayerConfig config) {
        nativePlayer.setConfig(config);
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        nativePlayer.setScaleMode(scaleMode);
    }


    /**
     * Setters only store the listener and need no re-registration, because the bound wrapper reads
     * this field each time an event arrives; a later call replaces the earlier listener, and
     * passing null stops delivery.
     */
    @Override
    public void setOnCompletionListener(PlayerEventListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(InfoCallback listener) {
        this.onInfoListener = listener;

    }

    @Override
    public void setOnLoadingStatusListener(LoadingStatusCallback listener) {
        this.onLoadingStatusListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedCallback listener) {
        this.onPreparedListener = listener;

    }

    @Override
    public void setOnRenderingStartListener(RenderingStartCallback listener) {
        this.onRenderingStartListener = listener;

    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteCallback listener) {
        this.onSeekCompleteListener = listener;
    }

    @Override
    public void setOnStateChangedListener(StateChangedCallback listener) {
        this.onStateChangedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeCallback listener) {
        this.onVideoSizeChangedListener = listener;
    }


    @Override
    public void setMute(boolean bMute) {

        nativePlayer.setMute(bMute);
    }

    @Override
    public void setAutoPlay(boolean bAutoPlay) {

        nativePlayer.setAutoPlay(bAutoPlay);
    }

    @Override
    public void setLoop(boolean bLoop) {

        nativePlayer.setLoop(bLoop);
    }

    @Override
    public void redraw() {

        nativePlayer.redraw();
    }

    @Override
    public void enableLog(boolean bEnable) {

        nativePlayer.enableLog(bEnable);
    }

    private void configure(Context context, String strTraceId) {

    }

    /**
     * Registers the wrapper for each callback kind on the native player; it runs once from the
     * constructor, after which client listeners can change freely.
     */
    private void bindListeners() {
        nativePlayer.setOnErrorListener(errorWrapper);
        nativePlayer.setOnPreparedListener(preparedWrapper);
        nativePlayer.setOnInfoListener(infoWrapper);
        nativePlayer.setOnCompletionListener(completionWrapper);
        nativePlayer.setOnRenderingStartListener(renderingStartWrapper);
        nativePlayer.setOnLoadingStatusListener(loadingWrapper);
        nativePlayer.setOnSeekCompleteListener(seekCompleteWrapper);
        nativePlayer.setOnStateChangedListener(stateChangedWrapper);

        nativePlayer.setOnSubtitleDisplayListener(subtitleWrapper);
        nativePlayer.setOnVideoSizeChangedListener(videoSizeWrapper);

        nativePlayer.setOnTrackInfoGetListener(trackInfoGetWrapper);
        nativePlayer.setOnTrackSelectRetListener(trackSelectWrapper);
        nativePlayer.setOnSeiDataListener(seiWrapper);
        nativePlayer.setOnSnapShotListener(snapShotWrapper);

    }

    /**
     * Nulls client listener fields so this player stops referencing the caller's objects; the
     * wrappers stay registered, so a later native event reaches a notify method that finds null
     * and does nothing.
     */
    private void clearListeners() {


        onCompletionListener = null;
        onErrorListener = null;
        onLoadingStatusListener = null;
        onInfoListener = null;
        onPreparedListener = null;
        onRenderingStartListener = null;
        onSeekCompleteListener = null;
        onStateChangedListener = null;

        onSubtitleDisplayListener = null;
        onTrackSelectRetListener = null;
        onTrackInfoGetListener = null;

        onVideoSizeChangedListener = null;

    }

    /**
     * Each notify method is the last hop from a wrapper: it calls the current client listener if
     * one is set, and otherwise drops the event without error.
     */
    private void notifyCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void notifyLoadingBegin() {
        if (onLoadingStatusListener != null) {
            onLoadingStatusListener.onLoadingBegin();
        }
    }

    private void notifyLoadingEnd() {
        if (onLoadingStatusListener != null) {
            onLoadingStatusListener.onLoadingEnd();
        }
    }

    private void notifyPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    private void notifySeekComplete() {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete();
        }
    }

    private void notifyLoadingProgress(int percent, float kbps) {
        if (onLoadingStatusListener != null) {
            onLoadingStatusListener.onLoadingProgress(percent, kbps);
        }
    }

    private void notifyRenderingStart() {
        if (onRenderingStartListener != null) {
            onRenderingStartListener.onRenderingStart();
        }
    }

    private void notifyVideoSizeChanged(int w, int h) {

        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(w, h);
        }
    }

    private void notifySeiData(int type, byte[] data) {
        if (onSeiDataListener != null) {
            onSeiDataListener.onSeiData(type, data);
        }
    }

    private void notifySubtitleHidden(long subtitleID) {
        if (onSubtitleDisplayListener != null) {
            onSubtitleDisplayListener.onSubtitleHidden(subtitleID);
        }
    }

    private void notifySubtitleShown(long subtitleID, String subtitleData) {
        if (onSubtitleDisplayListener != null) {
            onSubtitleDisplayListener.onSubtitleShown(subtitleID, subtitleData);
        }
    }

    private void notifySnapShot(Bitmap bitmap, int width, int height) {
        if (onSnapShotListener != null) {
            onSnapShotListener.onSnapShot(bitmap, width, height);
        }
    }

    /**
     * Media info arrives through the TrackInfoGetCallback wrapper and goes to the listener held in
     * onTrackInfoGetListener.
     */
    private void notifyMediaInfo(MediaInfo mediaInfo) {
        if (onTrackInfoGetListener != null) {
            onTrackInfoGetListener.onMediaInfo(mediaInfo);
        }
    }

    /**
     * Track info and track selection results both go to the same onTrackSelectRetListener.
     */
    private void notifyTrackInfo(TrackInfo trackInfo) {
        if (onTrackSelectRetListener != null) {
            onTrackSelectRetListener.onTrackInfo(trackInfo);
        }
    }

    private void notifyTrackSelectRet(TrackInfo trackInfo, PlayerError error) {
        if (onTrackSelectRetListener != null) {
            onTrackSelectRetListener.onTrackSelectRet(trackInfo, error);
        }
    }

    private void notifyError(PlayerError err) {
        if (onErrorListener != null) {
            onErrorListener.onError(err);
        }
    }

    private void notifyInfo(PlayerInfo playerInfo) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(playerInfo);
        }
    }


    private void notifyStateChanged(int newState) {
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(newState);
        }
    }

    /**
     * Subclasses use this to reach the native player and cast it to a more specific type for
     * operations BasePlayer does not expose.
     */
    protected NativePlayerBase getNativePlayer() {
        return nativePlayer;
    }

    private void pauseNative() {
        nativePlayer.pause();
    }

    private void startNative() {
        nativePlayer.start();
    }

    /**
     * Protected, unlike pauseNative and startNative, so subclasses can stop the native player
     * directly without the extra status call that stop() makes.
     */
    protected void stopNative() {
        nativePlayer.stop();
    }


    /**
     * 获取当前视频时长
     */
    @Override
    public long getDuration() {

        return nativePlayer.getDuration();
    }

    @Override
    public void pause() {
        pauseNative();
    }

    @Override
    public void prepare() {

        nativePlayer.prepare();
    }

    @Override
    public void release() {
        // The native player is released before the client listeners are cleared; nativePlayer is
        // not nulled, so any later call on this object still goes to the released instance.
        nativePlayer.release();
        clearListeners();
    }

    @Override
    public void reset() {
    }

    @Override
    public void seekTo(long pos) {

        // Plain seeks use SeekMode.Inaccurate; callers who need another mode call seekWithMode.
        seekWithMode(pos,SeekMode.Inaccurate);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder is not rejected: it reaches setSurface as a null surface.
        Surface surface = null;
        if (sh != null) {
            surface = sh.getSurface();
        }

        setSurface(surface);

    }

    @Override
    public void setSurface(Surface sh) {
        nativePlayer.setSurface(sh);
    }

    @Override
    public void start() {
        startNative();
    }

    @Override
    public void stop() {

        stopNative();
        // After stopping, the native player is also given a status change with two fixed
        // arguments.
        nativePlayer.onStatusChanged(5, 3);
    }


    /**
     * Every nested listener follows this pattern: a static class holds no implicit reference to
     * the outer player, and the WeakReference lets the BasePlayer be collected even while the
     * native player keeps this wrapper registered.
     */
    private static class StateChangedListener implements StateChangedCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        StateChangedListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onStateChanged(int newState) {
            // get() returns null once the player has been collected, and the event is then dropped
            // silently.
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyStateChanged(newState);
            }
        }
    }


    /**
     * Forwards each snapshot with its bitmap and dimensions unchanged.
     */
    private static class SnapShotListener implements SnapShotCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        SnapShotListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onSnapShot(Bitmap bitmap, int width, int height) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifySnapShot(bitmap, width, height);
            }
        }
    }

    /**
     * Implements TrackSelectRetCallback and sends both of its callbacks to the same client
     * listener field.
     */
    private static class TrackInfoListener implements TrackSelectRetCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        TrackInfoListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onTrackInfo(TrackInfo trackInfo) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyTrackInfo(trackInfo);
            }
        }

        @Override
        public void onTrackSelectRet(TrackInfo trackInfo, PlayerError error) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyTrackSelectRet(trackInfo, error);
            }
        }
    }


    /**
     * The SEI type and the same byte array reference are passed straight through to notifySeiData.
     */
    private static class SeiDataListener implements SeiDataCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        SeiDataListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onSeiData(int type, byte[] data) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifySeiData(type, data);
            }
        }
    }

    /**
     * Shown and hidden events both carry the subtitle id, so a listener can match a hide to the
     * earlier show.
     */
    private static class SubtitleListener implements SubtitleCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        SubtitleListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onSubtitleHidden(long subtitleId) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifySubtitleHidden(subtitleId);
            }
        }

        @Override
        public void onSubtitleShown(long subtitleId, String data) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifySubtitleShown(subtitleId, data);
            }
        }
    }

    private static class SeekCompleteListener implements SeekCompleteCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        SeekCompleteListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onSeekComplete() {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifySeekComplete();
            }
        }
    }

    /**
     * Loading begin, end and progress all go to the single loading status listener; progress
     * passes percent and kbps unchanged.
     */
    private static class LoadingListener implements LoadingStatusCallback {

        private WeakReference<BasePlayer> playerWeakReference = null;

        LoadingListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }


        @Override
        public void onLoadingBegin() {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyLoadingBegin();
            }
        }

        @Override
        public void onLoadingEnd() {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyLoadingEnd();
            }
        }

        @Override
        public void onLoadingProgress(int percent, float kbps) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyLoadingProgress(percent, kbps);
            }

        }
    }

    /**
     * Typed as TrackInfoGetCallback, and forwards media info to onTrackInfoGetListener.
     */
    private static class MediaInfoListener implements TrackInfoGetCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        MediaInfoListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onMediaInfo(MediaInfo mediaInfo) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyMediaInfo(mediaInfo);
            }

        }
    }

    /**
     * Forwards the new video width and height as ints.
     */
    private static class VideoSizeListener implements VideoSizeCallback {

        private WeakReference<BasePlayer> playerWeakReference = null;

        VideoSizeListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }


        @Override
        public void onVideoSizeChanged(int w, int h) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyVideoSizeChanged(w, h);
            }

        }
    }

    private static class RenderingStartListener implements RenderingStartCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        RenderingStartListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onRenderingStart() {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyRenderingStart();
            }
        }
    }

    /**
     * Completion carries no data; it only triggers onCompletion on the current client listener.
     */
    private static class CompletionListener implements PlayerEventListener {
        private WeakReference<BasePlayer> playerWeakReference = null;

        CompletionListener(BasePlayer player) {

            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onCompletion() {

            BasePlayer player = playerWeakReference.get();

            if (player != null) {
                player.notifyCompletion();
            }
        }
    }

    /**
     * Despite implementing OnErrorListener, this wrapper carries onError and is the one bound
     * as the error listener.
     */
    private static class ErrorListener implements OnErrorListener {
        private WeakReference<BasePlayer> playerWeakReference = null;

        ErrorListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onError(PlayerError err) {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyError(err);
            }
        }
    }

    private static class InfoListener implements InfoCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        InfoListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onInfo(PlayerInfo playerInfo) {

            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyInfo(playerInfo);
            }
        }
    }


    /**
     * Prepared carries no data and reaches the client's onPrepared only if this player is still
     * reachable.
     */
    private static class PreparedListener implements PreparedCallback {
        private WeakReference<BasePlayer> playerWeakReference = null;

        PreparedListener(BasePlayer player) {
            playerWeakReference = new WeakReference<BasePlayer>(player);
        }

        @Override
        public void onPrepared() {
            BasePlayer player = playerWeakReference.get();
            if (player != null) {
                player.notifyPrepared();
            }
        }
    }

}
