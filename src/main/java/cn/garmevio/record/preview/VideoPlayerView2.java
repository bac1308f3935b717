/*
 * Video preview widget that stacks a GL view and a dimming mask and plays a media player into the
 * GL view's Surface. A small state machine (uninitialized, playing, paused, released) gates play,
 * pause, reset and release. A pending flag holds a start until the Surface arrives. setPlayRatio
 * fits a letterboxed frame of the chosen ratio into the view and stores its top-left corner in
 * normalized coordinates; the pan, zoom, animation and save-matrix calls pass that corner to
 * VideoPlayInfo. Changes to the matrices, filter or offset are pushed to the GL view and redrawn
 * by hand while paused.
 */
package cn.garmevio.record.preview;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.view.BlackMaskView;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.videosupportlibs.d.MediaPlayerImpl;
import com.elnenor.videosupportlibs.d.VideoPlayer2;

public class VideoPlayerView2 extends FrameLayout {

    /**
     * States used by the gates: resumeOrStart starts only from uninitialized and resumes only from
     * paused, and pause acts only while playing.
     */
    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_RELEASED = 4;

    private VideoPlayInfo playInfo;
    private int state = STATE_UNINITIALIZED;
    private PlayListener playListener;
    private VideoGLView glView;
    private VideoPlayer2 mediaPlayer;
    private Context context;
    /**
     * 0 means no ratio has been chosen yet; setVideoPath skips applyTransform until one is set,
     * because aspectRatio is still 0 then.
     */
    private int playRatio = 0;
    private float aspectRatio;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * 表面宽高、坐标, 由宽高比算出
     * 有可能二者之间有一个是 0
     */
    private int surfaceLeft;
    private int surfaceTop;

    /**
     * surface 左上角坐标标准化后的值
     */
    private float normalizedX;
    private float normalizedY;

    /* 黑色 mask 层 */
    private BlackMaskView maskView;
    /* 播放器相关资源准备好后异步执行 */
    private boolean pendingStart;
    /**
     * Surface from the GL view, handed to the player in startPlayer; it is used only while
     * surfaceReady is true.
     */
    private Surface surface;
    /**
     * These default to the screen size until setViewSize; setPlayRatio lays out from them, so
     * setViewSize must come before it to take effect.
     */
    private int viewWidth = ScreenUtils2.screenWidth;
    private int viewHeight = ScreenUtils2.screenHeight;
    private boolean surfaceReady = false;

    /**
     * Step callback for the VideoPlayInfo animations: it pushes the current matrices to the GL
     * view and redraws if paused.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            glView.setMatrices(playInfo.modelMatrix, playInfo.texMatrix);
            requestRenderIfPaused();
        }
    };

    private VideoGLView.SurfaceStateListener surfaceListener = new VideoGLView.SurfaceStateListener() {
        @Override
        public void onSurfaceDestroyed() {
            surfaceReady = false;
            if (state != STATE_RELEASED) reset();
        }

        @Override
        public void onSurfaceCreated(Surface s) {
            // After release, a new Surface is ignored and no start happens.
            if (state == STATE_RELEASED) return;
            surface = s;
            surfaceReady = true;
            // A play requested before the Surface existed is carried out now, and only once.
            if (pendingStart) {
                pendingStart = false;
                startPlayer();
            }
        }
    };

    private VideoPlayer2.VideoPlayerListener playbackListener = new VideoPlayer2.VideoPlayerListener() {
        @Override
        public void onStart() {
            if (playListener != null) playListener.onStart();
        }

        @Override
        public void onSeekComplete(VideoPlayer2 vp) {
            if (playListener != null) playListener.onProgress(vp.getCurrentPosition());
        }

        @Override
        public void onFinish() {
            if (playListener != null) playListener.onFinish();
        }
    };

    public VideoPlayerView2(@NonNull Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        // 视频层
        this.glView = new VideoGLView(this.context);
        this.glView.setSurfaceListener(surfaceListener);
        LayoutParams glLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.glView, glLp);

        // 播放器
        this.mediaPlayer = new MediaPlayerImpl(this.context);
        this.mediaPlayer.initialize();
        this.mediaPlayer.setListener(playbackListener);

        // 黑色 mask 层
        maskView = new BlackMaskView(this.context);
        maskView.setColor(0xFF0D0D0D);
        LayoutParams maskLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, maskLp);
    }

    /**
     * Resets the playInfo matrices for the current view and frame aspect ratios, discarding pan
     * and zoom, and pushes them to the GL view.
     */
    private void applyTransform() {
        float canvasRatio = viewWidth / (float) viewHeight;
        playInfo.reset(canvasRatio, aspectRatio);
        glView.setMatrices(playInfo.modelMatrix, playInfo.texMatrix);
    }

    public void setOnPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setVideoPath(@NonNull VideoFileInfo sourcePath) {
        // Accepted only before playback starts; later calls are ignored.
        if (state != STATE_UNINITIALIZED) return;
        playInfo = new VideoPlayInfo(sourcePath);
        if (playRatio != 0) applyTransform();
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setPlayRatio(int playRatio) {
        int surfaceWidth;
        int surfaceHeight;
        // The layout is recomputed only when the ratio changes, but the matrices are refreshed at
        // the end of every call.
        if (this.playRatio != playRatio) {
            this.playRatio = playRatio;

            float aspectRatio = VideoUtils.getRatio(playRatio);
            float canvasRatio = viewWidth / (float) viewHeight;
            // A view wider than the ratio gets bars at the sides, otherwise at top and bottom. For
            // example, a 1080×1920 view (0.5625) with ratio 1.0 takes the else branch and gives a
            // 1080×1080 frame.
            if (canvasRatio > aspectRatio) {
                // 左右有空隙
                surfaceWidth = (int) (viewHeight * aspectRatio + 0.5f);
                surfaceHeight = viewHeight;
            } else {
                // 上下有空隙
                surfaceWidth = viewWidth;
                surfaceHeight = (int) (viewWidth / aspectRatio + 0.5f);
            }
            this.aspectRatio = aspectRatio;
            this.surfaceWidth = surfaceWidth;
            this.surfaceHeight = surfaceHeight;

            // surface 左上角坐标
            surfaceLeft = (viewWidth - surfaceWidth + 1) / 2;
            surfaceTop = (viewHeight - surfaceHeight + 1) / 2;

            // The mask keeps one pair of bars: top and bottom when surfaceTop is nonzero, else
            // left and right, else none.
            if (surfaceTop != 0) {
                maskView.setBounds(0, surfaceTop, 0, surfaceTop);
            } else if (surfaceLeft != 0) {
                maskView.setBounds(surfaceLeft, 0, surfaceLeft, 0);
            } else {
                maskView.setBounds(0, 0, 0, 0);
            }

            // surface 左上角坐标转换为标准坐标
            normalizedX = (surfaceLeft - viewWidth / 2.0f) / (viewWidth / 2.0f);
            normalizedY = (viewHeight / 2.0f - surfaceTop) / (viewHeight / 2.0f);
        }

        if (playInfo != null) applyTransform();
    }

    /**
     * Needs setVideoPath first; the matrix is built from the current playInfo state and the frame
     * corner.
     */
    public float[] getSaveMatrix() {
        return playInfo.buildAspectMatrix(normalizedX, normalizedY);
    }

    public int getSurfaceWidth() { return surfaceWidth; }

    public int getSurfaceHeight() { return surfaceHeight; }

    public int getSurfaceLeft() { return surfaceLeft; }

    public int getSurfaceTop() { return surfaceTop; }

    public void setRotation(float degree, float scale, float distance) {
        playInfo.zoom(distance, normalizedX, normalizedY);
        glView.setMatrices(playInfo.modelMatrix, playInfo.texMatrix);
        requestRenderIfPaused();
    }

    public void setPan(float dx, float dy) {
        // Pixel deltas become fractions of the view; for example, a 108 px drag on a 1080 px wide
        // view passes 0.1.
        playInfo.pan(dx / viewWidth, dy / viewHeight, normalizedX, normalizedY);
        glView.setMatrices(playInfo.modelMatrix, playInfo.texMatrix);
        requestRenderIfPaused();
    }

    public void animateIn() {
        playInfo.animateCenter(normalizedX, normalizedY, updateRunnable);
    }

    public void animateOut() {
        playInfo.animateToFitScale(normalizedX, normalizedY, updateRunnable);
    }

    /**
     * Starts the player without checking state; resumeOrStart calls it only from paused.
     */
    public void resumePlayer() {
        mediaPlayer.start();
        state = STATE_PLAYING;
    }

    public void play() { resumeOrStart(); }

    /**
     * Paused resumes; uninitialized starts or defers; playing and released do nothing.
     */
    public void resumeOrStart() {
        switch (state) {
            case STATE_PAUSED:
                resumePlayer();
                return;
            case STATE_UNINITIALIZED:
                break;
            default:
                return;
        }
        // Without a video path there is nothing to open, and no pending start is kept.
        if (playInfo == null) return;
        if (surfaceReady) {
            startPlayer();
        } else {
            pendingStart = true;
        }
    }

    /**
     * Needs playInfo and a ready Surface; the file is opened on the Surface and started, after
     * which the state is playing.
     */
    private void startPlayer() {
        mediaPlayer.open(playInfo.sourceInfo.path, surface);
        mediaPlayer.start();
        state = STATE_PLAYING;
    }

    public void animateMirror(boolean mirrored) {
        float canvasRatio = viewWidth / (float) viewHeight;
        playInfo.rotate(mirrored, canvasRatio, aspectRatio, updateRunnable, null);
    }

    public void pause() {
        if (state != STATE_PLAYING) return;
        state = STATE_PAUSED;
        mediaPlayer.pause();
    }

    /**
     * The listener is cleared first so no playback callbacks arrive during teardown; the released
     * state then makes later surface callbacks skip the start and the reset.
     */
    public void release() {
        pendingStart = false;
        mediaPlayer.setListener(null);
        mediaPlayer.release();
        glView.release();
        state = STATE_RELEASED;
    }

    /**
     * Clears any deferred start and returns to uninitialized, so resumeOrStart opens the file
     * again.
     */
    public void reset() {
        pendingStart = false;
        mediaPlayer.reset();
        state = STATE_UNINITIALIZED;
    }

    public void recenter() {
        playInfo.animateResetScale(normalizedX, normalizedY, updateRunnable);
    }

    /**
     * 暂停时手动请求重绘
     */
    private void requestRenderIfPaused() {
        // While playing, each new frame already requests a render through the GL view's frame
        // listener; while paused no frames arrive, so a change would not show without this call.
        if (state == STATE_PAUSED) glView.requestRender();
    }

    public void setFilterStrength(float strength) {
        glView.setFilterStrength(strength);
        requestRenderIfPaused();
    }

    public void setFilter(FilterRes filter) {
        glView.setFilter(filter);
        requestRenderIfPaused();
    }

    public void setMirrored(boolean mirrored) {
        glView.setShiftEnabled(mirrored);
        requestRenderIfPaused();
    }

    public void setOffset(float dx, float dy) {
        glView.setOffset(dx, dy);
        requestRenderIfPaused();
    }

    public void setFrameInfo(VideoPlayInfo.FrameInfo frame) {
        playInfo.saveState(frame);
    }

    public void seekTo(long pos) {
        mediaPlayer.seekTo(pos);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** 降低背景亮度 */
    public void showDimMask() {
        maskView.setColor(0xFF1A1A1A);
        maskView.setMaskAlpha(0.6f);
    }

    /** 完全黑底 */
    public void clearMask() {
        maskView.setColor(0xFF0D0D0D);
        maskView.setMaskAlpha(1f);
    }

    public interface PlayListener {
        void onStart();
        void onProgress(long pos);
        void onFinish();
    }
}
