/*
 * One video page: a TextureView for playback, with a thumbnail, a play icon and a corner mask
 * stacked over it, driving its own player. A shared PlaybackController decides whether a prepared
 * player starts by itself. That happens only when the controller's index equals this item's
 * position and the controller is enabled. Start and pause callbacks set that enabled flag, so a
 * pause on any item stops later items from starting by themselves. The surface is given to the
 * player when the texture becomes available and is detached and released when it is destroyed.
 * Progress callbacks are posted to the UI thread to hide the thumbnail and pass the progress on.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.res3.DrawableIds;

import com.elnenor.videologlibs.album2.playback.PlaybackController;
import com.elnenor.videologlibs.album2.view.VideoSeek.VideoSeekView;
import com.elnenor.videologlibs.player.MediaSource;
import com.elnenor.videologlibs.player.PlayerCallback;
import com.elnenor.videologlibs.player.VideoPlayer2;
import com.bumptech.glide.Glide;

@SuppressLint("ViewConstructor")
public class VideoItemView extends FrameLayout {

    /**
     * Added in this order: texture, thumbnail, play icon, mask; each later view draws on top of
     * the earlier ones.
     */
    private TextureView textureView;
    private ImageView thumbView;
    private ImageView coverIcon;
    private MaskView progressMask;

    private VideoSeekView seekListener;

    /**
     * Written in the player callbacks and read by the tap handler to choose between pause and
     * start.
     */
    private volatile boolean playing = false;
    /**
     * Compared with the controller's index in onPrepare.
     */
    public int position = 0;
    private PlaybackController albumState;

    private OnClickListener clickListener;
    private PlayerCallback playerListener;
    private TextureView.SurfaceTextureListener surfaceListener;
    private Surface videoSurface;

    private VideoPlayer2 player;
    private VideoProgressListener progressListener;

    public VideoItemView(@NonNull Context context, PlaybackController albumState, int position) {
        super(context);
        this.position = position;
        this.albumState = albumState;
        this.initListeners();
        // The listeners must exist before initViews attaches them. The player's callback is set
        // right after it is created, so every player event reaches playerListener.
        this.initViews();

        this.player = new VideoPlayer2();
        this.player.setCallback(this.playerListener);
    }

    private void initListeners(){
        this.playerListener = new PlayerCallback() {
            @Override
            public void onPrepare() {
                // Starts by itself only for the item the controller points at, and only while the
                // controller is enabled.
                if(albumState.getIndex() == position && albumState.isEnabled()){
                    player.start();
                }
            }

            @Override
            public void onStart() {
                // A start turns auto-start back on for items prepared later; onPause turns it off.
                albumState.setEnabled(true);
                playing = true;
                coverIcon.setVisibility(GONE);
            }

            @Override
            public void onPause() {
                albumState.setEnabled(false);
                playing = false;
                coverIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onProgress(int current, int duration, float progress) {
                // Posted so the view changes run on the UI thread; the thumbnail is hidden once
                // progress is reported.
                post(new Runnable() {
                    @Override
                    public void run() {
                        thumbView.setVisibility(GONE);
                        if(progressListener != null) progressListener.onProgress(progress);
                    }
                });
            }

            @Override
            public void onError() {

            }
        };

        this.surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new Surface is made for each texture and released in
                // onSurfaceTextureDestroyed.
                videoSurface = new Surface(surface);
                player.setSurface(videoSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                player.detachSurface();
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };

        this.clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the playing flag, which only the start and pause callbacks change.
                if(playing) player.pause();
                else player.start();
            }
        };
    }

    private void initViews(){
        this.setOnClickListener(this.clickListener);
        //视频播放
        this.textureView = new TextureView(this.getContext());
        this.textureView.setSurfaceTextureListener(this.surfaceListener);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.textureView, lp);
        //封面图
        this.thumbView = new ImageView(this.getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.thumbView, lp);
        //播放ICON
        this.coverIcon = new ImageView(this.getContext());
        this.coverIcon.setImageResource(DrawableIds.ic_vlog_list_play);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        this.addView(this.coverIcon, lp);
        //遮罩
        this.progressMask = new MaskView(this.getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added last so it draws over everything; only its four corners outside the rounded hole
        // stay dark.
        this.addView(this.progressMask, lp);
    }

    public void prepare(){
        this.player.suspend();
    }

    public void seekTo(float progress){
        this.player.seekToRatio(progress);
    }

    public void stop(){
        this.player.resume();
    }

    public void setVolume(float volume){
        this.player.queueSeekRatio(volume);
    }

    public void play(){
        this.player.start();
    }

    public void release() {
        this.player.release();
        if (this.textureView != null) {
            // Removes the surface listener so a later texture destroy no longer reaches the
            // released player.
            this.textureView.setSurfaceTextureListener(null);
            this.textureView = null;
        }
    }

    /**
     * Needs setVideoSeek to have been called, because seekListener is used here. Shows the
     * thumbnail and play icon again and marks the item as not playing.
     */
    public void reset(){
        this.player.rewind();
        this.thumbView.setVisibility(VISIBLE);
        this.coverIcon.setVisibility(VISIBLE);
        this.seekListener.setProgress(0);
        this.playing = false;
    }

    public void detach(){
        this.player.pauseIfPlaying();
    }

    public void setListen(VideoProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The same url feeds both the player and the Glide thumbnail load.
     */
    public void setMedia(String url){
        MediaSource source = new MediaSource();
        source.path = url;
        this.player.setDataSource(source);
        Glide.with(this.getContext()).load(url).into(this.thumbView);
    }

    public void setVideoSeek(VideoSeekView videoSeek) {
        this.seekListener = videoSeek;
    }

    public interface VideoProgressListener {
        void onProgress(float progress);
    }
}
