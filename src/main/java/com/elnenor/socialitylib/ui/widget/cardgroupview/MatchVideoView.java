/*
 * Shows a video card: a cropped cover image from a URL sits over a TextureView on which a looping
 * player draws, with a start/pause button and a mute toggle along the bottom. setData sizes the
 * cover and loads it, and addTextureView adds the surface. When the surface becomes ready, the
 * cover is reloaded and the network check either prepares a player through a caching proxy or asks
 * about mobile data. The prepared, restart, loading and sound flags are shared between the touch
 * handler, the player callbacks and the surface callbacks. Pause, close and surface destruction
 * each destroy the player, so the next playback builds a new one.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.Utils;
import com.elnenor.socialitylib.videocache.VideoCacheProxy;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;

public class MatchVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnTouchListener {
    /**
     * Short aliases for the layout-param size constants used when building the child views.
     */
    int MP = LayoutParams.MATCH_PARENT;
    int WC = LayoutParams.WRAP_CONTENT;

    public MatchVideoView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public MatchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public MatchVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    Context mContext;
    ImageView ivFirstFrame;
    FunctionImageView ivLoading;
    ImageView ivSound;
    FrameLayout.LayoutParams fLp;
    LinearLayout.LayoutParams llp;
    LinearLayout llControlLayout;


    /**
     * Playback position that Pause captures just before it destroys the player.
     */
    int mCurProgress = 0;
    boolean isPlaying = false;
    Surface mSurface;
    boolean isSurfaceReady = false;
    TextureView mTextureView;
    /**
     * True means sound on. It starts false, so videos play muted until the user toggles it, and
     * initPlay applies it to each play.
     */
    boolean voiceState = false;

    HttpProxyCacheServer mProxy;
    AliVcMediaPlayer mPlayer;

    /**
     * Holds the delayed spinner start, so that ending a load or tapping a button can cancel it
     * before it fires.
     */
    Handler mLoadHandler = new Handler();
    boolean isLoading;
    /**
     * Set when playback resumes an already prepared player; it makes hideFirstFrame drop the cover
     * at once instead of fading it. initFirstFrame and surface destruction clear it.
     */
    boolean isRestart = false;
    /**
     * True once the player has reported prepared; it decides between resuming and building a new
     * player in checkNetworkState and in the error handler.
     */
    boolean isPreparePlay = false;
    /**
     * Set when the user accepts the mobile-data dialog, so that later checks start playback
     * without asking again.
     */
    boolean isAutoPlay = false;
    float touchX;
    float touchY;
    boolean isClick = true;


    /**
     * Builds the fixed children: the cover filling the view, and a bottom row 170 scaled pixels up
     * holding the start/pause button and the mute icon.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        ivFirstFrame = new ImageView(context);
        ivFirstFrame.setId(R.id.autoplay_firstframe);
        ivFirstFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);


        fLp = new FrameLayout.LayoutParams(MP, MP);
        fLp.gravity = Gravity.START;
        addView(ivFirstFrame, fLp);

        llControlLayout = new LinearLayout(context);
        llControlLayout.setOrientation(LinearLayout.HORIZONTAL);
        fLp = new FrameLayout.LayoutParams(WC, WC);
        fLp.gravity = Gravity.BOTTOM;
        fLp.bottomMargin = Utils.getRealPixel(170);
        addView(llControlLayout, fLp);


        // view types: 0 = loading, 1 = start, 2 = pause
        ivLoading = new FunctionImageView(context);
        ivLoading.setViewType(1);
        ivLoading.setOnTouchListener(this);
        llp = new LinearLayout.LayoutParams(WC, WC);
        llp.leftMargin = Utils.getRealPixel(24);
        llControlLayout.addView(ivLoading, llp);

        ivSound = new ImageView(context);
        ivSound.setImageResource(R.drawable.match_video_sound_off_icon);
        ivSound.setOnTouchListener(this);
        llp = new LinearLayout.LayoutParams(WC, WC);
        llp.leftMargin = Utils.getRealPixel(10);
        llControlLayout.addView(ivSound, llp);

        // Has no effect here, because isSurfaceReady is still false when the view is built.
        hideFirstFrame();
    }


    public boolean textureViewExists() {
        return mTextureView != null;
    }

    /**
     * Only adds a surface while the view is visible and none exists. Index 0 puts it beneath the
     * cover and controls, so the cover hides the video until it is faded out.
     */
    public void addTextureView() {
        if (getVisibility() == View.VISIBLE) {
            if (mTextureView == null) {
                Log.i("addTextureView", "addTextureView");
                mTextureView = new TextureView(mContext);
                mTextureView.setSurfaceTextureListener(this);
                FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(MP, MP);
                addView(mTextureView, 0, fLp);
            }
        }
    }

    /**
     * Scales targetView to cover the parent while keeping the video aspect ratio, then shifts it
     * by the data's ratio offsets. E.g. a 1000x1000 video in a 720x1280 parent takes the first
     * branch: height 1280, width 1280. A 600x1600 video (ratio 0.375) takes the second: width 720,
     * height 720/0.375 = 1920. In the last branch the second check overrides the first when both
     * hold, and when neither holds the params stay MATCH_PARENT.
     */
    private void caculateUILayout(MediaData data, int parentWidth, int parentHeight, View targetView) {
        float vw = data.width;
        float vh = data.height;


        float vr = (vw * 1f) / vh;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MP, MP);
        if (vh < parentHeight && vw > parentWidth) {
            params.height = parentHeight;
            params.width = (int) (parentHeight * vr);

        } else if (vh > parentHeight && vw < parentWidth) {
            params.height = (int) (parentWidth / vr);
            params.width = parentWidth;

        } else {
            if ((parentWidth / vr) < parentHeight) {
                params.height = parentHeight;
                params.width = (int) (parentHeight * vr);
            }
            if ((parentHeight * vr) < parentWidth) {
                params.height = (int) (parentWidth / vr);
                params.width = parentWidth;

            }
        }
        targetView.setLayoutParams(params);


        // ratio_w and ratio_h are fractions of the scaled size. E.g. in the 1280-wide case, an
        // offset is clamped to 1280 - 720 = 560 so the right edge never uncovers the parent.
        float tx = data.ratio_w * params.width;
        float ty = data.ratio_h * params.height;


        targetView.setTranslationX(-(tx > params.width - parentWidth ? params.width - parentWidth : tx));
        targetView.setTranslationY(-(ty > params.height - parentHeight ? params.height - parentHeight : ty));


    }


    /**
     * Clears the field even when no view was attached, so the next addTextureView creates a new
     * one.
     */
    public void removeTextureView() {
        if (mTextureView != null) {
            removeView(mTextureView);
        }
        mTextureView = null;
    }

    /**
     * On Wi-Fi, or after the user has accepted mobile data, a prepared player is resumed with the
     * pause icon shown, and isRestart skips the fade. Otherwise a new player is built and the
     * spinner starts. On mobile data without consent a dialog asks first, and with no network
     * nothing happens.
     */
    private void checkNetworkState() {
        if (checkIsWifi() || isAutoPlay) {
            if (isPreparePlay) {
                mLoadHandler.removeCallbacksAndMessages(null);
                ivLoading.clearAnimation();
                ivLoading.setViewType(2);
                isRestart = true;
                initPlay();
            } else {
                initMediaPlay();
                startLoading();
            }
        } else {
            if (checkIsDataFlow()) {
                DialogUtils.showNetStateTipsDialog(mContext, this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isAutoPlay = true;
                                initMediaPlay();
                                startLoading();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isAutoPlay = false;
                            }
                        }
                );
            }
        }
    }

    private boolean checkIsWifi() {
        return Utils.hasNetwork(getContext()) && Utils.isWifi(mContext);
    }

    private boolean checkIsDataFlow() {
        return Utils.hasNetwork(getContext()) && !Utils.isWifi(mContext);
    }

    /**
     * Registers the callbacks on the current mPlayer, so it must run after each new player is
     * created and before prepareToPlay.
     */
    private void initListener() {


        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                isPreparePlay = true;
                initPlay();
            }
        });

        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                // Waits 150 ms after the frame info callback before removing the cover.
                postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideFirstFrame();
                                }
                            },
                        150);
            }
        });

        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int i, String s) {
                // Removes partial ".download" files from the video cache folder, then retries: it
                // plays again if the player was prepared, or else builds a new one.
                deleteFile(VideoCacheProxy.videoCachePath);
                isPlaying = false;
                if (isPreparePlay) {
                    initPlay();
                } else {
                    initMediaPlay();
                    startLoading();
                }

            }
        });

        mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int i, int i1) {
                switch (i) {
                    case 101://mediaplayer处理缓冲开始。
                        startLoading();
                        Log.i("setOnInfoListener", "正在缓冲。。。");
                        break;
                    case 102://mediaplayer处理缓冲完成。
                        hideLoading();
                        Log.i("setOnInfoListener", "缓冲完成");
                        break;
                    case 3://mediaplayer视频已经开始渲染
                        hideLoading();
                        Log.i("setOnInfoListener", "开始播放");
                        break;
                }
            }
        });
    }

    /**
     * Starts playback and applies voiceState to both the player's mute mode and the sound icon; it
     * does nothing when no player exists.
     */
    private void initPlay() {
        if (mPlayer != null) {
            mPlayer.play();
            if (voiceState) {
                mPlayer.setMuteMode(false);
                ivSound.setImageResource(R.drawable.match_video_sound_on_icon);

            } else {
                mPlayer.setMuteMode(true);
                ivSound.setImageResource(R.drawable.match_video_sound_off_icon);
            }
        }
    }

    /**
     * The isLoading guard keeps repeated buffering events from restarting the spinner. The loading
     * icon shows at once, and the one-second, endlessly repeating linear rotation starts 50 ms
     * later.
     */
    private void startLoading() {
        if (!isLoading) {
            isLoading = true;
            ivLoading.setViewType(0);
            ivLoading.clearAnimation();
            mLoadHandler.removeCallbacksAndMessages(null);

            mLoadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    ivLoading.startAnimation(rotateAnimation);
                }
            }, 50);
        }
    }

    /**
     * The icon follows the player: pause (2) while it is playing and start (1) otherwise. With no
     * player the icon keeps its current type, even the loading one.
     */
    private void hideLoading() {
        isLoading = false;

        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                ivLoading.setViewType(2);
            } else {
                ivLoading.setViewType(1);
            }
        }
        mLoadHandler.removeCallbacksAndMessages(null);
        ivLoading.clearAnimation();
    }

    /**
     * Only acts once the surface is ready. A fresh start fades the cover out over 100 ms, and a
     * restart hides it at once.
     */
    private void hideFirstFrame() {
        if (isSurfaceReady) {
            if (!isRestart) {
                ivFirstFrame.clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(100);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        ivFirstFrame.setVisibility(View.GONE);
                        ivFirstFrame.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ivFirstFrame.startAnimation(animation);
            } else {
                ivFirstFrame.clearAnimation();
                ivFirstFrame.setVisibility(View.GONE);
            }
        }
    }

    MediaData mVideoData;

    /**
     * Must be called before the surface becomes available, since onSurfaceTextureAvailable reloads
     * the cover from mVideoData.
     */
    public void setData(MediaData videoData, int parentWidth, int parentHeight) {
        mVideoData = videoData;
        caculateUILayout(mVideoData, parentWidth, parentHeight, ivFirstFrame);
        initFirstFrame();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureAvailable");
        // Wraps the SurfaceTexture in a Surface that initMediaPlay hands to the player.
        mSurface = new Surface(surface);
        isSurfaceReady = true;
        // Reloading the cover clears isPreparePlay, so the following network check builds a new
        // player for this surface.
        initFirstFrame();
        checkNetworkState();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("SurfaceTexture", "onSurfaceTextureDestroyed");
        mSurface = null;
        isRestart = false;
        isSurfaceReady = false;
        ivFirstFrame.setVisibility(View.VISIBLE);
        try {
            if (mProxy != null) {
                mProxy = null;
            }
            Release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Treats a gesture as a tap only if the raw pointer never moved more than 5 px on either axis.
     * It acts on UP or CANCEL: start (type 1) runs the network check, pause (type 2) pauses and
     * shows start, and loading (type 0) is ignored. Every event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - touchX) > 5 || Math.abs(event.getRawY() - touchY) > 5) {
                    isClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isClick) {
                    if (v == ivLoading) {
                        if (ivLoading.getViewType() == 1) {
                            mLoadHandler.removeCallbacksAndMessages(null);
                            ivLoading.clearAnimation();
                            checkNetworkState();
                        } else if (ivLoading.getViewType() == 2) {
                            mLoadHandler.removeCallbacksAndMessages(null);
                            ivLoading.clearAnimation();
                            ivLoading.setViewType(1);
                            if (mPlayer != null) {
                                if (mPlayer != null && mPlayer.isPlaying()) {
                                    mPlayer.pause();
                                }
                            }
                        }

                    } else if (v == ivSound) {
                        // The toggle updates voiceState even without a player, so the next
                        // initPlay applies the choice.
                        if (voiceState) {
                            voiceState = false;
                            ivSound.setImageResource(R.drawable.match_video_sound_off_icon);
                            if (mPlayer != null) {
                                mPlayer.setMuteMode(true);
                            }
                        } else {
                            voiceState = true;
                            ivSound.setImageResource(R.drawable.match_video_sound_on_icon);
                            if (mPlayer != null) {
                                mPlayer.setMuteMode(false);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Uses the same sizing as the cover, so the video lines up with the cover image beneath it.
     */
    public void resetTextureLayout(MediaData videoData, int parentWidth, int parentHeight) {
        if (mTextureView != null) {
            caculateUILayout(videoData, parentWidth, parentHeight, mTextureView);
        }
    }

    /**
     * Deletes only the files ending in ".download" directly inside dir. Any exception is logged
     * and ignored.
     */
    private void deleteFile(String dir) {
        try {
            ArrayList<File> list = new ArrayList<>();
            getFiles(list, dir);
            for (int i = 0; i < list.size(); i++) {
                File file = list.get(i);
                if (file.getName().endsWith(".download")) {
                    Log.i("deleteFile", file.getName());
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects only the regular files at the top level of path; subfolders are not entered.
     */
    private void getFiles(ArrayList<File> filesList, String path) {

        File file = new File(path);
        File[] files = file.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                filesList.add(files[i]);
            }
        }
    }

    private void initFirstFrame() {
        // With no cover URL it returns before resetting the flags, so a prepared player could
        // still be resumed.
        if (TextUtils.isEmpty(mVideoData.raw_photo_url)) {
            return;
        }
        isRestart = false;
        isPreparePlay = false;
        ivFirstFrame.setImageBitmap(null);
        ivFirstFrame.clearAnimation();
        // Loads the cover as a bitmap with a cross fade, caching both source and result on disk.
        Glide.with(mContext)
                .asBitmap()
                .load(mVideoData.raw_photo_url)
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivFirstFrame);
    }

    /**
     * Each call creates a new looping player that scales to fill with cropping and streams the URL
     * through the local caching proxy. prepareToPlay is asynchronous, and playback begins in
     * onPrepared. Exceptions are only logged.
     */
    private void initMediaPlay() {
        try {
            mPlayer = new AliVcMediaPlayer(getContext());
            mPlayer.setCirclePlay(true);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            initListener();
            mProxy = VideoCacheProxy.getProxy(mContext);
            String proxyUrl = mProxy.getProxyUrl(mVideoData.video_url);
            mPlayer.setVideoSurface(mSurface);
            mPlayer.prepareToPlay(proxyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 释放对象
     */
    public void Release() {
        // Clears the state flags and stops and destroys the player if one exists, leaving mPlayer
        // null.
        isPlaying = false;
        isLoading = false;
        isPreparePlay = false;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * get 是否正在播放
     */
    public boolean isVideoPlaying() {
        return isPlaying;
    }

    /**
     * 暂停
     */
    public void Pause() {
        // Unlike a plain pause, this removes the surface and destroys the player after saving its
        // position. The cover shows again, and addTextureView is needed before the next play.
        isPlaying = false;
        ivFirstFrame.setVisibility(View.VISIBLE);
        hideLoading();
        removeTextureView();
        try {
            if (mProxy != null) {
                mProxy = null;
            }

            if (mPlayer != null) {
                mCurProgress = mPlayer.getCurrentPosition();
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭
     */
    public void close() {
        // Does what Pause does, but also blanks the cover and clears Glide's memory cache.
        try {
            isPlaying = false;
            ivFirstFrame.setImageBitmap(null);
            hideLoading();
            removeTextureView();
            Glide.get(getContext()).clearMemory();
            if (mProxy != null) {
                mProxy = null;
            }

            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.destroy();
                mPlayer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
