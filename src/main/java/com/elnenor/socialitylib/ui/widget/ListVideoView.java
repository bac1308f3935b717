/*
 * Shows a list-item video as a black RelativeLayout that stacks a play icon, a spinner, a cover
 * image and a countdown label, with a TextureView inserted beneath them all on demand. Playback
 * begins only after addTextureView runs and the surface becomes available.
 * onSurfaceTextureAvailable then calls Start, which builds an AliVcMediaPlayer fed with the
 * HttpProxyCacheServer URL and registers the listeners. The prepared callback starts play and a
 * one-second Handler loop that writes the remaining time. isPlaying keeps Start from running
 * twice, and isSurfaceReady keeps it from running before a surface exists.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;
import com.elnenor.socialitylib.videocache.VideoCacheProxy;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

/**
 * Acts as the surface listener and click listener of the TextureView it creates, so surface
 * lifecycle events and taps on the video land here.
 */
public class ListVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, View.OnClickListener {

    Context mContext;

    ImageView LoadingIcon;  // 缓冲图标
    ImageView mFirstFrame;  // 第一帧图片
    TextView mTimeLabel; // 播放时间
    ImageView ivVideoSignal; //播放按钮

    String VideoUrl;  // 视频地址、本地地址
    String ImageUrl;  // 第一帧地址、本地地址

    /**
     * Total duration in milliseconds, read from the player once it is prepared; initTime counts
     * down from it.
     */
    int time;
    LayoutParams rlp;
    LinearLayout.LayoutParams llp;
    int MP = LayoutParams.MATCH_PARENT;
    int WC = LayoutParams.WRAP_CONTENT;

    /**
     * Position saved by Pause just before the player is destroyed.
     */
    int mCurProgress = 0;  // 当前进度
    boolean isLoading; // 是否在缓冲
    boolean isPlaying = false; // 是否在播放
    /**
     * Set when a surface is available and cleared when it is destroyed; Start and hideFirstFrame
     * both check it.
     */
    boolean isSurfaceReady = false; // 纹理是否已准备好
    boolean voiceState = false; // 声音状态

    /**
     * Set when a player is built and dropped to null by Pause and close.
     */
    HttpProxyCacheServer mProxy; // 代理缓存
    AliVcMediaPlayer mPlayer; // 播放器
    Surface mSurface;
    Handler mHandler = new Handler();  // 用于获取播放时间
    Handler mLoadHandler = new Handler();  // 用于缓冲动画
    TextureView mTextureView;

    public ListVideoView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }


    /**
     * The order of addView sets the z-order: label, cover, spinner, then play icon on top. The
     * full-size cover therefore hides the label while the cover is visible, and a later
     * TextureView added at index 0 lies under everything.
     */
    private void init(Context context) {

        //黑色背景
        setBackgroundColor(Color.BLACK);

        mTimeLabel = new TextView(context);
        rlp = new LayoutParams(WC, WC);
        rlp.leftMargin = Utils.getRealPixel(15);
        rlp.topMargin = Utils.getRealPixel(15);
        mTimeLabel.setTextColor(Color.WHITE);
        mTimeLabel.setGravity(Gravity.CENTER);
        mTimeLabel.setVisibility(INVISIBLE);
        mTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTimeLabel.setShadowLayer(10, 0, 0, 0x70000000);
        addView(mTimeLabel, rlp);

        mFirstFrame = new ImageView(context);
        mFirstFrame.setId(R.id.autoplay_firstframe);
        mFirstFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        rlp = new LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mFirstFrame, rlp);

        LoadingIcon = new ImageView(context);
        LoadingIcon.setVisibility(View.INVISIBLE);
        LoadingIcon.setImageResource(R.drawable.video_loading_icon);
        rlp = new LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(LoadingIcon, rlp);

        ivVideoSignal = new ImageView(context);
        ivVideoSignal.setImageResource(R.drawable.mine_video_play_icon);
        rlp = new LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ivVideoSignal, rlp);
    }

    /**
     * TextureView 判断是否存在
     */
    public boolean textureViewExists() {
        return mTextureView != null;
    }

    /**
     * 初始化TextureView
     */
    public void addTextureView() {
        // Runs only when the view is visible and no TextureView exists, so repeated calls don't
        // stack surfaces. Playback itself starts later, from the surface-available callback.
        if (this.getVisibility() == VISIBLE && mTextureView == null) {
            Log.i("addTextureView", "addTextureView");
            mTextureView = new TextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
            mTextureView.setOnClickListener(this);

            addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Fades the play icon out; fillAfter keeps it transparent until Pause clears the
            // animation and resets the alpha.
            AlphaAnimation mAnimation = new AlphaAnimation(1f, 0f);
            mAnimation.setDuration(200);
            mAnimation.setFillAfter(true);
            mAnimation.setInterpolator(new LinearInterpolator());
            ivVideoSignal.startAnimation(mAnimation);
        }
    }

    /**
     * 移除
     */
    public void removeTextureView() {
        if (mTextureView != null) {
            removeView(mTextureView);
        }
        // Set to null even when no view was present, so textureViewExists reports false
        // afterwards.
        mTextureView = null;
    }

    // 初始化第一帧
    private void initFirstFrame() {
        // An empty or null URL returns early and leaves whatever image is already shown.
        if(TextUtils.isEmpty(ImageUrl)){
            return;
        }
        // Clears the old bitmap first, so a reused row shows black rather than the previous cover
        // while Glide loads.
        mFirstFrame.setBackgroundColor(Color.BLACK);
        mFirstFrame.setImageBitmap(null);
        Glide.with(mContext)
                .load(ImageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                // 设置缓存策略：缓存源文件和转换后的文件
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mFirstFrame);
    }

    /**
     * 时间初始化
     */
    Format f2 = new DecimalFormat("00");

    /**
     * Formats the remaining time as minutes and zero-padded seconds. For example, time 90500 and
     * currentTime 0 give 90500/60000 = 1 and 90.5 % 60 = 30.5, truncated to 30, so the result is
     * "1:30".
     */
    private String initTime(int currentTime) {
        int surplusTime = (time - currentTime);
        return ((int) (surplusTime / (1000 * 60))) + ":" + f2.format((int) (surplusTime * 1.0f / 1000.0f % 60f));
    }

    /**
     * 时间更新器
     */
    private Runnable mRunnable = new Runnable() {
        // Re-posts itself every second until it is removed. It reads mPlayer on every tick.
        public void run() {
            int currentTime = mPlayer.getCurrentPosition();
            mTimeLabel.setText(initTime(currentTime));
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * 是否连接WiFi
     */
    private boolean checkNetState() {
        // True only when a network is present and it is WiFi.
        return Utils.hasNetwork(getContext()) && Utils.isWifi(mContext);
    }

    /**
     * 设置播放器监听
     */
    private void initListener() {
        //mPlayer是已创建的播放器对象
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                // 这里写添加准备完成后逻辑
                initPlay();
            }
        });

        // Waits 150 ms before hiding the cover. hideFirstFrame re-checks isSurfaceReady, so a
        // surface destroyed during the wait keeps the cover shown.
        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                //这里写第一帧显示的逻辑
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //黑屏值 防止切换视频时黑屏闪烁
                        hideFirstFrame();
                    }
                }, 150);
            }
        });

        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                // Pause destroys the player and the TextureView, and then the play icon fades back
                // in.
                Pause();
                AlphaAnimation mAnimation = new AlphaAnimation(0f, 1f);
                mAnimation.setDuration(200);
                mAnimation.setFillAfter(true);
                mAnimation.setInterpolator(new LinearInterpolator());
                ivVideoSignal.startAnimation(mAnimation);
            }
        });

        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int i, String s) {
                // Deletes the ".download" files in the cache directory and clears isPlaying so
                // that Start's guard lets a rebuild through. Start still does nothing without a
                // ready surface.
                deleteFile(VideoCacheProxy.videoCachePath);
                isPlaying = false;
                Start();
            }
        });

        mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int i, int i1) {
                // On 101 the timer loop stops and the spinner starts. On 102 the spinner hides and
                // the loop is re-armed once, with the pending tick removed first so that two loops
                // never run. On 3 only the spinner is hidden.
                switch (i) {
                    case 101: // 开始缓冲
                        startLoading();
                        mHandler.removeCallbacks(mRunnable);
                        Log.i("setOnInfoListener", "正在缓冲。。。");
                        break;
                    case 102: // 缓冲结束
                        hideLoading();
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 1000);
                        Log.i("setOnInfoListener", "缓冲完成");
                        break;
                    case 3: // 开始渲染
                        hideLoading();
                        Log.i("setOnInfoListener", "开始播放");
                        break;
                }
            }
        });
    }


    /**
     * 初始化播放
     */
    private void initPlay() {
        // Removes any pending tick before posting a new one, so repeated prepares leave exactly
        // one loop running.
        mHandler.removeCallbacks(mRunnable);
        if (mPlayer != null) {
            time = mPlayer.getDuration();
            mPlayer.play();
            mHandler.postDelayed(mRunnable, 1000);
        }
        // The label starts at the full duration. If the player is null, time keeps its old value.
        mTimeLabel.setText(initTime(0));
        mTimeLabel.setVisibility(VISIBLE);
    }

    /**
     * 开始缓冲动画
     */
    private void startLoading() {
        //开始缓冲动画
        if (isLoading || !isPlaying) {
            return;
        }
        isLoading = true;
        LoadingIcon.setVisibility(View.VISIBLE);
        LoadingIcon.clearAnimation();
        // Cancels a rotation that is still pending before scheduling a new one 50 ms later.
        mLoadHandler.removeCallbacksAndMessages(null);
        mLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setInterpolator(new LinearInterpolator());
                LoadingIcon.startAnimation(animation);
            }
        }, 50);
    }

    /**
     * 隐藏缓冲动画
     */
    private void hideLoading() {
        //关闭缓冲动画
        isLoading = false;
        // Removing pending posts stops a delayed rotation from starting after the spinner is
        // hidden.
        mLoadHandler.removeCallbacksAndMessages(null);
        LoadingIcon.setVisibility(View.GONE);
        LoadingIcon.clearAnimation();
    }

    /**
     * 隐藏第一帧
     */
    private void hideFirstFrame() {
        if (isSurfaceReady) {
            mFirstFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 填充Image 对象
     *
     * @param url
     */
    public void setFirstFrame(String url) {
        ImageUrl = url;
        initFirstFrame();
    }

    /**
     * 设置资源地址
     *
     * @param path
     */
    public void setPath(String path) {
        VideoUrl = path;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        //此处是该TextureView的回调接口，参考TextureView的官方文档注释
        Log.i("SurfaceTexture", "onSurfaceTextureAvailable");
        // Wraps the new SurfaceTexture and marks it ready before Start, because Start returns
        // early without it.
        mSurface = new Surface(surface);
        isSurfaceReady = true;
        Start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        //参考TextureView的官方文档注释
        Log.i("SurfaceTexture", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        //参考TextureView的官方文档注释
        Log.i("SurfaceTexture", "onSurfaceTextureDestroyed");
        // Keeps the old surface so it is released only after Release has stopped and destroyed the
        // player that renders into it.
        Surface oldSurface = mSurface;
        mSurface = null;
        voiceState = false;
        isSurfaceReady = false;
        mFirstFrame.setVisibility(View.VISIBLE);
        mTimeLabel.setText("");
        try {
            Release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    /**
     * Removes only regular files directly inside the directory whose names end in ".download".
     * Subdirectories are not scanned, and any exception is caught and printed.
     */
    private void deleteFile(String video_path) {//找到 需删除的文件 list
        try {
            ArrayList<File> deleteFiles = new ArrayList<>();
            getFiles(deleteFiles, video_path);
            for (int i = 0; i < deleteFiles.size(); i++) {
                File f = deleteFiles.get(i);
                if (f.getName().endsWith(".download")) {  //自定义修改文件后缀
                    Log.i("deleteFile", f.getName());
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the plain files one level below root_video and skips directories.
     */
    private void getFiles(ArrayList<File> deleteFiles, String root_video) {
        File realFile = new File(root_video);
        File[] subFiles = realFile.listFiles();

        for (int i = 0; i < subFiles.length; i++) {
            File file = subFiles[i];
            if (file.isFile()) {
                deleteFiles.add(file);
            }
        }
    }

    /**
     * 创建播放器并准备播放
     */
    private void initMediaPlay() {
        // The player streams from the local proxy URL rather than from VideoUrl directly, so the
        // bytes pass through the video cache. Errors are only printed.
        try {
            mPlayer = new AliVcMediaPlayer(getContext());
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mProxy = VideoCacheProxy.getProxy(mContext);
            String proxyUrl = mProxy.getProxyUrl(VideoUrl);
            mPlayer.setVideoSurface(mSurface);
            mPlayer.prepareToPlay(proxyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放播放器
     */
    public void Release() {
        // Unlike Pause, this keeps the TextureView and the play icon as they are and saves no
        // position.
        isPlaying = false;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        hideLoading();
    }

    /**
     * 暂停播放
     * 切换视频时使用 或者列表播放上滑或下滑时使用
     */
    public void Pause() {
        // Cancels the fade-out and restores full alpha, so the play icon shows again at once.
        ivVideoSignal.clearAnimation();
        ivVideoSignal.setAlpha(1f);
        mHandler.removeCallbacks(mRunnable);
        isPlaying = false;
        mFirstFrame.setVisibility(View.VISIBLE);
        hideLoading();
        removeTextureView();
        try {
            if (mProxy != null) {
                mProxy = null;
            }
            if (mPlayer != null) {
                // Reads the position before stop and destroy, while the player is still valid.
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
     * 开始播放 重新开始播放时使用
     */
    public void Start() {
        // Runs only when no playback attempt is active and a surface is ready.
        try {
            if (!isPlaying) {
                if (!isSurfaceReady) {
                    return;
                }
                Log.i("SurfaceTexture", "Start");
                isPlaying = true;
                // Destroys any leftover player before a new one is built.
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.destroy();
                    mPlayer = null;
                }
                // startLoading needs isPlaying to be true, so it must run after the flag is set.
                startLoading();
                initMediaPlay();
                initListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出播放 - 退出时或者清空 视频时使用
     */
    public void close() {
        // Does what Pause does, and also empties the cover image and Glide's memory cache. It
        // records no position and does not reset the play icon.
        try {
            mHandler.removeCallbacks(mRunnable);
            isPlaying = false;
            mFirstFrame.setImageBitmap(null);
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

    @Override
    public void onClick(View view) {
        // Tapping the video toggles between pause and play on the current player, if one exists.
        if (view == mTextureView) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.play();
                }
            }
        }
    }

}
