/*
 * Plays a looping list video over a cover image, with a spinning loading icon and a sound button
 * with a countdown label. Playback only begins when addTextureView runs while the view is visible
 * and on wifi. The surface callback then calls Start, which creates the player, prepares the
 * source and registers listeners; onPrepared calls initPlay, which starts playback, applies the
 * saved sound setting and starts a once-a-second countdown on mHandler. Buffering callbacks toggle
 * the spinner and stop and restart the countdown. Pause, close and surface destruction release the
 * player; isPlaying and isSurfaceReady together decide whether Start may run.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.tianutils.SimpleTimer;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrivex.utils.SharePreferenceUtils;
import com.velrivex.utils.Utils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.garnefen.circle.Constant;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

public class ListVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener {
    Context mContext;
    TextureView mTextureView;
    AliyunVodPlayer mPlayer;
    Surface mSurface;
    ImageView mFirstFrame;

    private ImageView mVideoPlayIcon;
    ImageView mVoiceBtn;
    //计时控件
    TextView mTimeLabel;
    String ImageUrl;        //第一帧地址
    String VideoUrl;

    ImageView LoadingIcon;
    int MP = LayoutParams.MATCH_PARENT;
    int WC = LayoutParams.WRAP_CONTENT;
    //音频控件
    LinearLayout mVoiceLayout;

    LinearLayout.LayoutParams llp;
    RelativeLayout.LayoutParams rlp;

    /**
     * Set by Pause to the position at the moment playback stopped.
     */
    int mCurProgress = 0;
    /**
     * Set true by Start before the player is even prepared; it blocks a second Start and is
     * required for the spinner to show.
     */
    boolean isPlaying = false;
    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; Start and
     * hideFirstFrame both depend on it.
     */
    boolean isSurfaceReady = false;
    /**
     * True means sound on: changeVoiceState maps true to unmuted and false to muted, and the
     * stored default is false, so videos start muted.
     */
    boolean voiceState = false;
    /**
     * Keeps startLoading from creating a second animator while one is already spinning.
     */
    boolean isLoading;

    Handler mHandler = new Handler();
    Handler mLoadHandler = new Handler();

    /**
     * Pads seconds to two digits, e.g. 5 becomes "05".
     */
    Format f2 = new DecimalFormat("00");
    /**
     * Video duration in milliseconds, reset to 0 by Start and filled in by initPlay; while it is
     * 0, onLoadEnd does not restart the countdown.
     */
    int time;
    int maxDuration = 0;
    int min = 0;


    /**
     * Shows remaining time, then reposts itself every 1000 ms, so it keeps running until
     * removeCallbacks or removeCallbacksAndMessages clears it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            int cur = (int) mPlayer.getCurrentPosition();
            mTimeLabel.setText(initTime(cur));
            mHandler.postDelayed(mRunnable, 1000);
        }
    };


    public ListVideoView(Context context) {
        super(context);
        mContext = context;
        // Loads the stored sound setting under "voiceState"; with nothing stored it is false,
        // meaning muted.
        voiceState = (Boolean) SharePreferenceUtils.get(context, "voiceState", false);
        init(context);

    }

    /**
     * Children added later stack above earlier ones, so the cover sits over the sound layout, and
     * the loading and play icons sit above the cover. The TextureView is later inserted at index
     * 0, underneath all of them.
     */
    private void init(Context context) {
        setBackgroundColor(0xff000000);

        mVoiceLayout = new LinearLayout(mContext);
        mVoiceLayout.setVisibility(INVISIBLE);
        rlp = new LayoutParams(WC, WC);
        addView(mVoiceLayout, rlp);

        mVoiceBtn = new ImageView(mContext);
        llp = new LinearLayout.LayoutParams(WC, WC);
        llp.leftMargin = Utils.getRealPixel(10);
        mVoiceBtn.setBackgroundResource(R.drawable.voice_on_icon);
        mVoiceLayout.addView(mVoiceBtn, llp);

        mTimeLabel = new TextView(mContext);
        llp = new LinearLayout.LayoutParams(WC, WC);
        llp.leftMargin = Utils.getRealPixel(2);
        llp.gravity = Gravity.CENTER_VERTICAL;
        mTimeLabel.setTextColor(0xffffffff);
        mTimeLabel.setGravity(Gravity.CENTER);
        mTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTimeLabel.setShadowLayer(10, 0, 0, 0x70000000);
        mVoiceLayout.addView(mTimeLabel, llp);

        mFirstFrame = new ImageView(mContext);
        mFirstFrame.setId(R.id.autoplay_firstframe);
        mFirstFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        rlp = new LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mFirstFrame, rlp);

        LoadingIcon = new ImageView(mContext);
        LoadingIcon.setVisibility(INVISIBLE);
        LoadingIcon.setImageResource(R.drawable.discovery_video_loading_icon);
        rlp = new LayoutParams(WC, WC);
        {
            rlp.topMargin = Utils.getRealPixel(20);
            rlp.leftMargin = Utils.getRealPixel(20);
        }

        addView(LoadingIcon, rlp);

        mVideoPlayIcon = new ImageView(context);
        rlp = new LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoPlayIcon.setImageResource(R.drawable.opus_video_icon);
        mVideoPlayIcon.setOnTouchListener(Utils.getAlphaTouchListener());
        addView(mVideoPlayIcon, rlp);
        // At construction isSurfaceReady is false, so only the play icon is hidden and the cover
        // stays visible.
        hideFirstFrame();
    }

    public boolean textureViewExists() {
        return mTextureView != null;
    }

    /**
     * Adds the video surface only once, and only while visible and on wifi. Index 0 keeps it
     * behind the cover, and registering this class as listener makes surface availability trigger
     * Start.
     */
    public void addTextureView() {
        if (getVisibility() == View.VISIBLE && mTextureView == null && checkNetState()) {
            Log.i("addTextureView", "addTextureView");
            mTextureView = new TextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(mTextureView, 0, rlp);
        }
    }

    public void removeTextureView() {
        if (mTextureView != null) {
            Log.i("addTextureView", "removeTextureView");
            Log.i("addTextureView", "--------------------");

            this.removeView(mTextureView);
        }
        // Cleared in every case, so textureViewExists reports false and a later addTextureView can
        // add a new view.
        mTextureView = null;

    }
    /**
     * Converts a position into remaining time as minutes and seconds. For example, time 125000 and
     * position 20000 leave 105000 ms, giving minute 1 and second 45, so the text is "1:45".
     */
    private String initTime(int time1) {
        time1 = time - time1;
        int minute = time1 / 60000;
        int second = (int) (time1 * 1.0f / 1000 % 60);
        String text = minute + ":" + f2.format(second);
        return text;
    }

    // 判断是否是wifi情况下连接网络
    private boolean checkNetState() {
        // Requires both an active network and a wifi connection.
        return Utils.hasNetwork(getContext()) && Utils.isWifi();
    }

    /**
     * Must run after initMediaPlay has assigned mPlayer, because it registers the callbacks on
     * that instance; Start calls it for each new player.
     */
    private void initListener() {
        mVoiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceState = !voiceState;
                changeVoiceState();
            }
        });

        mPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                try {
                    initPlay();
                    resetVoiceLayout();
                    // Below API 18 the cover is hidden as soon as the video is prepared; on newer
                    // versions the first-frame callback hides it instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        hideFirstFrame();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (mPlayer != null) {
                    // Restarting on completion makes the video loop indefinitely.
                    mPlayer.replay();
                }

            }
        });

        mPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                // startLoading only shows the spinner while isPlaying is true; the countdown is
                // stopped for the whole time the video is buffering.
                startLoading();
                mVideoPlayIcon.setVisibility(GONE);
                mHandler.removeCallbacks(mRunnable);
                mVoiceLayout.setVisibility(View.INVISIBLE);
                Log.i("setOnInfoListener", "正在缓冲。。。");
            }

            @Override
            public void onLoadEnd() {
                mVideoPlayIcon.setVisibility(GONE);
                hideLoading();
                Log.i("setOnInfoListener", "缓冲完成");
                mVoiceLayout.setVisibility(VISIBLE);
                // onLoadStart removed the countdown, so it is restarted here once buffering ends,
                // provided preparation has already set the duration.
                mHandler.removeCallbacks(mRunnable);
                if (time > 0) {
                    mHandler.postDelayed(mRunnable, 500);
                }

            }

            @Override
            public void onLoadProgress(int percent) {

            }
        });

        mPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                new SimpleTimer(200, 1, new SimpleTimer.TimerEventListener() {
                    @Override
                    public void OnTimer(int n) {
                        // 首帧稍后隐藏
                        mFirstFrame.setVisibility(GONE);
                    }
                }).Start();
            }
        });

    }

    /**
     * Applies voiceState to both the button icon and the player's mute mode, then stores it so the
     * next initPlay picks up the same setting.
     */
    private void changeVoiceState() {
        if (voiceState) {
            mVoiceBtn.setBackgroundResource(R.drawable.voice_on_icon);
            if (mPlayer != null) {
                mPlayer.setMuteMode(false);
            }
        } else {
            mVoiceBtn.setBackgroundResource(R.drawable.voice_off_icon);
            if (mPlayer != null) {
                mPlayer.setMuteMode(true);
            }
        }
        SharePreferenceUtils.put(getContext(), "voiceState", voiceState);
    }

    /**
     * Re-reads the stored setting because onSurfaceTextureDestroyed resets the in-memory
     * voiceState to false. The duration is read after start, and callbacks are removed before
     * posting so that only one countdown chain runs.
     */
    private void initPlay() {
        voiceState = (Boolean) SharePreferenceUtils.get(getContext(), "voiceState", false);
        Log.i("aaa", "initPlay: " + voiceState);
        mPlayer.start();
        mVideoPlayIcon.setVisibility(GONE);
        changeVoiceState();
        time = (int) mPlayer.getDuration();
        initTime(time);

        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);

    }

    /**
     * Pins the sound and time row to the top of the cover with a 10-unit margin and makes it
     * visible.
     */
    private void resetVoiceLayout() {
        mVoiceLayout.setVisibility(VISIBLE);
        rlp = (LayoutParams) mVoiceLayout.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.autoplay_firstframe);
        rlp.topMargin = Utils.getRealPixel(10);
        mVoiceLayout.setLayoutParams(rlp);
    }

    private void resetLoadingLayout() {

        rlp = (LayoutParams) LoadingIcon.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.autoplay_firstframe);
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.autoplay_firstframe);
        rlp.topMargin = Utils.getRealPixel(20);
        rlp.leftMargin = Utils.getRealPixel(20);
        LoadingIcon.setLayoutParams(rlp);

    }


    /**
     * Kept so that hideLoading can cancel the infinitely repeating rotation.
     */
    private ObjectAnimator mLoadingRotationAnim;

    //开始loading
    private void startLoading() {
        // The isPlaying check keeps buffering events that arrive after Pause or Release from
        // showing the spinner.
        if (!isLoading && isPlaying) {
            isLoading = true;
            LoadingIcon.setVisibility(VISIBLE);
            // One full turn per 1000 ms, repeating until hideLoading cancels it.
            mLoadingRotationAnim = ObjectAnimator.ofFloat(LoadingIcon, "rotation", 0.0f, 360f);
            mLoadingRotationAnim.setDuration(1000);
            mLoadingRotationAnim.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingRotationAnim.start();
        }
    }

    //隐藏loading
    private void hideLoading() {
        // Can be called at any time; the null check covers the case where no animation was ever
        // started.
        isLoading = false;
        LoadingIcon.setVisibility(GONE);
        if (mLoadingRotationAnim != null) {
            mLoadingRotationAnim.cancel();
            mLoadingRotationAnim = null;
        }
    }

    private void hideFirstFrame() {
        mVideoPlayIcon.setVisibility(GONE);
        if (isSurfaceReady) {
            mFirstFrame.setVisibility(GONE);
        }
    }

    // 设置图片
    public void setFirstFrame(String url) {
        ImageUrl = url;
        initFirstFrame();
    }

    // 设置地址
    public void setPath(String url) {
        // Only stored here; the URL is read at the next initMediaPlay, so changing it during
        // playback takes effect on the next Start.
        VideoUrl = url;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureAvailable");
        // Start needs both a Surface for the player and isSurfaceReady, so both are set before
        // calling it.
        mSurface = new Surface(surface);
        isSurfaceReady = true;
        Start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.i("SurfaceTexture", "onSurfaceTextureSizeChanged");

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("SurfaceTexture", "onSurfaceTextureDestroyed");
        // Clears only the in-memory flag; the stored setting is unchanged and initPlay reads it
        // back.
        voiceState = false;
        isSurfaceReady = false;
        // 重新显示首帧和播放图标
        mFirstFrame.setVisibility(VISIBLE);
        mVideoPlayIcon.setVisibility(VISIBLE);
        try {
            Release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture; the Surface wrapping it
        // was already released above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Built once, when the field is initialized; the player cache and the proxy cache both use
     * this directory.
     */
    String videoCachePath = Utils.getSdcardPath() + Constant.PATH_PAGE_VIDEO_CACHE;

    class MyFileNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            //用URL的MD5值作为缓存文件名
            return Utils.stringToMD5(url) + ".cmp4";
        }
    }

    /**
     * Builds a proxy cache server limited to 1024*1024*1024 bytes (1073741824) in videoCachePath,
     * naming files with MyFileNameGenerator.
     */
    private HttpProxyCacheServer getProxy() {
        return new HttpProxyCacheServer.Builder(mContext)
                .fileNameGenerator(new MyFileNameGenerator())
                .maxCacheSize(1024 * 1024 * 1024)
                .cacheDirectory(new File(videoCachePath))
                .build();
    }

    /**
     * Deletes the files in the directory whose names end in ".download". Any exception, including
     * one from a missing directory in getFiles, is caught and only printed.
     */
    private void deleteFile(String path) {
        try {
            ArrayList<File> list = new ArrayList<>();
            getFiles(list, path);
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
     * Not recursive: only files directly inside path are collected, and subdirectories are
     * skipped.
     */
    private void getFiles(ArrayList<File> list, String path) {
        File dir = new File(path);
        File[] file = dir.listFiles();// 目录下所有的文件
        for (int i = 0; i < file.length; i++) {
            File file1 = file[i];
            if (file1.isFile()) {
                list.add(file1);
            }
        }
    }

    /**
     * An empty URL leaves the current image as it is. Otherwise the old bitmap is cleared first,
     * so the previous cover is not shown while Glide loads the new one with a cross-fade.
     */
    private void initFirstFrame() {

        if (TextUtils.isEmpty(ImageUrl)) {
            return;
        }

        mFirstFrame.setBackgroundColor(0xff000000);
        mFirstFrame.setImageBitmap(null);
        mVideoPlayIcon.setVisibility(VISIBLE);
        Glide.with(mContext)
                .load(ImageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mFirstFrame);
    }

    /**
     * The surface is attached before the source is prepared. If VideoUrl is empty, the method
     * returns after creating the player without preparing, so onPrepared never fires, while
     * Start's spinner keeps running.
     */
    private void initMediaPlay() {
        try {
            mPlayer = new AliyunVodPlayer(mContext);
            mPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // 1024*1024*1024 is 1073741824 bytes.
            int threshold = 1024 * 1024 * 1024;//1G
            mPlayer.setPlayingCache(true, videoCachePath, Integer.MAX_VALUE, threshold);

            mPlayer.setSurface(mSurface);
            if (TextUtils.isEmpty(VideoUrl)) {
                return;
            }

            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(VideoUrl);
            //准备资源。
            mPlayer.prepareAsync(asb.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears everything posted on mHandler, not just the
     * countdown.
     */
    public void Release() {
        isPlaying = false;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        hideLoading();
    }

    public boolean isVideoPlaying() {
        return isPlaying;
    }

    /**
     * Restores the cover and play icon, then removes the TextureView so that a later
     * addTextureView creates a new surface, which calls Start again.
     */
    public void Pause() {
        mHandler.removeCallbacks(mRunnable);
        isPlaying = false;
        mFirstFrame.setVisibility(VISIBLE);
        mVideoPlayIcon.setVisibility(VISIBLE);
        hideLoading();
        removeTextureView();

        try {
            if (mPlayer != null) {
                mCurProgress = (int) mPlayer.getCurrentPosition();
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only once per surface and only while stopped. isPlaying must be set before
     * startLoading, which requires it. time is reset so that onLoadEnd does not start a countdown
     * before onPrepared supplies the new duration.
     */
    public void Start() {
        try {
            if (!isPlaying && isSurfaceReady) {
                Log.i("SurfaceTexture", "Start");
                isPlaying = true;
                time = 0;

                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                startLoading();
                mVideoPlayIcon.setVisibility(GONE);
                initMediaPlay();
                initListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same teardown as Pause but also clears the cover bitmap and Glide's memory cache,
     * and leaves the icons' visibility unchanged.
     */
    public void close() {
        try {
            mHandler.removeCallbacks(mRunnable);
            isPlaying = false;

            mFirstFrame.setImageBitmap(null);

            hideLoading();
            removeTextureView();
            Glide.get(getContext()).clearMemory();
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
