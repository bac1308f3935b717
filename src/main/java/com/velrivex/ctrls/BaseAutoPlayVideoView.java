/*
 * Builds an auto-playing video page: a black view with a video layer (subclass surface, mute
 * button, thin preview bar, first-frame image, loading image), a control overlay (back,
 * play/pause, seek bar) that fades out, and a centered feedback panel for gestures. Subclasses
 * supply the player, surface, path, first frame, click handling and mute mode through the abstract
 * methods. Touches go to a GestureDetector. onDown snapshots the seek position, music volume and
 * window brightness, and the first scroll of a drag picks a mode from its direction and starting
 * side. Later scrolls set values relative to that snapshot, and lifting the finger commits a seek
 * and hides the panel.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseAutoPlayVideoView extends BasePage implements View.OnClickListener
{
    /**
     * Shorthands for the layout-param size constants used throughout initView.
     */
    int MP = LayoutParams.MATCH_PARENT;
    int WC = LayoutParams.WRAP_CONTENT;

    Context mContext;
    RelativeLayout mVideoLayout;
    /**
     * Created on the constructing thread's looper. It only schedules the overlay-hide runnable.
     */
    Handler mHandler = new Handler();

    LinearLayout mVoiceLayout;//静音层
    ImageView mVoiceBtn;//静音按钮

    ProgressBar mPreviewBar;//进度条
    ImageView mFirstFrame;//视频播放之前的首帧预览图
    ImageView mLoadingView;//loading 动态图片

    RelativeLayout mWidgetContainer;//按键层
    ImageView mBackBtn;
    ImageView mPlayControler;
    RelativeLayout progressLayout;
    VideoSeekBar mSeekBar;

    RelativeLayout mAdjustLayout;//处理触屏动作 绘制层
    ImageView mAdjustImageView;
    ProgressBar mAdjustProgressBar;

    RelativeLayout.LayoutParams rlp;
    LinearLayout.LayoutParams llp;

    ProgressDialog mDialog;

    boolean isStartPlay = false;
    boolean isLoading = false;
    protected boolean isShowWidget = false;

    boolean isFixTime = true;

    protected SurfaceView mSurfaceView;

    LayoutInflater inflater;

    /**
     * Gesture modes held in mScrollMode. NONE means the current drag has not been classified yet.
     */
    private static final int VOLUME = 1;//调节音量
    private static final int FF_REW = 2;//利用GestureDetector获取到的快进或快退
    private static final int BRIGHTNESS = 3;//调节亮度
    private static final int NONE = 0;//手势结束
    @Retention(RetentionPolicy.SOURCE)
    private @interface ScrollMode {}
    //当前用户正在手动滑动进度条
    private boolean isAdjustProgress = false;
    //当前用户正在手动操作亮度或者声音
    private boolean isAdjustVolumeOrBrightness = false;
    //当前手势模式
    private int mScrollMode = NONE;
    //动作识别偏移阈值
    private int offsetX = 1;

    protected boolean isLoadingFinished = false;

    private GestureDetector mGestureDetector;
    private VideoPlayerOnGestureListener mOnGestureListener;
    //音量
    private AudioManager mAudioManager;
    /**
     * Read once at init for STREAM_MUSIC. It scales drag distance to volume steps and volume to
     * percent.
     */
    private int maxVolume = 0;
    /**
     * oldVolume and oldProgress are captured in onDown, so every scroll computes an absolute value
     * from the drag start rather than adding deltas.
     */
    private int oldVolume = 0;
    private int newProgress = 0;
    private int oldProgress = 0;
    //亮度
    private BrightnessHelper mBrightnessHelper;
    private Window mWindow;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Base brightness in the 0..1 range, refreshed on every onDown.
     */
    private float brightness = 1;

    protected boolean voiceState = true;

    public BaseAutoPlayVideoView(Context context)
    {
        this(context, null, 0);
    }

    public BaseAutoPlayVideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseAutoPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Builds the whole view tree in the constructor, so subclass hooks called from initView
        // run before the subclass's own field initializers.
        initView();
    }

    private void initView()
    {
        this.setBackgroundColor(0xFF000000);
        // Taps on the page itself, like the buttons below, are routed to initClickListener.
        this.setOnClickListener(this);
        inflater = LayoutInflater.from(mContext);

        //视频播放层初始化
        mVideoLayout = new RelativeLayout(mContext);
        llp = new LinearLayout.LayoutParams(MP, MP);
        // Added first so the overlay and feedback panel, added later to this view, draw above the
        // video.
        this.addView(mVideoLayout, llp);

        //surfaceview mediaplayer初始
        initSurfaceView();
        initMediaPlayer();

        //静音控制层
        mVoiceLayout = new LinearLayout(mContext);
        mVoiceLayout.setVisibility(View.INVISIBLE);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        mVideoLayout.addView(mVoiceLayout, rlp);

        mVoiceBtn = new ImageView(mContext);
        llp = new LinearLayout.LayoutParams(WC, WC);
        llp.leftMargin = Utils.getRealPixel(10);
        mVoiceBtn.setBackgroundResource(R.drawable.voice_on_icon);
        mVoiceBtn.setOnClickListener(BaseAutoPlayVideoView.this);
        mVoiceLayout.addView(mVoiceBtn, llp);

        //进度条
        mPreviewBar = (ProgressBar) inflater.inflate(R.layout.progressbarlayout, null);
        rlp = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel(8));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A negative margin pushes the thin bar one pixel past the bottom edge.
        rlp.bottomMargin = -1;
        // Stays hidden until hideWidget makes it visible in place of the control overlay.
        mPreviewBar.setVisibility(View.GONE);
        mVideoLayout.addView(mPreviewBar, rlp);

        // Must follow the mPreviewBar assignment, because the colored drawable is installed on
        // that bar.
        updatePreProgressColor();

        //设置第一帧图片
        mFirstFrame = new ImageView(mContext);
        // This id lets resetLoadingLayout align the loading image to the frame.
        mFirstFrame.setId(R.id.autoplay_firstframe);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoLayout.addView(mFirstFrame, rlp);

        //loading 动态视图
        mLoadingView = new ImageView(mContext);
        mLoadingView.setVisibility(INVISIBLE);
        mLoadingView.setImageResource(R.drawable.discovery_video_loading_icon);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        mVideoLayout.addView(mLoadingView, rlp);

        //上层显示 背景
        mWidgetContainer = new RelativeLayout(mContext);
        // About 15% black tint behind the controls. Starting GONE matches isShowWidget being
        // false.
        mWidgetContainer.setBackgroundColor(0x26000000);
        mWidgetContainer.setVisibility(GONE);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        this.addView(mWidgetContainer, rlp);

        //返回按钮
        mBackBtn = new ImageView(mContext);
        mBackBtn.setImageResource(R.drawable.video_back_icon_selector);
        mBackBtn.setOnClickListener(this);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        rlp.topMargin = Utils.getRealPixel(6);
        mWidgetContainer.addView(mBackBtn, rlp);

        //播放暂停按钮
        mPlayControler = new ImageView(mContext);
        mPlayControler.setImageResource(R.drawable.video_pause_icon_selector);
        mPlayControler.setOnClickListener(this);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWidgetContainer.addView(mPlayControler, rlp);

        //进度条布局
        progressLayout = new RelativeLayout(mContext);
        progressLayout.setBackgroundResource(R.drawable.video_progress_bgk);
        rlp = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel2(140));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mWidgetContainer.addView(progressLayout, rlp);

        //进度条
        mSeekBar = new VideoSeekBar(mContext);
        rlp = new RelativeLayout.LayoutParams(MP, WC);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressLayout.addView(mSeekBar, rlp);
        // Each seek from the bar restarts the three-second countdown before the controls fade.
        mSeekBar.setOnSeekListener(new VideoSeekBar.OnSeekListener()
        {
            @Override
            public void onSeekTo(int progress)
            {
                hideWidgetDelay();
            }
        });

        //音量 亮度 调节布局
        mAdjustLayout = new RelativeLayout(mContext);
        mAdjustLayout.setBackgroundColor(0x26000000);
        mAdjustLayout.setVisibility(View.GONE);
        mAdjustLayout.setPadding(Utils.getRealPixel(20), Utils.getRealPixel(20), Utils.getRealPixel(20), Utils.getRealPixel(20));
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(mAdjustLayout, rlp);

        mAdjustImageView = new ImageView(mContext);
        mAdjustImageView.setId(R.id.autoplay_adjust_image);
        // Placeholder icon for the feedback panel, shown whenever a drag scrolls.
        mAdjustImageView.setImageResource(R.drawable.video_pause_icon_selector);
        rlp = new RelativeLayout.LayoutParams(WC, WC);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mAdjustLayout.addView(mAdjustImageView, rlp);

        mAdjustProgressBar = (ProgressBar) inflater.inflate(R.layout.progressbarlayout, null);
        rlp = new RelativeLayout.LayoutParams(Utils.getRealPixel(250), Utils.getRealPixel(8));
        rlp.addRule(RelativeLayout.BELOW, R.id.autoplay_adjust_image);
        rlp.topMargin = Utils.getRealPixel(10);
        mAdjustLayout.addView(mAdjustProgressBar, rlp);

        updateAdjustProgressColor();

        //音量
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Used later as a divisor and as the percent scale in adjustVolume.
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //手势识别
        mOnGestureListener = new VideoPlayerOnGestureListener();
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
        // With long press off, a finger held still before dragging still produces onScroll calls.
        mGestureDetector.setIsLongpressEnabled(false);
        //亮度
        if(!(mContext instanceof Activity)){
            throw  new RuntimeException("The context must be an instance of Activity.");
        }
        mWindow = ((Activity)mContext).getWindow();
        // The attributes object is edited in place by adjustBrightness and pushed back with
        // setAttributes.
        mLayoutParams = mWindow.getAttributes();
        // Can be -1 when the window follows the system brightness. onDown substitutes a system
        // reading in that case.
        brightness = mLayoutParams.screenBrightness;
        mBrightnessHelper = new BrightnessHelper(mContext);

        //添加触摸事件
        this.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A finger lift that ends a seek, volume or brightness drag is consumed here and
                // never reaches the detector.
                if (event.getAction() == MotionEvent.ACTION_UP && (isAdjustProgress || isAdjustVolumeOrBrightness))
                {
                    // Only seeks are committed on release. Volume and brightness are applied live
                    // on each scroll.
                    if(isAdjustProgress){
                        //进度条处理
                        endAdjustProgress(event);
                    }
                    mAdjustLayout.setVisibility(GONE);
                    isAdjustProgress = false;
                    isAdjustVolumeOrBrightness = false;
                    return true;
                }
                // onDown returns false, so the DOWN falls through to the view's own touch
                // handling. The view is clickable, so plain taps still reach onClick.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Every click source (page, mute, back, play) lands here, and the subclass tells them
        // apart by the view passed.
        initClickListener(v);
    }

    /**
     * The bar color is a fixed pink unless a nonzero skin color exists, in which case APP_CODE 4
     * takes GetSkinColor1. The translucent white track is set to level 10000, the full
     * ClipDrawable range, so it always spans the width. The colored clip layer serves the ids both
     * for secondary progress and for progress.
     */
    private void updatePreProgressColor(){
        int bgColor = 0xFFE75887;
        if (Utils.GetSkinColor() != 0)
        {
            if (Community.APP_CODE == 4)
                bgColor = Utils.GetSkinColor1();
            else
                bgColor = Utils.GetSkinColor();
        }


        Drawable videoBk = new ClipDrawable(new ColorDrawable(0x80FFFFFF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        videoBk.setLevel(10000);
        Drawable videoProgress = new ClipDrawable(new ColorDrawable(bgColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] progressDrawable = new Drawable[]{videoBk, videoProgress, videoProgress};
        LayerDrawable mProgressDrawable = new LayerDrawable(progressDrawable);
        mProgressDrawable.setId(0, android.R.id.background);
        mProgressDrawable.setId(1, android.R.id.secondaryProgress);
        mProgressDrawable.setId(2, android.R.id.progress);
        mPreviewBar.setProgressDrawable(mProgressDrawable);
    }

    /**
     * Same layer setup as updatePreProgressColor, applied to the gesture feedback bar.
     */
    private void updateAdjustProgressColor(){
        int bgColor = 0xFFE75887;
        if (Utils.GetSkinColor() != 0)
        {
            if (Community.APP_CODE == 4)
                bgColor = Utils.GetSkinColor1();
            else
                bgColor = Utils.GetSkinColor();
        }


        Drawable videoBk = new ClipDrawable(new ColorDrawable(0x80FFFFFF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        videoBk.setLevel(10000);
        Drawable videoProgress = new ClipDrawable(new ColorDrawable(bgColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable[] progressDrawable = new Drawable[]{videoBk, videoProgress, videoProgress};
        LayerDrawable mProgressDrawable = new LayerDrawable(progressDrawable);
        mProgressDrawable.setId(0, android.R.id.background);
        mProgressDrawable.setId(1, android.R.id.secondaryProgress);
        mProgressDrawable.setId(2, android.R.id.progress);
        mAdjustProgressBar.setProgressDrawable(mProgressDrawable);
    }

    /**
     * Called from the constructor right after initSurfaceView.
     */
    abstract public void initMediaPlayer();

    abstract public void initSurfaceView();
    /*
     * 设置播放路径
     * */
    abstract public void setPath(String path);

    /**
     * Subclass loads the preview image, presumably into mFirstFrame.
     */
    public abstract void setFirstFrame(String filePath);

    abstract public void initClickListener(View v);
    /*
    * 设置静音模式
    * */
    abstract public void setMuteMode(boolean mute);

    protected Runnable mHideWidgetRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideWidget();
        }
    };
    /*
    * 延时隐藏widget控件
    * */
    protected void hideWidgetDelay()
    {
        // Removing any pending run first makes repeated calls restart the three-second countdown
        // instead of queuing several hides.
        mHandler.removeCallbacks(mHideWidgetRunnable);
        mHandler.postDelayed(mHideWidgetRunnable, 3000);
    }
    /*
    * 通过设置动画去除widget控件
    * */
    protected void hideWidget()
    {
        this.isShowWidget = false;
        // The thin preview bar takes over as the progress indicator while the controls are hidden.
        mPreviewBar.setVisibility(VISIBLE);
        // Cancels a fade already in progress before a new one starts.
        mWidgetContainer.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(150);
        // Fill-after keeps the container transparent until onAnimationEnd sets it GONE.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation arg0)
            {
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                // Clears the filled animation so a later VISIBLE shows the container fully opaque
                // again.
                mWidgetContainer.clearAnimation();
                mWidgetContainer.setVisibility(GONE);
            }
        });
        mWidgetContainer.startAnimation(alphaAnimation);
    }

    //调节音量
    private void adjustVolume(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        // Uses the total displacement from the drag start (e1) to the current point (e2), not the
        // per-event deltas.
        float currY = e2.getY();
        float oldY = e1.getY();
        // Integer pixels per volume step. With a height of 1500 and a maximum of 15, each step is
        // 100 px.
        int verticalMinDistance = getHeight()/maxVolume;//了解一个音量增加的跨度

        // Upward drags raise the volume. Dragging up 250 px from volume 5 gives 5 + 2.5 = 7.5,
        // which truncates to 7.
        int newVolume = (int)((oldY-currY)/verticalMinDistance + oldVolume);

        // FLAG_PLAY_SOUND makes the system play its volume-change tone.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);

        // Converts to percent of the maximum volume, so 7 of 15 shows as 46.
        int progress = (int)(newVolume / Float.valueOf(maxVolume) * 100);
        mAdjustProgressBar.setProgress(progress);
    }
    //调节亮度
    private void adjustBrightness(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
        float currY = e2.getY();
        float oldY = e1.getY();

        float distance = oldY - currY;//向上滑动的距离

        // One full view height of upward drag adds 1.0. With a height of 1000, a base of 0.4 and a
        // 300 px upward drag, the result is 0.7.
        float frequency = distance / getHeight() + brightness;
        // Clamped to the 0..1 range that the window brightness accepts.
        if(frequency < 0f){
            frequency = 0f;
        }else if(frequency > 1f){
            frequency = 1f;
        }

        mLayoutParams.screenBrightness = frequency;
        mWindow.setAttributes(mLayoutParams);

        mAdjustProgressBar.setProgress((int)(frequency * 100));
    }
    //调节进度 触摸的变化
    private void adjustVideoProgress(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        float distance = e2.getX() - e1.getX();
        // A drag across the full width moves through the seek bar's whole range. With a width of
        // 1000, a max of 1000 and a start of 200, a 250 px drag right gives 450.
        newProgress = (int)(oldProgress + ((distance / getWidth()) * mSeekBar.mSeekBar.getMax()));

        if(newProgress < 0){
            newProgress = 0;
        }
        if(newProgress > mSeekBar.mSeekBar.getMax()){
            newProgress = mSeekBar.mSeekBar.getMax();
        }
        mSeekBar.mSeekBar.setProgress(newProgress);
        //手动改变进度条
        int progressAdjust = (int)(newProgress / Float.valueOf(mSeekBar.mSeekBar.getMax()) * mAdjustProgressBar.getMax());
        mAdjustProgressBar.setProgress(progressAdjust);
    }
    //调节视频播放进度
    private void endAdjustProgress(MotionEvent e2){
        // Passes the inner bar, left at the dragged position, to VideoSeekBar.updateVideoProgress
        // once the finger lifts.
        mSeekBar.updateVideoProgress(mSeekBar.mSeekBar);
        hideWidgetDelay();
    }

    //重置loading布局
    protected void resetLoadingLayout(){
        // Edits the existing params in place, placing the loading image 20 px in from the first
        // frame's top-left corner.
        rlp = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.autoplay_firstframe);
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.autoplay_firstframe);
        rlp.topMargin = Utils.getRealPixel(20);
        rlp.leftMargin = Utils.getRealPixel(20);
        mLoadingView.setLayoutParams(rlp);
    }

    public void setIsFixTime(boolean isFixTime)
    {
        this.isFixTime = isFixTime;
    }

    public void setVoiceVisible(boolean visible){
        // Hiding uses GONE, so the button gives up its space in the mute layer.
        mVoiceBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    private class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the previous gesture's flags and mode, so the next scroll
            // starts by classifying the drag.
            isAdjustProgress = false;
            isAdjustVolumeOrBrightness = false;
            //结束该次手势，进行初始化
            mScrollMode = NONE;
            oldProgress = mSeekBar.mSeekBar.getProgress();
            oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Brightness is re-read on every touch because a previous drag may have changed the
            // window value.
            brightness = mLayoutParams.screenBrightness;
            if(brightness == -1){
                // For -1 (system default), a helper reading is divided by 255 to map it into the
                // 0..1 range.
                brightness = mBrightnessHelper.getBrightness()/255f;
            }
            mAdjustLayout.setVisibility(GONE);

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The feedback panel shows on every scroll, including the first one that only
            // classifies the drag.
            mAdjustLayout.setVisibility(VISIBLE);

            switch(mScrollMode) {
                case NONE://正在进行识别

                    //尽量以向左或者向右为主
                    if (Math.abs(distanceX) - Math.abs(distanceY) > offsetX) {
                        mScrollMode = FF_REW;
                    } else {
                        // Drags that are mostly vertical and start on the left half adjust
                        // brightness. Those starting on the right half adjust volume.
                        if (e1.getX() < getWidth() / 2) {
                            mScrollMode = BRIGHTNESS;
                        } else
                            mScrollMode = VOLUME;
                    }
                    break;

                case VOLUME://调节音量

                    adjustVolume(e1, e2, distanceX, distanceY);
                    isAdjustVolumeOrBrightness = true;
                    break;

                case FF_REW://快进或者快退

                    // Seeking is refused until loading finishes. Setting the volume/brightness
                    // flag still makes the finger lift hide the panel without committing a seek.
                    if(!isLoadingFinished){
                        //加载还没有结束，无法进行后续操作，此时应当隐藏widgetcontainer，重新计算时间
                        hideWidgetDelay();
                        isAdjustVolumeOrBrightness = true;
                        return true;
                    }

                    // Pauses only on the first seek scroll of a drag, since isAdjustProgress is
                    // set right after.
                    if(!isAdjustProgress){
                        mSeekBar.pauseVideo();
                    }
                    adjustVideoProgress(e1, e2, distanceX, distanceY);
                    isAdjustProgress = true;
                    break;

                case BRIGHTNESS://调节亮度

                    adjustBrightness(e1, e2, distanceX, distanceY);
                    isAdjustVolumeOrBrightness = true;
                    break;

            }
            return true;
        }

    }
}
