/*
 * Hosts a VideoPlayer in a black FrameLayout for the save screen, stacking a TextureView, a
 * SaveControlView, a click shield and a black cover in that drawing order. The TextureView's
 * surface goes to the player when it becomes available and is released when it is destroyed.
 * Player callbacks update the control's icons and time, and control callbacks drive pause, start
 * and the beginSeek, seekPreview, seekTo sequence. setData hands a MediaSource to the player and
 * resizes the texture to the source's aspect ratio, which onLayout applies again when the size
 * changes. The cover stays until the player reports prepared, and showCover brings it back while
 * stopping playback.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.player.MediaSource;
import com.elnenor.videologlibs.player.PlayerCallback;
import com.elnenor.videologlibs.player.VideoPlayer;
import com.elnenor.videologlibs.utils.WHView;

/**
 * 保存页面播放器控件
 *
 */

public class SavePlayer extends FrameLayout {
    //控件宽度
    private int viewWidth = 0;
    //控件高度
    private int viewHeight = 0;

    //显示视频部分
    private TextureView textureView;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Width divided by height; 2 until setData supplies the source's aspectRatio.
     */
    private float videoRatio = 2;//视频宽高比

    //控制部分
    private SaveControlView controlView;
    private SaveControlView.SaveControlViewListener controlListener;

    //播放器
    private VideoPlayer player;
    private PlayerCallback playerListener;

    //SurfaceTexture回调
    private TextureView.SurfaceTextureListener surfaceListener;

    //覆盖一个黑色View在上面
    private View cover;

    //点击按钮区域第一次点击时此View拦截
    private View clickShield;

    //向外部提供的回调
    public interface SavePlayerListener
    {
        void onError();

        void onPrepare();

        void onControlsShown();

        void onQuit();
    }

    //提供给外部的回调实例
    private SavePlayerListener listener;

    /**
     * The player is created first because initListeners registers its callback on it, and
     * listeners come before initViews, which attaches them to the views.
     */
    public SavePlayer(@NonNull Context context) {
        super(context);

        player = new VideoPlayer();

        initListeners();
        initViews();
    }

    private void initListeners() {
        surfaceListener = new TextureView.SurfaceTextureListener()
        {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (player != null) {
                    // A new Surface wraps the SurfaceTexture each time one becomes available, for
                    // example after the view is reattached.
                    player.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (player != null) {
                    player.releaseSurface();
                }
                // Returning true tells TextureView it may release the SurfaceTexture once the
                // player has let go of its surface.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };

        playerListener = new PlayerCallback() {
            @Override
            public void onPause() {
                // The player paused, so the control shows the play icon; onStart below shows the
                // pause icon.
                if (controlView != null)
                    controlView.setPlayStatus();
            }

            @Override
            public void onStart() {
                if (controlView != null)
                    controlView.setPauseStatus();
            }

            @Override
            public void onPrepare() {
                // Playback starts as soon as preparation finishes, and the black cover is removed
                // only at this point.
                player.start();

                if (listener != null)
                    listener.onPrepare();

                cover.setVisibility(GONE);
            }

            @Override
            public void onError() {
                if (listener != null)
                    listener.onError();
            }

            @Override
            public void onProgress(int duration, int position, float progress) {
                // The argument order differs: the player reports duration first, while the control
                // takes position first.
                if (controlView != null)
                    controlView.setProgressTime(position, duration, progress);
            }

            @Override
            public void onSeekComplete() {
                // Clears the control's seeking flag, which re-enables play/pause and quit after a
                // drag.
                if (controlView != null)
                    controlView.resetSeeking();
            }
        };

        player.setPlayerCallback(playerListener);

        controlListener = new SaveControlView.SaveControlViewListener() {
            @Override
            public void onControlsShown() {
                if (listener != null) {
                    listener.onControlsShown();
                }
            }

            @Override
            public void onPause() {
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public void onPlay() {
                if (player != null) {
                    player.start();
                }
            }

            @Override
            public void onSeekStart() {
                if (player != null) {
                    // A drag calls beginSeek once, then seekPreview on down and on each move, then
                    // seekTo on release; onSeekComplete afterwards clears seeking.
                    player.beginSeek();
                }
            }

            @Override
            public void onSeeking(float progress) {
                if (controlView != null) {
                    // The label follows the drag fraction directly instead of waiting for player
                    // progress: a duration of 60000 and progress 0.25 show position 15000.
                    if (player != null)
                        controlView.setProgressTime((long) (player.getDuration() * progress), player.getDuration());
                }

                if (player != null) {
                    player.seekPreview(progress);
                }
            }

            @Override
            public void onSeekEnd(float progress) {
                if (controlView != null) {
                    if (player != null)
                        controlView.setProgressTime((long) (player.getDuration() * progress), player.getDuration());
                }

                // The final seekTo uses the release fraction; the seek bar itself keeps the last
                // touched x.
                if (player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onQuit() {
                if (listener != null) {
                    listener.onQuit();
                }
            }
        };
    }

    private void initViews() {
        setBackgroundColor(0xff000000);

        textureView = new TextureView(getContext());
        // Initial size only: the height is the view height minus two scaled margins, and both
        // sides are cut to 60%; onLayout and applyVideoRatio replace this size.
        int height = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scaleSize(87) - ScreenUtils.scaleSize(456));
        layoutParams = new FrameLayout.LayoutParams((int)(ScreenUtils.ScreenWidth * 0.6f), (int)(height * 0.6f));
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, layoutParams);

        controlView = new SaveControlView(getContext());
        controlView.setSaveControlViewListen(controlListener);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(controlView, layoutParams);

        clickShield = new View(getContext());
        clickShield.setVisibility(GONE);
        // Clickable and drawn over the controls, so while visible it swallows taps before they
        // reach SaveControlView; setClickable toggles it.
        clickShield.setClickable(true);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(clickShield, layoutParams);

        cover = new View(getContext());
        cover.setVisibility(VISIBLE);
        cover.setBackgroundColor(0xff000000);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added last so it draws over every other child; it stays opaque black until onPrepare
        // hides it.
        addView(cover, layoutParams);
    }

    //开启播放器
    public void play() {
        if (player != null) {
            player.play();
        }
    }

    //退出时释放掉Player
    public void release() {
        if (player != null) {
            player.release();
        }
        // Nulling the player turns the null-guarded methods into no-ops from then on.
        player = null;
    }

    //重置播放器
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    //隐藏UI
    public void hideControls() {
        if (controlView != null)
            controlView.hideControls();
    }

    //显示黑屏部分
    public void showCover() {
        // The cover is shown before the player stops, so the stopped frame is hidden.
        cover.setVisibility(VISIBLE);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * onLayout是为了适配不同宽高比的视频
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left;
        viewHeight = bottom - top;

        // The texture is resized only when the bounds changed; ratio changes at an unchanged size
        // go through applyVideoRatio.
        if (textureView != null && changed) {
            layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            // At 90 or 270 degrees of rotation, the same width over height test applies.
            if (getRotation() == 90 || getRotation() == 270) {
                if ((float) viewWidth / viewHeight >= videoRatio) {
                    layoutParams.height = viewHeight;
                    layoutParams.width = (int) (viewHeight * videoRatio);
                } else {
                    layoutParams.width = viewWidth;
                    layoutParams.height = (int) (viewWidth / videoRatio);
                }
                layoutParams.gravity = Gravity.CENTER;
                textureView.setLayoutParams(layoutParams);

            } else {
                // Fits the video inside the view: with videoRatio 2, a 1080x720 view (ratio 1.5)
                // takes the else branch and gets 1080x540, while a 1080x400 view (ratio 2.7) gets
                // 800x400.
                if ((float) viewWidth / viewHeight >= videoRatio) {
                    layoutParams.height = viewHeight;
                    layoutParams.width = (int) (viewHeight * videoRatio);
                } else {
                    layoutParams.width = viewWidth;
                    layoutParams.height = (int) (viewWidth / videoRatio);
                }
                layoutParams.gravity = Gravity.CENTER;
                textureView.setLayoutParams(layoutParams);

            }
        }
    }

    /**
     * 第一次点击时消费掉点击产生的点击事件
     */
    @Override
    public void setClickable(boolean clickable) {
        // Passing false shows the shield over the controls so taps are absorbed; true hides it
        // again.
        super.setClickable(clickable);
        clickShield.setVisibility(clickable ? GONE : VISIBLE);
    }

    /**
     * 设置视频源
     */
    public void setData(MediaSource source) {
        // The play icon stays until the player's onStart switches it to pause.
        if (controlView != null)
            controlView.setPlayStatus();

        if (player != null)
            player.setData(source);

        // source must not be null here, since applyVideoRatio reads its aspectRatio directly.
        applyVideoRatio(source);
    }

    /**
     * 应用视频比例
     */
    private void applyVideoRatio(MediaSource source) {
        videoRatio = source.aspectRatio;
        // Before the first layout the size is still 0, so only the ratio is stored; the first
        // onLayout, where changed is true, applies it.
        if (viewWidth == 0 || viewHeight == 0)
            return;
        layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if ((float) viewWidth / viewHeight >= videoRatio) {
            layoutParams.height = viewHeight;
            layoutParams.width = (int) (viewHeight * videoRatio);
        } else {
            layoutParams.width = viewWidth;
            layoutParams.height = (int) (viewWidth / videoRatio);
        }
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
    }

    public void setSavePlayerListen(SavePlayerListener listener) {
        this.listener = listener;
    }
}
