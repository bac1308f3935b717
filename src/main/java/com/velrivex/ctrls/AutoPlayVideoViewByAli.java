/*
 * Plays a video through the Aliyun VOD player inside the shared auto-play view, drawing onto a
 * SurfaceView that it adds to mVideoLayout. The surface callback creates the player when the
 * surface appears, and stops and releases it when the surface goes away. setPath only prepares a
 * source if a player already exists, and the path is not kept. Player listeners drive the loading
 * spinner, the first-frame cover, the seek bar binding and looping on completion. Clicks toggle
 * pause and resume, mute and the control overlay. voiceState is read when the player is built and
 * in onStart, flipped by the voice button and saved to preferences on pause.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;
import cn.garmevio.tianutils.SimpleTimer;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrivex.common.browser.AutoPlayActivity;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.SharePreferenceUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Constant;

public class AutoPlayVideoViewByAli extends BaseAutoPlayVideoView {
    /**
     * Null until the first surface is created, and set back to null when the surface is destroyed
     * or onClose runs; apart from surfaceChanged, the callers outside the listeners check it
     * before use.
     */
    private AliyunVodPlayer mPlayer;


    public AutoPlayVideoViewByAli(Context context) {
        super(context);
    }

    public AutoPlayVideoViewByAli(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayVideoViewByAli(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.setId(R.id.autoplay_surfaceview);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoLayout.addView(mSurfaceView, rlp);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player is created only on the first surface; an existing player is reused
                // and just pointed at the new holder.
                if (null == mPlayer) {
                    initMediaPlayer();
                }
                //设置一个surfaceview渲染视频流
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // SurfaceHolder calls surfaceCreated before surfaceChanged, so mPlayer has been
                // created by the time this runs.
                mPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Once released here, a player built by a later surfaceCreated has no source until
                // setPath is called again, because the path is not stored.
                if (null != mPlayer) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        });
    }

    @Override
    public void initMediaPlayer() {
        // The previous player is stopped and released before the field is replaced, so two native
        // players are never left alive together.
        if(null!= mPlayer){
            mPlayer.stop();
            mPlayer.release();
        }
        mPlayer = new AliyunVodPlayer(getContext());
        String strPath = Utils.getSdcardPath() + Constant.PATH_PAGE_VIDEO_CACHE;
        // Turns on the playing cache in the cache folder under the SD card path. The third
        // argument is Integer.MAX_VALUE and the fourth evaluates to 1,073,741,824.
        mPlayer.setPlayingCache(true, strPath, Integer.MAX_VALUE, 1024*1024*1024);
        // Applies the current voiceState before any source is prepared; true means muted.
        if (voiceState) {
            mPlayer.setMuteMode(true);
        } else {
            mPlayer.setMuteMode(false);
        }
        mPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Any exception from binding the seek bar or starting playback is swallowed, so
                // playback can silently fail to begin.
                try {
                    mSeekBar.bindVideoPlayer(mPlayer, mPreviewBar);
                    resetLoadingLayout();
                    // Below API 18 the cover is faded out as soon as preparation completes. From
                    // API 18 up it stays until the first-frame listener hides it.
                    if (Build.VERSION.SDK_INT < 18) {
                        hideFirstFrame();
                    }
                    mPlayer.start();
                } catch (Exception e) {
                }

            }
        });

        mPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                // Any player error shows a toast and closes the host. mContext is cast to
                // AutoPlayActivity, so this view must live in that activity.
                DialogUtils.showToast(getContext(),"播放器出错",0);
                ((AutoPlayActivity) mContext).finishWithAnimation();
            }
        });
        mPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Restarts the clip on completion, so the video loops. The null check covers a
                // player released before the callback arrives.
                if (mPlayer != null) {
                    mPlayer.replay();
                }
            }
        });

        mPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                // isStartPlay is false while buffering, so a cover image arriving now is still
                // shown by setFirstFrame together with the spinner.
                isStartPlay = false;
                startLoading();
            }

            @Override
            public void onLoadEnd() {
                // Once loading ends, isStartPlay blocks a late cover image from being drawn over
                // the running video.
                isStartPlay = true;
                hideLoading();
            }

            @Override
            public void onLoadProgress(int i) {

            }
        });
        mPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {

                // The cover is removed from a SimpleTimer callback built with 200 and 1, not
                // directly inside this listener.
                new SimpleTimer(200, 1, new SimpleTimer.TimerEventListener() {
                    @Override
                    public void OnTimer(int i) {
                        mFirstFrame.setVisibility(GONE);
                    }
                }).Start();
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new IAliyunVodPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {
                // A size change only brings back the preview bar; the surface keeps its
                // full-parent layout.
                resetPreviewBar();
            }
        });

    }



    @Override
    public void setFirstFrame(final String firstFrameUrl) {
        // A null or empty URL leaves the cover untouched.
        if (TextUtils.isEmpty(firstFrameUrl)) {
            return;
        }
        // Glide loads the cover as a bitmap with all disk caching. The callback arrives
        // asynchronously, so playback may already have begun by then.
        Glide.with(mContext).asBitmap()
                .load(firstFrameUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if(resource != null && mFirstFrame != null){
                            resetLoadingLayout();
                            // The cover and spinner are shown only if playback has not started
                            // yet.
                            if(!isStartPlay) {
                                mFirstFrame.setImageBitmap(resource);
                                startLoading();
                            }
                        }
                    }

                });
    }

    @Override
    public void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The path is wrapped as a local source. With no player yet the call has no effect.
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(path);
        if(null!=mPlayer){
            mPlayer.prepareAsync(alsb.build());
        }
    }

    @Override
    public void setMuteMode(boolean mute) {
        if (null != mPlayer) {
            mPlayer.setMuteMode(mute);
        }
    }

    @Override
    public void initClickListener(View view) {
        if (view == mBackBtn) {
            ((AutoPlayActivity) mContext).finishWithAnimation();
        } else if (view == mPlayControler) {
            hideWidgetDelay();
            // The toggle is keyed on player state. Started pauses and shows the start icon, Paused
            // resumes and shows the pause icon, and any other state or a null player does nothing.
            if (mPlayer != null && IAliyunVodPlayer.PlayerState.Started == mPlayer.getPlayerState()) {
                mPlayer.pause();
                mPlayControler.setImageResource(R.drawable.video_start_icon_selector);
            } else if (mPlayer != null && IAliyunVodPlayer.PlayerState.Paused == mPlayer.getPlayerState()) {
                mPlayer.resume();
                mPlayControler.setImageResource(R.drawable.video_pause_icon_selector);
            }
        }  else if (view == mVoiceBtn) {
            // The mute mode and icon are chosen from voiceState as it was before the flip at the
            // end of this branch.
            if (voiceState) {
                mVoiceBtn.setBackgroundResource(R.drawable.voice_off_icon);
                if (null != mPlayer) {
                    mPlayer.setMuteMode(true);
                }
            } else {
                mVoiceBtn.setBackgroundResource(R.drawable.voice_on_icon);
                if (null != mPlayer) {
                    mPlayer.setMuteMode(false);
                }
            }
            voiceState = !voiceState;
        } else if (view == this) {
            if (!isShowWidget) {
                showWidget();
            } else {
                // Removes the pending auto-hide runnable before hiding by hand, so it cannot fire
                // again later.
                mHandler.removeCallbacks(mHideWidgetRunnable);
                hideWidget();
            }
        }
    }



    private void hideFirstFrame(){
        // Fades the cover from opaque to transparent over 30 ms, and fillAfter holds the
        // transparent end state.
        AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(30);
        hideAnimation.setFillAfter(true);
        mFirstFrame.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bitmap reference is dropped after the fade, which lets the cover's memory be
                // reclaimed.
                mFirstFrame.setVisibility(INVISIBLE);
                mFirstFrame.setImageBitmap(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startLoading() {
        // isLoading stops a second spinning animation from stacking when the cover loader and the
        // player both call this.
        if (!isLoading) {
            isLoading = true;
            mLoadingView.setVisibility(VISIBLE);
            // Spins the loading view once a second around its own centre, at even speed, without
            // end.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, +360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置循环
            rotateAnimation.setInterpolator(new LinearInterpolator());// 匀速
            mLoadingView.startAnimation(rotateAnimation);
        }
    }

    private void hideLoading() {
        isLoading = false;
        mLoadingView.setVisibility(GONE);
        mLoadingView.clearAnimation();
        // After this, isLoadingFinished stays true, even if loading starts again later.
        isLoadingFinished = true;
    }

    private void resetPreviewBar() {
        // The preview bar and the control overlay are shown one at a time. The bar returns only
        // while the overlay is hidden.
        if (!isShowWidget) {
            mPreviewBar.setVisibility(VISIBLE);
        }
    }

    private void showWidget() {
        isShowWidget = true;

        hideWidgetDelay();

        mPreviewBar.setVisibility(GONE);
        mWidgetContainer.clearAnimation();
        mWidgetContainer.setVisibility(VISIBLE);
        // The start icon is shown only when the player exists and reports Paused. A null player or
        // one still preparing shows the pause icon.
        if (mPlayer != null && !mPlayer.isPlaying() && IAliyunVodPlayer.PlayerState.Paused == mPlayer.getPlayerState()) {
            mPlayControler.setImageResource(R.drawable.video_start_icon_selector);
        } else {
            mPlayControler.setImageResource(R.drawable.video_pause_icon_selector);
        }
    }

    @Override
    public void onStart() {
        try {
            if (null != mPlayer) {
                // Resuming always rewinds to 0 and plays from the start, then applies voiceState
                // to mute again.
                mPlayer.seekTo(0);
                mPlayer.start();
                if (voiceState) {
                    mPlayer.setMuteMode(true);
                } else {
                    mPlayer.setMuteMode(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        try {
            if (null != mPlayer) {
                mPlayer.pause();
            }
            // Saves voiceState under the "voiceState" preference key so it can outlive this view.
            SharePreferenceUtils.put(mContext, "voiceState", voiceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    @Override
    public void onClose() {
        try {
            // Tears down in order: player, surface reference, seek bar, Glide memory cache, cover
            // bitmap, and then every pending handler message. The view cannot play again after
            // this.
            if (null != mPlayer) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            mSurfaceView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mSeekBar) {
            mSeekBar.recycle();
            mSeekBar = null;
        }
        //清除缓存
        Glide.get(getContext()).clearMemory();

        if (null != mFirstFrame) {
            mFirstFrame.setImageBitmap(null);
            mFirstFrame = null;
        }
        // Passing null removes every pending callback and message, including a queued auto-hide.
        mHandler.removeCallbacksAndMessages(null);
        mHideWidgetRunnable = null;

        super.onClose();
    }
}
