/*
 * A FrameLayout that plays one video in a TextureView, with a cover image, a centred play icon and
 * a FilletView stacked above it in that order. VideoPlayer callbacks update both this view and the
 * shared PlaybackController. onStart and onPause record the playing state, and onPrepare starts
 * playback only when the controller's current position equals this view's position and the
 * controller reports playing. setMedia gives the player its source and loads the cover, and the
 * surface is handed to the player once the TextureView's texture becomes available. Tapping the
 * view switches between start and pause.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.album2.control.PlaybackController;
import com.elnenor.videologlibs.album2.view.VideoSeek.VideoSeek;
import com.elnenor.videologlibs.player.MediaSource;
import com.elnenor.videologlibs.player.PlayerCallback;
import com.elnenor.videologlibs.player.VideoPlayer;
import com.bumptech.glide.Glide;

import videolog.res.ids.DrawableIds;

/**
 * 播放器
 */
@SuppressLint("ViewConstructor")
public class Player extends FrameLayout {
    /**
     * surface
     */
    private TextureView textureView;
    /**
     * 播放器控制.
     */
    private VideoPlayer videoPlayer;
    /**
     * 播放器回调
     */
    private PlayerCallback playerCallback;
    /**
     * 是否正在播放
     */
    private volatile boolean isPlaying = false;
    /**
     * 进度控制条
     */
    private VideoSeek videoSeek;
    /**
     * 进度监听.
     */
    private ProgressListener progressListener;
    private PlaybackController playbackController;
    /**
     * Index of this player in its list, compared against PlaybackController.getCurrentPosition()
     * in onPrepare.
     */
    public int position = 0;
    /**
     * 圆脚.
     */
    private FilletView fillet;
    /**
     * 播放图标
     */
    private ImageView playIcon;
    /**
     * 封面
     */
    private ImageView coverView;
    /**
     * surface 监听
     */
    private TextureView.SurfaceTextureListener surfaceListener;
    /**
     * 点击监听
     */
    private OnClickListener clickListener;

    public Player(@NonNull Context context, PlaybackController playbackController, int position) {
        super(context);
        this.position = position;
        this.playbackController = playbackController;

        initListeners();
        initViews();

        videoPlayer = new VideoPlayer();
        videoPlayer.setCallback(playerCallback);
    }

    /**
     * 初始化监听.
     */
    private void initListeners() {
        // onProgress posts its view work to this view's message queue, while onStart and onPause
        // change views directly on the calling thread.
        playerCallback = new PlayerCallback() {
            @Override
            public void onProgress(int progress, int total, float progressRatio) {
                // The cover hides only when a progress report arrives, so it stays on screen until
                // playback actually reports advancing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏封面
                        coverView.setVisibility(GONE);
                        if (progressListener != null) progressListener.onProgress(progressRatio);
                    }
                });
            }

            @Override
            public void onStart() {
                playbackController.setPlaying(true);
                // This flag is volatile and is read by the click listener to choose between pause
                // and start.
                isPlaying = true;
                playIcon.setVisibility(GONE);
            }

            @Override
            public void onPause() {
                playbackController.setPlaying(false);
                isPlaying = false;
                playIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onPrepare() {
                // Autoplay guard: with the controller at position 2 and playing, only the Player
                // built with position 2 starts when prepared, and the others stay idle.
                if (playbackController.getCurrentPosition() == position && playbackController.isPlaying()) {
                    videoPlayer.start();
                }
            }
        };
        surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each newly available texture gets a fresh Surface wrapper. The player renders
                // into it until onSurfaceTextureDestroyed releases it.
                videoPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                videoPlayer.releaseSurface();
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the last state reported through onStart and onPause, not any
                // call made here.
                if (isPlaying) {
                    videoPlayer.pause();
                } else {
                    videoPlayer.start();
                }
            }
        };
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Later children draw above earlier ones, so the fillet overlay sits on top of the video,
        // cover and play icon.
        setOnClickListener(clickListener);
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(surfaceListener);
        LayoutParams textureViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(textureView, textureViewParams);

        coverView = new ImageView(getContext());
        FrameLayout.LayoutParams coverViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(coverView, coverViewParams);

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(DrawableIds.ic_vlog_list_play);
        LayoutParams btnNextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnNextParams.gravity = Gravity.CENTER;
        addView(playIcon, btnNextParams);

        fillet = new FilletView(getContext());
        LayoutParams fileParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(fillet, fileParams);
    }

    public void pause() {
        videoPlayer.onPause();
    }

    public void seekTo(float progress) {
        videoPlayer.seekTo(progress);
    }

    public void resume() {
        videoPlayer.onResume();
    }

    public void setVolume(float volume) {
        videoPlayer.setVolume(volume);
    }

    public void start() {
        videoPlayer.start();
    }

    public void release() {
        videoPlayer.release();
        // The listener is detached before the view reference is dropped, so later surface
        // callbacks no longer call into the released player.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
    }

    /**
     * This method dereferences videoSeek, so setVideoSeek must be called first. It restores the
     * pre-playback look: cover and icon visible, progress at 0.
     */
    public void reset() {
        videoPlayer.reset();
        coverView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoSeek.setProgress(0);
        isPlaying = false;
    }

    public void stop() {
        videoPlayer.stop();
    }

    /**
     * 设置进度监听
     */
    public void setListen(ProgressListener listen) {
        this.progressListener = listen;
    }

    /**
     * 设置播放数据
     */
    public void setMedia(String media) {
        MediaSource source = new MediaSource();
        source.path = media;
        videoPlayer.setMediaSource(source);
        // Glide is given the same path as the player, and the result fills the cover until the
        // first progress report hides it.
        Glide.with(getContext())
                .load(media)
                .into(coverView);
    }

    /**
     * 设置进度条
     */
    public void setVideoSeek(VideoSeek videoSeek) {
        this.videoSeek = videoSeek;
    }

    /**
     * Receives progressRatio from the player callback, already posted to this view's thread.
     */
    public interface ProgressListener {
        void onProgress(float f);
    }
}
