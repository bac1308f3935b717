/*
 * Hosts video playback: a TextureView supplying the player's output surface, a PreviewControlView
 * overlay, a tap-blocking mask and a black cover that hides the texture until the player is
 * prepared. Three listeners wire it together: the surface listener hands surfaces to the player,
 * the player callback updates the control view and forwards error and prepare events to the
 * owner's PreviewCallback, and the control listener turns taps and seeks into player calls.
 * setData loads a source and fits the texture to its ratio; onLayout refits it when the view's
 * bounds change. After release the player field is null, and the null checks here then skip the
 * player calls.
 */
package com.elnenor.videologlibs.previewedit.view.playback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.player.MediaSource;
import com.elnenor.videologlibs.player.PlayerCallback;
import com.elnenor.videologlibs.player.VideoPlayer2;
import com.elnenor.videologlibs.utils.ScreenSizeView;

/**
 * 视频预览界面
 */
public class VideoPreviewView extends FrameLayout {
    private PreviewCallback playerCallback;
    private PlayerCallback playerListener;
    private PreviewControlView.ControlListener controlListener;
    private TextureView.SurfaceTextureListener surfaceListener;

    private TextureView textureView;    // 用于播放
    private PreviewControlView controlView; // 控制面板
    private View clickMask;  // 点击拦截
    private View coverView; // 在显示之前的黑色界面
    private int viewWidth = 0,viewHeight = 0;
    private VideoPlayer2 player;
    private FrameLayout.LayoutParams textureParams;
    /**
     * Width over height of the video; starts at 2 and is replaced in setData by the source's
     * progress field.
     */
    private float aspectRatio = 2.f;

    public VideoPreviewView(@NonNull Context context) {
        super(context);
        player = new VideoPlayer2();
        initListeners();
        initViews();
    }

    private void initListeners() {
        surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each available surface texture is wrapped in a new Surface and handed to the
                // player.
                if(player!=null) player.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if(player!=null) player.detachSurface();
                // Returning true lets the TextureView release the SurfaceTexture itself after the
                // player has detached.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };
        playerListener = new PlayerCallback() {
            @Override
            public void onError() {
                if(playerCallback!=null) playerCallback.onError();
            }

            @Override
            public void onPause() {
                if(controlView!=null) controlView.setPaused();
            }

            @Override
            public void onStart() {
                if(controlView!=null) controlView.setPlaying();
            }

            @Override
            public void onPrepare() {
                // The player starts as soon as it is prepared, and the black cover is removed only
                // then, so the texture stays covered until preparation ends.
                player.start();
                if(playerCallback!=null) playerCallback.onPrepare();
                coverView.setVisibility(GONE);
            }

            @Override
            public void onProgress(int total, int current, float value) {
                // The argument order differs: the player passes total before current, the control
                // view takes current first.
                if(controlView!=null) controlView.updateTimeAndProgress(current, total, value);
            }

            @Override
            public void onSeekComplete() {
                // The player's seek completion is what clears the control view's seeking flag,
                // unblocking its play/pause and back actions.
                if(controlView!=null) controlView.endSeek();
            }
        };
        player.setCallback(playerListener);
        controlListener = new PreviewControlView.ControlListener() {

            @Override
            public void onControlsShown() {
                if(playerCallback!=null) playerCallback.onControlsShown();
            }

            @Override
            public void onPlay() {
                if(player!=null) player.start();
            }

            @Override
            public void onPause() {
                if(player!=null) player.pause();
            }

            @Override
            public void onSeekStart() {
                // Playback is paused during a drag; the control view's seeking flag keeps
                // play/pause blocked until onSeekComplete.
                if(player!=null) player.pauseIfPlaying();
            }

            @Override
            public void onSeekProgress(float value) {
                // The time label is computed from the ratio, so a duration of 60000 at ratio 0.25
                // shows 15000 as current; queueSeekRatio is used while dragging and seekToRatio on
                // release.
                if(controlView!=null && player!=null) controlView.updateTime((long) (player.getDuration() * value), player.getDuration());
                if(player!=null) player.queueSeekRatio(value);
            }

            @Override
            public void onSeekEnd(float value) {
                if(controlView!=null && player!=null) controlView.updateTime((long) (player.getDuration() * value), player.getDuration());
                if(player!=null) player.seekToRatio(value);
            }

            @Override
            public void onBackClick() {
                if(playerCallback!=null) playerCallback.onBackClick();
            }
        };
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(getContext());
        // The first texture size is 60% of the screen width and of a height from ScreenSizeView
        // minus two scaled offsets; onLayout or setData replace it once the real size is known.
        int previewHeight = (int) (ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.scaleSize(87) - ScreenUtils2.scaleSize(456));
        textureParams = new LayoutParams((int) (ScreenUtils2.screenWidth*0.6f),(int)(previewHeight*0.6f));
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView,textureParams);
        controlView = new PreviewControlView(getContext());
        controlView.setSaveControlViewListen(controlListener);
        // Children stack in add order: texture, controls, mask, then the cover on top.
        textureParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(controlView,textureParams);
        clickMask = new View(getContext());
        clickMask.setVisibility(GONE);
        // Clickable so that, when visible, it consumes taps before they reach the controls below.
        clickMask.setClickable(true);
        textureParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(clickMask,textureParams);

        // 添加黑色遮罩覆盖界面
        coverView = new View(getContext());
        coverView.setVisibility(VISIBLE);
        coverView.setBackgroundColor(Color.BLACK);
        textureParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverView,textureParams);
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        if(player!=null) player.suspend();
    }

    /**
     * 释放资源
     */
    public void release() {
        if(player!=null) player.release();
        // Nulled so later calls here skip the released player.
        player = null;
    }

    /**
     * 暂停
     */
    public void pause() {
        if(player!=null) player.resume();
    }

    /**
     * 恢复
     */
    public void resume() {
        if(player!=null) player.start();
    }

    /**
     * 隐藏控制面板
     */
    public void hideControls() {
        if(controlView!=null) controlView.hideControls();
    }

    public void showCover() {
        coverView.setVisibility(VISIBLE);
        // With the cover shown and the player reset, the next load stays hidden until onPrepare
        // removes the cover again.
        if(player!=null) player.reset();
    }


    public interface PreviewCallback {
        void onError();

        void onPrepare();

        void onControlsShown();

        void onBackClick();
    }

    public void setSavePlayerListen(PreviewCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * 监听大小变化
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        // Only refits when the bounds changed, because setLayoutParams here requests another
        // layout pass.
        if(textureView!=null && changed) {
            textureParams = (LayoutParams) textureView.getLayoutParams();
            // 视图为旋转的
            if(getRotation() == 90 || getRotation() == 270) {
                // With rotation 90 or 270 the texture turns with the view, so the same
                // width/height test applies.
                if(viewWidth/(float)viewHeight >= aspectRatio) {
                    textureParams.height = viewHeight;
                    textureParams.width = (int) (viewHeight*aspectRatio);
                }else {
                    textureParams.width = viewWidth;
                    textureParams.height = (int) (viewWidth/aspectRatio);
                }
            }else {
                // Fits inside the view: a 1000x400 view (ratio 2.5) with aspectRatio 2 keeps
                // height 400 and gets width 800; a 600x600 view gets width 600 and height 300.
                if(viewWidth/(float)viewHeight >= aspectRatio) {
                    textureParams.height = viewHeight;
                    textureParams.width = (int) (viewHeight*aspectRatio);
                }else {
                    textureParams.width = viewWidth;
                    textureParams.height = (int) (viewWidth/aspectRatio);
                }
            }
            // Centered so the unused space is split evenly on both sides.
            textureParams.gravity = Gravity.CENTER;
            textureView.setLayoutParams(textureParams);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Inverted: making this view non-clickable shows the mask, which blocks taps to the
        // controls.
        clickMask.setVisibility(clickable ? GONE : VISIBLE);
    }

    /**
     * 设置要播放的数据
     */
    public void setData(MediaSource source) {
        // Shown as paused until the player reports onStart.
        if(controlView!=null) controlView.setPaused();
        if(player!=null) player.setDataSource(source);
        applyAspectRatio(source);
    }

    private void applyAspectRatio(MediaSource source) {
        aspectRatio = source.progress;
        // Before the first layout the size is still 0, so fitting is left to onLayout, which reads
        // the aspectRatio stored here.
        if(viewWidth!=0 && viewHeight!=0) {
            textureParams = (LayoutParams) textureView.getLayoutParams();
            if(viewWidth/(float)viewHeight >= aspectRatio) {
                textureParams.height = viewHeight;
                textureParams.width = (int) (viewHeight*aspectRatio);
            }else {
                textureParams.width = viewWidth;
                textureParams.height = (int) (viewWidth/aspectRatio);
            }
            textureParams.gravity = Gravity.CENTER;
            textureView.setLayoutParams(textureParams);
        }
    }
}
