/*
 * Plays one video full-screen inside a view tree built in code: a VideoView with a cover image, a
 * spinning loading icon and a thin preview bar layered over it, plus a control overlay and a large
 * centered play button on top. setPath picks a local file or routes a remote URL through the
 * shared HttpProxyCacheServer, whose cache percentage drives the seek bar's secondary progress.
 * When the player is prepared it starts at once, and info callbacks switch between the spinner and
 * the playing state, fading out the cover on first render. The host forwards onPause, onStart and
 * onClose, and onClose releases the player and drops most references.
 */
package com.elnenor.socialitylib.ui.widget.videoplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.toolspage.AutoPlayActivity;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.elnenor.socialitylib.videocache.VideoCacheProxy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频播放页
 */


public class AutoPlayVideoView extends RelativeLayout implements View.OnClickListener {
    /**
     * Besides building views, this context is cast to AutoPlayActivity on back taps and on player
     * errors, so the view must be created with that activity.
     */
    Context mContext;
    //播放类
    MediaPlayer mPlayer;
    //视频播放
    VideoView mVideoView;
    ProgressDialog mDialog;
    RelativeLayout mVideoLayout;
    /**
     * True once rendering starts or buffering ends, false while buffering; setFirstFrame shows the
     * cover and spinner only while this is false, so a cover that loads late does not cover a
     * running video.
     */
    boolean isStartPlay = false;
    /**
     * Posted by hideWidgetDelay so the overlay hides itself 3 seconds after the last interaction.
     */
    private Runnable mHideWidgetRunnable = new Runnable() {
        @Override
        public void run() {
            hideWidget();
        }
    };
    /**
     * Reports how much of resUrl is cached, as a percentage, and shows it as the seek bar's
     * secondary progress.
     */
    CacheListener mCacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            mSeekBar.setSecondaryProgress(percentsAvailable);
        }
    };
    int MP = LinearLayout.LayoutParams.MATCH_PARENT;
    int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    LayoutInflater inflater;
    /**
     * Scratch params, reassigned before each use here, in the Glide callback and in
     * resetLoadingLayout; each addView receives its own instance, so reassigning does not disturb
     * views already added.
     */
    LinearLayout.LayoutParams llp;
    RelativeLayout.LayoutParams rlp;
    /**
     * Full-size overlay holding the back button and the bottom strip; it starts GONE and is
     * toggled by tapping the view.
     */
    RelativeLayout mWidgetContainer;
    //返回按钮
    ImageView mBackBtn;
    //播放按钮
    ImageView mPlayControler;
    /**
     * Its id is the anchor that places the seek bar to its right in the bottom strip.
     */
    ImageView mSmallPlayControler;
    //播放进度条
    ProgressBar mPreviewBar;
    //视频播放条
    VideoSeekBar mSeekBar;
    RelativeLayout titleBar;
    //视频占位图片
    ImageView mFirstFrame;
    //视频loading
    ImageView mLoadingView;
    RelativeLayout progressLayout;
    /**
     * Tracks the overlay for tap-to-toggle and flips at once, before any fade finishes.
     */
    private boolean isShowWidget = false;
    //声音开关按钮
    ImageView mVoiceBtn;
    LinearLayout mVoiceLayout;
    /**
     * Set only for remote paths and stays null for local files, which is why onClose checks it.
     */
    HttpProxyCacheServer mProxy;
    /**
     * Either the local path or the proxy URL handed to VideoView.
     */
    String videoUri;
    Handler mHandler = new Handler();
    //缓冲标志位
    boolean isLoading = false;
    /**
     * True means sound on; initPlay and onStart reapply it, so a mute choice survives a new
     * prepare or restart.
     */
    boolean voiceState = true;
    boolean isFixTime = true;
    /**
     * Cover height computed as screen width times the bitmap's height/width ratio; updateLayout
     * restores it in portrait, and it stays 0 until a cover has loaded.
     */
    int mFrameHeigh;
    /**
     * Original remote URL, kept so onClose can unregister the cache listener for the same key.
     */
    String resUrl;


    /**
     * The whole view tree is built here at construction; with only this constructor the view is
     * created in code.
     */
    public AutoPlayVideoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Children are drawn in the order they are added, so the cover sits over the VideoView, the
     * loading icon over the cover, the overlay over the video layout, and the big play button,
     * added last, over everything.
     */
    private void initView() {
        setBackgroundColor(Color.BLACK);
        setOnClickListener(this);
        inflater = LayoutInflater.from(mContext);
        mVideoLayout = new RelativeLayout(mContext);
        llp = new LinearLayout.LayoutParams(MP, MP);
        addView(mVideoLayout, llp);

        //------------------------视频播放--------------------------
        //======================视频播放器===================
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Must run before the next line, since it creates mVideoView and wires its listeners.
        initVideoView();
        mVideoLayout.addView(mVideoView, rlp);

        //======================声音控制=====================
        mVoiceLayout = new LinearLayout(mContext);
        mVoiceLayout.setVisibility(View.INVISIBLE);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        mVideoLayout.addView(mVoiceLayout, rlp);
        mVoiceBtn = new ImageView(mContext);
        llp = new LinearLayout.LayoutParams(WC, WC);
        llp.leftMargin = Utils.getRealPixel(10);
        mVoiceBtn.setBackgroundResource(R.drawable.voice_on_icon);
        mVoiceBtn.setOnClickListener(this);
        mVoiceLayout.addView(mVoiceBtn, llp);
        //预览条
        mPreviewBar = (ProgressBar) inflater.inflate(R.layout.progressbarlayout, null);
        rlp = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel(8));
        mPreviewBar.setVisibility(GONE);
        mVideoLayout.addView(mPreviewBar, rlp);
        //首页预览图
        mFirstFrame = new ImageView(mContext);
        // The loading icon, preview bar and voice layout align to this id in resetLoadingLayout
        // and resetVoiceLayout.
        mFirstFrame.setId(R.id.autoplay_firstframe);
        mFirstFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoLayout.addView(mFirstFrame, rlp);
        //视频缓冲图
        mLoadingView = new ImageView(mContext);
        mLoadingView.setVisibility(View.INVISIBLE);
        mLoadingView.setImageResource(R.drawable.video_loading_icon);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        // Its final position is set later by resetLoadingLayout, relative to the cover.
        mVideoLayout.addView(mLoadingView, rlp);

        //------------------------控制界面--------------------------
        mWidgetContainer = new RelativeLayout(mContext);
        mWidgetContainer.setBackgroundColor(0x26000000);
        mWidgetContainer.setVisibility(View.GONE);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        addView(mWidgetContainer, rlp);
        //=======================返回按钮=================
        mBackBtn = new ImageView(mContext);
        mBackBtn.setImageResource(R.drawable.video_back_icon);
        mBackBtn.setOnClickListener(this);
        mBackBtn.setOnTouchListener(Utils.getAlphaTouchListener());
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        mWidgetContainer.addView(mBackBtn, rlp);
        //======================进度条===================
        progressLayout = new RelativeLayout(mContext);
        progressLayout.setBackgroundResource(R.drawable.video_progress_bgk);
        rlp = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel2(140));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mWidgetContainer.addView(progressLayout, rlp);
        mSmallPlayControler = new ImageView(mContext);
        mSmallPlayControler.setId(R.id.autoplay_small_play);
        mSmallPlayControler.setImageResource(R.drawable.video_small_pause_icon);
        mSmallPlayControler.setOnClickListener(this);
        mSmallPlayControler.setOnTouchListener(Utils.getAlphaTouchListener());
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressLayout.addView(mSmallPlayControler, rlp);
        //======================视频播放控制条===================
        mSeekBar = new VideoSeekBar(mContext);
        rlp = new RelativeLayout.LayoutParams(MP, WC);
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.autoplay_small_play);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.bottomMargin = Utils.getRealPixel(0);
        progressLayout.addView(mSeekBar, rlp);
        // Each seek restarts the 3-second hide timer, so the overlay stays up while the user
        // scrubs.
        mSeekBar.setOnSeekListener(new VideoSeekBar.OnSeekListener() {
            @Override
            public void onSeekTo(int msec) {
                hideWidgetDelay();
            }
        });
        //======================播放按钮===================
        mPlayControler = new ImageView(mContext);
        // Starts disabled with no image; showWidget, completion and pause give it the play icon
        // and enable it.
        mPlayControler.setEnabled(false);
        mPlayControler.setOnClickListener(this);
        mPlayControler.setOnTouchListener(Utils.getAlphaTouchListener());
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added to this view rather than the overlay, so hiding the overlay does not hide it.
        addView(mPlayControler, rlp);

    }

    /**
     * Fades the overlay out over 150 ms; fillAfter keeps it transparent until the end callback
     * sets it GONE. Any running animation is cleared first, so each call starts a fresh fade.
     */
    public void hideWidget() {
        isShowWidget = false;
        mWidgetContainer.clearAnimation();
        AlphaAnimation mShowAnimation = new AlphaAnimation(1.0f, 0.0f);
        mShowAnimation.setDuration(150);
        mShowAnimation.setFillAfter(true);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWidgetContainer.clearAnimation();
                mWidgetContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mWidgetContainer.startAnimation(mShowAnimation);
    }

    /**
     * Shows the overlay at once without a fade and restarts the hide timer; the big button gets
     * the play icon and is enabled only when there is no player or it is not playing.
     */
    public void showWidget() {

        isShowWidget = true;
        hideWidgetDelay();
        mPreviewBar.setVisibility(GONE);
        mWidgetContainer.clearAnimation();
        mWidgetContainer.setVisibility(View.VISIBLE);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayControler.setImageResource(0);
            mPlayControler.setEnabled(false);
        } else {
            mPlayControler.setImageResource(R.drawable.video_play_icon);
            mPlayControler.setEnabled(true);
        }
    }

    /**
     * Removing before posting keeps at most one pending hide, so every call pushes the hide to
     * 3000 ms from now.
     */
    void hideWidgetDelay() {
        mHandler.removeCallbacks(mHideWidgetRunnable);
        mHandler.postDelayed(mHideWidgetRunnable, 3 * 1000);
    }

    /**
     * Null or empty URLs are ignored. The bitmap sets the cover height, e.g. a 1280x720 cover on a
     * 1080-pixel-wide screen gives a ratio of 0.5625 and a height of (int) 607.5 = 607.
     */
    public void setFirstFrame(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(mContext).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                if (resource != null && mFirstFrame != null) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    float ratio = height * 1.0f / width;
                    rlp = (RelativeLayout.LayoutParams) mFirstFrame.getLayoutParams();
                    mFrameHeigh = (int) (Utils.sScreenW * ratio);
                    rlp.height = mFrameHeigh;
                    mFirstFrame.setLayoutParams(rlp);
                    // The cover's height just changed, so the spinner and preview bar are
                    // re-anchored to its new bounds.
                    resetLoadingLayout();
                    // If playback already started, only the height is kept; the bitmap and spinner
                    // are skipped so they don't cover the video.
                    if (!isStartPlay) {
                        mFirstFrame.setImageBitmap(resource);
                        startLoading();
                    }
                }
            }
        });


    }

    /**
     * Takes a Configuration orientation constant: portrait restores the computed cover height,
     * landscape fills the parent, and any other value reapplies the current height unchanged.
     */
    public void updateLayout(int type) {
        rlp = (RelativeLayout.LayoutParams) mFirstFrame.getLayoutParams();
        if (type == Configuration.ORIENTATION_PORTRAIT) {
            ToastUtils.showToast(getContext(), "已切换到竖屏", Toast.LENGTH_SHORT);
            rlp.height = mFrameHeigh;
        }
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            ToastUtils.showToast(getContext(), "已切换到横屏", Toast.LENGTH_SHORT);
            rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        mFirstFrame.setLayoutParams(rlp);
        resetLoadingLayout();
    }

    /**
     * onPrepared keeps the MediaPlayer for later control, binds it to the seek bar and starts
     * playback at once through initPlay.
     */
    private void initVideoView() {
        mVideoView = new VideoView(mContext);
        mVideoView.setId(R.id.autoplay_surfaceview);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer = mp;
                mSeekBar.bindVideoPlayer(mPlayer, mPreviewBar);
                initPlay();
                resetLoadingLayout();
                // Below this level no info listener is registered further down, so prepared is the
                // only signal to drop the cover and spinner.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isStartPlay = true;
                    hideFirstFrame();
                    hideLoading();
                }
            }
        });
        // Restores the play icons and shows the overlay so the user can start the video again from
        // the completed state.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showWidget();
                mPlayControler.setImageResource(R.drawable.video_play_icon);
                mPlayControler.setEnabled(true);
                mSmallPlayControler.setImageResource(R.drawable.video_small_play_icon);
            }
        });
        // Removes partial .download files from the cache directory, toasts and closes the page;
        // returning true marks the error handled, so VideoView shows no dialog of its own and the
        // completion listener is not called.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                deleteFile(VideoCacheProxy.videoCachePath);
                ToastUtils.showToast(getContext(), "播放器出错", Toast.LENGTH_SHORT);
                ((AutoPlayActivity) mContext).closePage();
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start clears isStartPlay and shows the spinner; buffering end or
                    // first rendered frame marks playback started and hides both cover and
                    // spinner.
                    switch (what) {
                        // 缓冲
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            isStartPlay = false;
                            startLoading();
                            Log.i("setOnInfoListener", "正在缓冲。。。");
                            break;
                        // 缓冲完成
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            isStartPlay = true;
                            hideFirstFrame();
                            hideLoading();
                            Log.i("setOnInfoListener", "缓冲完成");
                            break;
                        //开始播放
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            isStartPlay = true;
                            hideFirstFrame();
                            hideLoading();
                            Log.i("setOnInfoListener", "开始播放");
                            break;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * A 30 ms fade, after which the cover turns INVISIBLE and drops its bitmap so the image memory
     * can be freed.
     */
    private void hideFirstFrame() {
        AlphaAnimation mShowAnimation = new AlphaAnimation(1.0f, 0.0f);
        mShowAnimation.setDuration(30);
        mShowAnimation.setFillAfter(true);
        mFirstFrame.startAnimation(mShowAnimation);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFirstFrame.setVisibility(INVISIBLE);
                mFirstFrame.setImageBitmap(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 删除指定目录下的 .download 文件
     *
     * @param path 声明的路径
     */
    private void deleteFile(String path) {
        try {
            ArrayList<File> fileList = new ArrayList<File>();
            getFiles(fileList, path);
            for (int i = 0; i < fileList.size(); i++) {
                File temp = fileList.get(i);
                if (temp.getName().endsWith(".download")) {
                    Log.i("deleteFile", temp.getName());
                    temp.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-recursive: subdirectories are not descended into.
     */
    private void getFiles(ArrayList<File> fileList, String url) {
        File tmp = new File(url);
        File[] childrens = tmp.listFiles();
        for (int i = 0; i < childrens.length; i++) {
            File temp = childrens[i];
            if (temp.isFile()) {
                fileList.add(temp);
            }
        }
    }

    /**
     * Starts playback and shows the playing icons, then applies voiceState so the mute setting
     * holds after each prepare.
     */
    private void initPlay() {
        if (mPlayer != null) {
            mPlayer.start();
            mPlayControler.setImageResource(0);
            mPlayControler.setEnabled(false);
            mSmallPlayControler.setImageResource(R.drawable.video_small_pause_icon);
        }
        if (voiceState) {
            mPlayer.setVolume(1.0f, 1.0f);
        } else {
            mPlayer.setVolume(0, 0);
        }
    }

    /**
     * Affects only the button; its container mVoiceLayout keeps its own visibility, which starts
     * INVISIBLE.
     */
    public void setVoiceVisable(boolean visable) {
        mVoiceBtn.setVisibility(visable ? VISIBLE : GONE);
    }

    public void setIsFixTime(boolean isFixTime) {
        this.isFixTime = isFixTime;
    }

    /**
     * A path that is not an existing file is treated as a remote URL. The listener is registered
     * before the proxy URL is requested so progress is reported from the start. On failure,
     * partial cache files are removed and a toast is shown, and nothing is set to play.
     */
    public void setPath(String path) {
        File file = new File(path);
        if (file == null || !file.exists()) {
            try {
                resUrl = path;
                mProxy = VideoCacheProxy.getProxy(mContext);
                mProxy.registerCacheListener(mCacheListener, resUrl);
                videoUri = mProxy.getProxyUrl(resUrl);
                mVideoView.setVideoPath(videoUri);
                mVideoView.requestFocus();

            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(VideoCacheProxy.videoCachePath);
                ToastUtils.showToast(getContext(), "读取视频失败", Toast.LENGTH_SHORT);
            }
        } else {
            videoUri = path;
            mVideoView.setVideoPath(videoUri);
            mVideoView.requestFocus();
        }
    }

    /**
     * Places the spinner 20 scaled pixels inside the cover's top-left corner and aligns the
     * preview bar to the cover's bottom with a margin of -1, so it overlaps that edge by one
     * pixel.
     */
    private void resetLoadingLayout() {
        rlp = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.autoplay_firstframe);
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.autoplay_firstframe);
        rlp.topMargin = Utils.getRealPixel(20);
        rlp.leftMargin = Utils.getRealPixel(20);
        mLoadingView.setLayoutParams(rlp);

        rlp = (RelativeLayout.LayoutParams) mPreviewBar.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.autoplay_firstframe);
        rlp.bottomMargin = -1;
        mPreviewBar.setLayoutParams(rlp);
    }


    private void resetVoiceLayout() {
        rlp = (RelativeLayout.LayoutParams) mVoiceLayout.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.autoplay_firstframe);
        rlp.topMargin = Utils.getRealPixel(10);
        mVoiceLayout.setLayoutParams(rlp);
    }

    /**
     * The isLoading guard keeps repeated buffering events from restarting the rotation: one full
     * turn per second, linear, around the icon's center, repeating without end.
     */
    private void startLoading() {
        if (!isLoading) {
            isLoading = true;
            mLoadingView.setVisibility(View.VISIBLE);
            RotateAnimation ra = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(1000);
            ra.setRepeatCount(RotateAnimation.INFINITE);
            ra.setInterpolator(new LinearInterpolator());
            mLoadingView.startAnimation(ra);
        }
    }

    /**
     * Resetting the flag lets the next buffering start show the spinner again.
     */
    private void hideLoading() {
        isLoading = false;
        mLoadingView.setVisibility(GONE);
        mLoadingView.clearAnimation();
    }

    /**
     * Both play buttons run the same pause/resume toggle and restart the hide timer. The voice
     * button swaps its icon and flips voiceState even with no player yet, so initPlay applies the
     * choice later. A tap on the view itself toggles the overlay, and a manual hide cancels the
     * pending timed hide.
     */
    @Override
    public void onClick(View view) {
        if (view == mBackBtn) {
            ((AutoPlayActivity) mContext).closePage();
        } else if (view == mSmallPlayControler) {
            hideWidgetDelay();
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayControler.setImageResource(R.drawable.video_play_icon);
                mPlayControler.setEnabled(true);
                mSmallPlayControler.setImageResource(R.drawable.video_small_play_icon);
            } else if (mPlayer != null) {
                mPlayer.start();
                mPlayControler.setImageResource(0);
                mPlayControler.setEnabled(false);
                mSmallPlayControler.setImageResource(R.drawable.video_small_pause_icon);
            }
        } else if (view == mPlayControler) {
            hideWidgetDelay();
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayControler.setImageResource(R.drawable.video_play_icon);
                mPlayControler.setEnabled(true);
                mSmallPlayControler.setImageResource(R.drawable.video_small_play_icon);
            } else if (mPlayer != null) {
                mPlayer.start();
                mPlayControler.setImageResource(0);
                mPlayControler.setEnabled(false);
                mSmallPlayControler.setImageResource(R.drawable.video_small_pause_icon);
            }
        } else if (view == mVoiceBtn) {
            if (voiceState) {
                mVoiceBtn.setBackgroundResource(R.drawable.voice_off_icon);
                if (mPlayer != null)
                    mPlayer.setVolume(0, 0);
            } else {
                mVoiceBtn.setBackgroundResource(R.drawable.voice_on_icon);
                if (mPlayer != null)
                    mPlayer.setVolume(1, 1);
            }
            voiceState = !voiceState;
        } else if (view == this) {
            if (!isShowWidget) {
                showWidget();
            } else {
                mHandler.removeCallbacks(mHideWidgetRunnable);
                hideWidget();
            }
        }
    }

    /**
     * Pauses and mutes; exceptions are printed and swallowed.
     */
    public void onPause() {
        try {
            if (mVideoView != null) {
                mVideoView.pause();
                if (mPlayer != null)
                    mPlayer.setVolume(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewinds to 0 before starting, so every resume plays from the beginning, then reapplies the
     * volume from voiceState.
     */
    public void onStart() {
        try {
            if (mVideoView != null) {
                mVideoView.seekTo(0);
                mVideoView.start();
                if (mPlayer != null) {
                    if (voiceState) {
                        mPlayer.setVolume(1, 1);
                    } else
                        mPlayer.setVolume(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If mPlayer is already null, the exception is caught before mVideoView is cleared, and
     * cleanup continues below.
     */
    public void onClose() {
        try {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mVideoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mProxy != null) {
            mProxy.unregisterCacheListener(mCacheListener, resUrl);
            mCacheListener = null;
            mProxy = null;
        }
        if (mSeekBar != null) {
            mSeekBar.recycle();
            mSeekBar = null;
        }
        // Clears Glide's app-wide memory cache, not only this view's cover.
        Glide.get(getContext()).clearMemory();
        if (mFirstFrame != null) {
            mFirstFrame.setImageBitmap(null);
            mFirstFrame = null;
        }
        // Removes every pending callback, including a queued hide, so none runs after close.
        mHandler.removeCallbacksAndMessages(null);
        mHideWidgetRunnable = null;
    }

}
