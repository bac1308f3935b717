/*
 * Plays one video on a TextureView inside an inner black container, under a controller that gets
 * every state change. start registers the view with the player manager and, from idle, creates the
 * engine and adds the texture view. When that texture is ready, the video is opened and prepared,
 * and the engine's callbacks move the state through preparing, prepared, playing, first frame,
 * buffering, completed or error. A progress task reports the position every half second while the
 * view plays. Full screen moves the inner container into the activity's content view and back,
 * keeping the same SurfaceTexture so playback goes on; release tears everything down to idle.
 */
package com.elnenor.communityplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.listener.IVideoPlayerListener;
import com.elnenor.communityplayer.myinterface.IMediaPlayer;
import com.elnenor.communityplayer.util.CommunityPlayerUtils;
import com.elnenor.communityplayer.util.LogUtil;

/**
 * Video player view of the community pages: plays one URL on a TextureView, with a controller
 * laid over it that is told each change of state (STATE_* values). It can take the whole window
 * (full screen) and give it back. The manager keeps one playing player per page.
 */
public class CommunityVideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * isPlaying and pause treat STATE_FIRST_FRAME like STATE_PLAYING; the controller receives
     * these values through changeState.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /** The first frame is on screen. */
    public static final int STATE_FIRST_FRAME = 8;

    /**
     * Null until the first start from idle and null again after release; each public method checks
     * for null before using it.
     */
    protected IMediaPlayer mMediaPlayer;
    protected int mCurrentState = STATE_IDLE;
    protected BaseVideoPlayerController mController;
    protected int mCurrentPageID;
    protected VideoPlayInfo mVideoPlayInfo;

    /**
     * The inner view that holds the texture view at index 0 and the controller above it; full
     * screen moves this container, not this view.
     */
    private final FrameLayout container;
    private TextureView textureView;
    /**
     * Kept from the first time the texture becomes available until release, so a texture view that
     * is attached again can be given the same texture.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private PlayerType playerType = PlayerType.Native;
    private IMediaPlayer.VideoScalingMode scalingMode = IMediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Looping is done in onCompletion rather than by the engine, which is always set not to loop.
     */
    private boolean looping;
    private boolean mute;
    private boolean typeBanner;
    private boolean autoPlay;
    private ScreenMode screenMode = ScreenMode.Normal;
    private int videoWidth;
    private int videoHeight;
    /**
     * The container's layout params from before full screen, given back on exit.
     */
    private ViewGroup.LayoutParams normalParams;

    private IVideoPlayerListener.OnScreenModeListener screenModeListener;
    private IVideoPlayerListener.OnProgressListener progressListener;
    private IVideoPlayerListener.OnFirstFrameStartListener firstFrameStartListener;
    private IVideoPlayerListener.OnCircleStartListener circleStartListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper and posts itself every 500 ms while the view is playing. It stops by
     * itself once the state leaves PLAYING and FIRST_FRAME, for example when buffering starts, and
     * changeState starts it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && isPlaying()) {
                if (progressListener != null) {
                    progressListener.onProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public CommunityVideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CommunityVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Full screen, its way back and a turn of the screen resize the container: the texture follows.
        container.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Only a change of size counts. The fit is posted so it runs after this layout pass,
            // with the new size in place.
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                v.post(this::fitTexture);
            }
        });
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setPlayerType(PlayerType type) {
        playerType = type != null ? type : PlayerType.Native;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setPageID(int pageID) {
        mCurrentPageID = pageID;
    }

    public int getPageID() {
        return mCurrentPageID;
    }

    public void setVideoPlayInfo(VideoPlayInfo info) {
        mVideoPlayInfo = info;
        if (info != null) {
            // blackBg chooses between a black and a see-through container behind the video.
            container.setBackgroundColor(info.blackBg ? Color.BLACK : Color.TRANSPARENT);
            if (mController != null) {
                mController.loadCoverImage(info.coverUrl);
            }
        }
    }

    public VideoPlayInfo getVideoPlayInfo() {
        return mVideoPlayInfo;
    }

    public void setVideoUrl(String url) {
        // Goes through setVideoPlayInfo, so the background and cover rules apply to a bare URL
        // too.
        setVideoPlayInfo(new VideoPlayInfo(url, null, 0, 0));
    }

    public void setController(BaseVideoPlayerController controller) {
        if (mController != null) {
            container.removeView(mController);
        }
        mController = controller;
        if (controller == null) {
            return;
        }
        // Reset before it is shown, so it starts from the idle look whatever it displayed before;
        // a null controller only removes the old one.
        controller.reset();
        controller.setVideoPlayer(this);
        container.addView(controller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mVideoPlayInfo != null) {
            controller.loadCoverImage(mVideoPlayInfo.coverUrl);
        }
    }

    public BaseVideoPlayerController getController() {
        return mController;
    }

    /** Plays the video over and over; each new round tells the circle-start listener. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoScalingMode(IMediaPlayer.VideoScalingMode mode) {
        scalingMode = mode;
        // Takes effect at once only when the video size is known; otherwise fitTexture returns
        // early, and the size callback applies the mode later.
        fitTexture();
        requestLayout();
    }

    /** Mutes or unmutes; byUser tells whether the user asked for it. */
    public void setMuteMode(boolean mute, boolean byUser) {
        this.mute = mute;
        if (mMediaPlayer != null) {
            // Applied to a running engine at once; initMediaPlayer applies the stored value to a
            // new engine.
            mMediaPlayer.setMute(mute);
        }
        if (mController != null) {
            mController.onMuteModeChanged(mute, byUser);
        }
    }

    public boolean isMute() {
        return mute;
    }

    /** A banner's player loops without sound. */
    public void setTypeBanner(boolean banner) {
        typeBanner = banner;
        // Only the fields change. Looping is read at the next completion, mute reaches the engine
        // at its next initMediaPlayer, and neither reaches the controller. Turning banner mode off
        // leaves both as they are.
        if (banner) {
            looping = true;
            mute = true;
        }
    }

    public void setOnScreenModeListener(IVideoPlayerListener.OnScreenModeListener listener) {
        screenModeListener = listener;
    }

    public void setOnProgressListener(IVideoPlayerListener.OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnFirstFrameStartListener(IVideoPlayerListener.OnFirstFrameStartListener listener) {
        firstFrameStartListener = listener;
    }

    public void setOnCircleStartListener(IVideoPlayerListener.OnCircleStartListener listener) {
        circleStartListener = listener;
    }

    public void start() {
        start(false);
    }

    /**
     * Starts playback, unless the page has paused its players; auto tells a start by scrolling
     * rather than by a tap.
     */
    public void start(boolean auto) {
        LogUtil.d("start, auto: " + auto);
        CommunityVideoPlayerManager manager = CommunityVideoPlayerManager.instance();
        // The view registers as the current player before the pause check, so another playing
        // player is released even when this auto start is then skipped.
        manager.setPageID(mCurrentPageID).setCurrentVideoPlayer(this);
        Boolean paused = manager.getPauseSparseArray().get(mCurrentPageID);
        // Only automatic starts are blocked; a start by tap goes on, and a page that was never
        // suspended (no entry) counts as not paused.
        if (auto && paused != null && paused) {
            return;
        }
        trueStart();
    }

    /** Opens the video when idle, or plays on from a pause. */
    protected void trueStart() {
        // From idle nothing is prepared yet. The engine is created and the texture view added, and
        // the video opens only when onSurfaceTextureAvailable runs. Without a URL nothing happens.
        if (mCurrentState == STATE_IDLE) {
            if (mVideoPlayInfo == null || mVideoPlayInfo.videoUrl == null) {
                return;
            }
            initMediaPlayer();
            addTextureView();
        } else if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED
                || mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // Preparing, prepared and the playing states are left alone.
            restart();
        }
    }

    public void restart() {
        if (mMediaPlayer == null) {
            return;
        }
        // A pause resumes into the matching playing state. After completion or an error, the
        // engine is reset and the same URL is opened again, so playback starts over from
        // preparing.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.resume();
            changeState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.resume();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        // Only the playing states can pause. Buffering while playing becomes buffering while
        // paused, so the end of buffering lands in PAUSED.
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_FIRST_FRAME) {
            mMediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            // No state change; the native engine takes the position as int milliseconds.
            mMediaPlayer.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // 0 while there is no engine, which the controller's seek math then treats as a video of
        // zero length.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_FIRST_FRAME;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Stops playback, frees the engine and goes back to idle (full screen is left first). */
    public void release() {
        // Leaving full screen first puts the container back into this view and asks for portrait
        // before the texture view is removed.
        if (isFullScreen()) {
            exitFullScreen();
        }
        handler.removeCallbacks(progressTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (textureView != null) {
            // At this removal onSurfaceTextureDestroyed still sees a kept texture and returns
            // false, so the texture view does not free it; it is released explicitly below.
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Set directly, not through changeState, so the controller gets reset instead of a state
        // callback, and the progress task is not posted.
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
        CommunityVideoPlayerManager manager = CommunityVideoPlayerManager.instance();
        // Cleared only when this view is the manager's current player, so releasing another player
        // leaves the current one alone.
        if (manager.getCurrentVideoPlayerView() == this) {
            manager.setCurrentVideoPlayer(null);
        }
    }

    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new NativeMediaPlayer();
            mMediaPlayer.setListener(engineListener);
        }
        // The engine never loops by itself; onCompletion handles looping.
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setMute(mute);
    }

    private void addTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
        }
        // Removed and added again at index 0, so repeated starts never add it twice and the
        // controller stays on top.
        container.removeView(textureView);
        container.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Hands the video to the engine and starts preparing it. */
    protected void openMediaPlayer() {
        if (mMediaPlayer == null || mVideoPlayInfo == null) {
            return;
        }
        try {
            mMediaPlayer.setDataSource(mVideoPlayInfo.videoUrl);
            // When the texture is not ready yet, the video is opened without a surface.
            if (surface != null) {
                mMediaPlayer.setSurface(surface);
            }
            // prepareAsync returns at once, and onPrepared arrives later and starts playback. An
            // exception from the data source or from prepare puts the view in ERROR, from which
            // restart tries again.
            mMediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (Exception e) {
            LogUtil.d("open failed: " + e);
            changeState(STATE_ERROR);
        }
    }

    /**
     * Every state change except the reset in release passes here, so the controller and the
     * progress task stay in step with the state.
     */
    private void changeState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
        if (state == STATE_PLAYING || state == STATE_FIRST_FRAME) {
            // Removing before posting keeps a single progress chain when PLAYING and FIRST_FRAME
            // follow each other.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    private final IMediaPlayer.Listener engineListener = new IMediaPlayer.Listener() {
        @Override
        public void onPrepared() {
            // The controller sees PREPARED and then PLAYING straight away; FIRST_FRAME follows
            // when the engine renders its first picture.
            changeState(STATE_PREPARED);
            mMediaPlayer.start();
            changeState(STATE_PLAYING);
        }

        @Override
        public void onCompletion() {
            // A looping video seeks to 0 and plays on. The state stays as it was and no COMPLETED
            // is reported; only the circle-start listener is called.
            if (looping) {
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
                if (circleStartListener != null) {
                    circleStartListener.onCircleStart();
                }
                return;
            }
            changeState(STATE_COMPLETED);
        }

        @Override
        public void onError(int what, int extra) {
            LogUtil.d("error " + what + ", " + extra);
            // Any engine error ends in ERROR; restart, or a new start, opens the video again.
            changeState(STATE_ERROR);
        }

        @Override
        public void onFirstFrame() {
            // Also restarts the progress task through changeState.
            changeState(STATE_FIRST_FRAME);
            if (firstFrameStartListener != null) {
                firstFrameStartListener.onFirstFrameStart();
            }
        }

        @Override
        public void onBuffering(boolean start) {
            if (start) {
                // Buffering keeps the paused or the playing side. PLAYING or FIRST_FRAME becomes
                // BUFFERING_PLAYING and then PLAYING again, and PAUSED becomes BUFFERING_PAUSED
                // and then PAUSED again.
                changeState(mCurrentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else {
                changeState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Stored so fitTexture can run again when the container is resized.
            videoWidth = width;
            videoHeight = height;
            fitTexture();
            if (mController != null) {
                mController.onVideoSizeChange(width, height);
            }
        }
    };

    /** Sizes the texture to the video: inside the view, or covering it when cropping. */
    private void fitTexture() {
        // There is nothing to fit until the texture view, the video size and the container size
        // are all known.
        if (textureView == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int w = container.getWidth();
        int h = container.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = (float) w / h;
        boolean crop = scalingMode == IMediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        int tw = w;
        int th = h;
        // Fit keeps the whole video inside the view, and crop makes it cover the view. Example: a
        // 1080x1920 view and a 1920x1080 video give ratios of 0.5625 and 1.78. In fit the texture
        // becomes 1080x607, centred; in crop it becomes 3413x1920, centred and cut off at the
        // sides.
        if ((videoRatio > viewRatio) != crop) {
            th = (int) (w / videoRatio);
        } else {
            tw = (int) (h * videoRatio);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tw, th, Gravity.CENTER);
        textureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        // On the first availability the texture is kept, wrapped in a Surface, and the video is
        // opened. Later calls come after the texture view was attached again, for example by full
        // screen; they get the kept texture back, so the picture continues without reopening the
        // video.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            openMediaPlayer();
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        fitTexture();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        // Kept for the next attach (full screen moves the view between parents).
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }

    /** Whether the page starts this player by itself as it comes into view. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isNormal() {
        return screenMode == ScreenMode.Normal;
    }

    public boolean isTinyWindow() {
        return screenMode == ScreenMode.TinyScreen;
    }

    public boolean isFullScreen() {
        return screenMode == ScreenMode.FullScreen;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    /** Moves the video over the whole window of the front activity, in landscape if asked. */
    public void enterFullScreen(boolean landscape) {
        if (screenMode == ScreenMode.FullScreen) {
            return;
        }
        // Uses the front activity from CommunityPlayerUtils, or this view's own context when that
        // is an activity; without either, nothing changes.
        Activity activity = CommunityPlayerUtils.getActivity();
        if (activity == null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity == null) {
            return;
        }
        // Landscape is requested either by the caller or by the video's forceLandscape.
        if (landscape || (mVideoPlayInfo != null && mVideoPlayInfo.forceLandscape)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The container leaves this view, which stays empty in its parent, and fills the
        // activity's content view; its old params are kept for exit.
        normalParams = container.getLayoutParams();
        removeView(container);
        content.addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screenMode = ScreenMode.FullScreen;
        if (mController != null) {
            mController.onPlayModeChanged(screenMode);
        }
        if (screenModeListener != null) {
            screenModeListener.enterFullScreen();
        }
    }

    /** Puts the video back in its place; false when it was not full screen. */
    public boolean exitFullScreen() {
        if (screenMode != ScreenMode.FullScreen) {
            return false;
        }
        Activity activity = CommunityPlayerUtils.getActivity();
        if (activity == null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity != null) {
            // Exit always asks for portrait, whatever orientation was in use before.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The container is taken from whatever parent holds it now and given back to this view,
        // with its saved params or at full size when none were saved.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        addView(container, normalParams != null ? normalParams
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screenMode = ScreenMode.Normal;
        if (mController != null) {
            mController.onPlayModeChanged(screenMode);
        }
        if (screenModeListener != null) {
            screenModeListener.exitFullScreen();
        }
        return true;
    }

    /** Android's media player as the engine. */
    private static final class NativeMediaPlayer implements IMediaPlayer {
        /**
         * Wraps Android's MediaPlayer and turns its callbacks into calls on the player's listener;
         * the listener is dropped on release, so callbacks after that reach no one.
         */
        private final MediaPlayer player = new MediaPlayer();
        private Listener listener;

        NativeMediaPlayer() {
            player.setOnPreparedListener(mp -> {
                if (listener != null) listener.onPrepared();
            });
            player.setOnCompletionListener(mp -> {
                if (listener != null) listener.onCompletion();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) listener.onError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (listener == null) return false;
                // Only the first frame and the start and end of buffering are passed on; every
                // info is reported as handled while a listener is set.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    listener.onFirstFrame();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBuffering(false);
                }
                return true;
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (listener != null) listener.onVideoSizeChanged(width, height);
            });
        }

        @Override
        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void setDataSource(String url) throws Exception {
            player.setDataSource(url);
        }

        @Override
        public void prepareAsync() {
            player.prepareAsync();
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void resume() {
            // MediaPlayer.start after a pause plays on from the paused position.
            player.start();
        }

        @Override
        public void reset() {
            player.reset();
        }

        @Override
        public void release() {
            listener = null;
            player.release();
        }

        @Override
        public void seekTo(long position) {
            player.seekTo((int) position);
        }

        @Override
        public long getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return player.getDuration();
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void setLooping(boolean looping) {
            player.setLooping(looping);
        }

        @Override
        public void setMute(boolean mute) {
            // Mute sets both channels to zero volume, and playback and timing go on.
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }

        @Override
        public void setSurface(Surface surface) {
            player.setSurface(surface);
        }
    }
}
