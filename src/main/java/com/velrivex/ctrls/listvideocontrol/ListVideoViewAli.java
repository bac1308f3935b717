/*
 * Shows a list item's video as a RelativeLayout that stacks a TextureView, a first-frame cover
 * image and a play icon, and plays a local source through the Aliyun VOD player. Callers set the
 * size, cover and path, may call prepare() to start buffering early, then call start(), which
 * builds the TextureView and so triggers the surface callback. mCurrentState ties the two async
 * steps together: the player starts from onPrepared or from openMediaPlayer, whichever of
 * "prepared" and "surface attached" comes second. A Handler polls progress into
 * OnVideoPlayStateListener, and landscape videos turn on an orientation listener that rotates and
 * scales the TextureView. release() undoes all of this so the view can be reused.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.SimpleTimer;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrivex.common.someinterface.OnDefaultItemIconVisibleListener;
import com.velrivex.common.someinterface.OnVideoPlayStateListener;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Constant;

import java.io.File;

public class ListVideoViewAli extends RelativeLayout implements TextureView.SurfaceTextureListener {

	private static final String TAG = "ListVideoViewAli";
	/**
	 * Playback states: IDLE has nothing pending, PREPARED means prepared but no surface yet,
	 * SURFACE_AVAILABLE means a surface is set and prepare is awaited, and PLAYING means start()
	 * has been called on the player.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARED = 1;
	private static final int STATE_SURFACE_AVAILABLE = 2;
	private static final int STATE_PLAYING = 3;

	private int MP = LayoutParams.MATCH_PARENT;
	private int WC = LayoutParams.WRAP_CONTENT;
	private RelativeLayout.LayoutParams rlp;

	private Context mContext;

	private ImageView mFirstFrame; // 第一帧图片
	private ImageView mVideoPlayIcon; // 播放图标
	private TextureView mTextureView; // 用于播放视频的View
	private Surface mSurface; // TextureView对应的surface
	private SurfaceTexture mSurfaceTexture; // TextureView的surface纹理
	private AliyunLocalSource mAliyunLocalSource; // 阿里播放器播放源
	private AliyunVodPlayer mAliyunVodPlayer; // 阿里播放器引擎
	private OnVideoPlayStateListener mVideoPlayStateListener;
	private OnDefaultItemIconVisibleListener mOnDefaultItemIconVisibleListener;

	private int mCurrentState = STATE_IDLE; // 视频播放器状态
	private int mOrientation; // 方向
	private long mTotalDuration; // 总时间
	/**
	 * A value of -1 means the video size is unknown, and adapterViewToScreenWidth then leaves
	 * views unscaled.
	 */
	private int mWidth = -1;
	private int mHeight = -1;

	private OrientationEventListener mOrientationEventListener;
	private AnimatorSet mAnimatorSet;
	/**
	 * Bound to the looper of the thread that builds the view, and used only for the progress
	 * runnable, so removeCallbacksAndMessages(null) affects nothing but progress polling.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Shared by the player's playing cache and by the .nomedia marker created in init.
	 */
	private String videoCachePath = Utils.getSdcardPath() + Constant.PATH_PAGE_VIDEO_CACHE;

	public ListVideoViewAli(Context context) {
		this(context, null);
	}

	public ListVideoViewAli(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListVideoViewAli(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(context);
	}

    private void init(Context context) {
		setBackgroundColor(0x1f1317);

		// 初始化视频第一帧
		mFirstFrame = new ImageView(mContext);
		mFirstFrame.setId(cn.garmevio.communitylib.R.id.autoplay_firstframe);
		mFirstFrame.setBackgroundColor(Color.parseColor("#ff000000"));
		rlp = new RelativeLayout.LayoutParams(MP, MP);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The cover is added first and the icon second, so the icon draws above it; addTextureView
		// later inserts the TextureView at index 0, beneath both.
		addView(mFirstFrame, rlp);

		// 初始化播放图标
		mVideoPlayIcon = new ImageView(context);
		rlp = new RelativeLayout.LayoutParams(WC, WC);
		rlp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		mVideoPlayIcon.setImageResource(cn.garmevio.communitylib.R.drawable.slidepage_video_pause);
		mVideoPlayIcon.setOnTouchListener(Utils.getAlphaTouchListener());
		addView(mVideoPlayIcon, rlp);

		// 硬件加速
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// 隐藏播放按钮
		hidePlayIcon();

		// 在缓存目录下创建.nomedia文件
		File file = new File(videoCachePath + "/.nomedia");
		// A .nomedia file is the Android convention that keeps the media scanner out of this
		// directory; any exception from createNewFile is only printed and construction carries on.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * TextureView 如果可用
	 * @param surface
	 * @param width
	 * @param height
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// 设置当前播放器状态可以播放
		// 由于这个方法有可能会被回调多次
		// 所以, 只有当前的mSurfaceTexture为null时, 才真正的初始化MediaPlayer, 否则setSurfaceTexture
		if (mSurfaceTexture == null) {
			// First callback for a fresh TextureView: the texture is kept so
			// onSurfaceTextureDestroyed returns false and the texture outlives a detach, then the
			// player is attached.
			mSurfaceTexture = surface;
			openMediaPlayer();
		} else {
			// A later callback, for example after the view was detached and reattached, puts the
			// kept texture back instead of opening the player again.
			mTextureView.setSurfaceTexture(mSurfaceTexture);
		}
	}

	/**
	 * SurfaceTexture销毁的方法, 用于控制是否释放TextureView的surface内存
	 * @param surface
	 * @return
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// By the TextureView contract, true lets the view release the texture itself; this happens
		// only when no texture is kept, while a kept one stays owned here until releaseMediaPlay
		// releases it.
		return mSurfaceTexture == null;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * 开始播放
	 */
	public void start() {
		showLoadingAnim();
		hidePlayIcon();
		showFirstFrame();
		// An already playing player is handed to replay() and kept, together with its surface,
		// instead of being rebuilt.
		if (mAliyunVodPlayer != null && mTextureView != null && mAliyunVodPlayer.isPlaying()) {
			mAliyunVodPlayer.replay();
			return;
		}

		if(mAliyunVodPlayer == null){
			initMediaPlay();
		}else if(mAliyunVodPlayer != null && mCurrentState != STATE_PREPARED){
			mAliyunVodPlayer.release();
			initMediaPlay();
			mCurrentState = STATE_IDLE;
		}

		// Adding the TextureView to the layout is what later fires onSurfaceTextureAvailable, so
		// the player must exist before this point.
		initTextureView();
		addTextureView();
		// A kept texture is only reattached by its callback, so the player is opened on it here.
		if (mSurfaceTexture != null && mCurrentState != STATE_PLAYING) {
			openMediaPlayer();
		}

	}

	/**
	 * 初始化阿里播放器
	 */
	private void initMediaPlay() {
		// 创建播放器
		mAliyunVodPlayer = new AliyunVodPlayer(mContext);
		// 开启debug模式,在控制台可以看到日志
		mAliyunVodPlayer.enableNativeLog();

		// The last argument is 1024*1024*1024 = 1073741824, computed as a long.
		mAliyunVodPlayer.setPlayingCache(true, videoCachePath, Integer.MAX_VALUE, 1024L*1024*1024);
		// 准备成功
		mAliyunVodPlayer.setOnPreparedListener(mOnPreparedListener);
		// 播放完成
		mAliyunVodPlayer.setOnCompletionListener(mOnCompletionListener);
		// 出错
		mAliyunVodPlayer.setOnErrorListener(mOnErrorListener);
		// 加载状态
		mAliyunVodPlayer.setOnLoadingListener(mOnLoadingListener);
		// 首帧开始
		mAliyunVodPlayer.setOnFirstFrameStartListener(mOnFirstFrameStartListener);
		// 视频大小改变
		mAliyunVodPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
	}

	/**
	 * 初始化显示视频的TextureView
	 */
	private void initTextureView() {
		// The TextureView is created once and reused until releaseMediaPlay sets it to null.
		if(mTextureView == null){
			mTextureView = new TextureView(mContext);
			mTextureView.setSurfaceTextureListener(this);
		}
	}

	/**
	 * 添加TextureView
	 */
	private void addTextureView(){
		// Removing it first lets start() run again without adding the same child twice; index 0
		// keeps the video under the cover and icon.
		removeView(mTextureView);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(MP, MP);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mTextureView, 0, rlp);

		// 视频区域适配屏幕
		adapterViewToScreenWidth(mTextureView, mWidth, mHeight);
	}

	/**
	 * 设置视频第一帧
	 * @param path
	 */
	public void setFirstFrame(String path){
		initFirstFrame(path);
	}

	/**
	 * 缓存视频宽高, 竖版视频时适配第一帧
	 * @param width
	 * @param height
	 */
	public void setWidthAndHeight(int width, int height) {
		mWidth = width;
		mHeight = height;

		// The first-frame scale left by an earlier video is reset; only a portrait video taller
		// than the screen sets a new one. The TextureView is adapted when it is added.
		mFirstFrame.setScaleX(1.0f);
		mFirstFrame.setScaleY(1.0f);
		if (mHeight > mWidth) {
			adapterViewToScreenWidth(mFirstFrame, mWidth, mHeight);
		}
	}

	/**
	 * 播放之前设置相应的path的播放源
	 * @param path
	 */
	public void setPath(String path){
		// An empty path leaves any earlier source in place.
		if(TextUtils.isEmpty(path)){
			return;
		}

		AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
		alsb.setSource(path);
		mAliyunLocalSource = alsb.build();
	}

	/**
	 * 预播放
	 */
	public void prepare(){
		// Only builds a player if none exists, so a second call does nothing; if prepareAsync
		// finishes before a surface exists, onPrepared records PREPARED and start() keeps this
		// player.
		if(mAliyunVodPlayer == null){
			initMediaPlay();
			if(mAliyunLocalSource != null){
				mAliyunVodPlayer.prepareAsync(mAliyunLocalSource);
			}
		}
	}

	/**
	 * 视频是否在播放
	 * @return
	 */
	public boolean isPlaying() {
		if(mAliyunVodPlayer != null){
			return mAliyunVodPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * 初始化第一帧
	 * @param path
	 */
	private void initFirstFrame(final String path){

		// With no cover path the black background becomes transparent and no image is loaded.
		if(TextUtils.isEmpty(path)){
			mFirstFrame.setBackgroundColor(Color.parseColor("#00000000"));
			return;
		}

		// The item icon is reported visible while the cover loads; it is reported hidden once a
		// matching bitmap is shown or the first video frame starts.
		if(mOnDefaultItemIconVisibleListener != null){
			mOnDefaultItemIconVisibleListener.onDefaultItemIconVisible(true);
		}

		mFirstFrame.setBackgroundColor(Color.parseColor("#ff000000"));
		mFirstFrame.setImageBitmap(null);
		// 用路径的MD5做标记, 防止图片加载完成时显示到不对应的View上
		mFirstFrame.setTag(Utils.stringToMD5(path));
		Glide.with(mContext)
				.asBitmap()
				.load(path)
				.transition(BitmapTransitionOptions.withCrossFade())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

						// 确认仍是当前路径的图片
						if (Utils.stringToMD5(path).equals(mFirstFrame.getTag())) {

							mFirstFrame.setImageBitmap(resource);

							if(mOnDefaultItemIconVisibleListener != null){
								mOnDefaultItemIconVisibleListener.onDefaultItemIconVisible(false);
							}
						}

					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						// A failed load drops the black background so the item behind shows
						// through instead of a black box.
						mFirstFrame.setBackgroundColor(Color.parseColor("#00000000"));
					}
				});
	}

	private IAliyunVodPlayer.OnPreparedListener mOnPreparedListener
            = new IAliyunVodPlayer.OnPreparedListener() {
		@Override
		public void onPrepared() {
			// The duration read here is the total passed to every later progress report.
			mTotalDuration = mAliyunVodPlayer.getDuration();
			// If the surface came first, playback starts now; otherwise PREPARED tells
			// openMediaPlayer to start as soon as the surface is set.
			if (mCurrentState == STATE_SURFACE_AVAILABLE) {
				mAliyunVodPlayer.start();
				mCurrentState = STATE_PLAYING;
			}else{
				mCurrentState = STATE_PREPARED;
			}
		}
	};

	private IAliyunVodPlayer.OnCompletionListener mOnCompletionListener
            = new IAliyunVodPlayer.OnCompletionListener() {
		@Override
		public void onCompletion() {
			// Playback loops: each completion starts the video again and also notifies the
			// listener.
			mAliyunVodPlayer.replay();
			if (mVideoPlayStateListener != null) {
				mVideoPlayStateListener.onPlayFinish();
			}
		}
	};

	private IAliyunVodPlayer.OnErrorListener mOnErrorListener
            = new IAliyunVodPlayer.OnErrorListener() {
		@Override
		public void onError(int i, int i1, String s) {
			Log.d(TAG, "onError: " + i);
			removeProgressMessage();
			hideLoadingAnim();
			// With the state set to IDLE, the next replay() falls through to start(), which
			// releases this player and builds a new one.
			mCurrentState = STATE_IDLE;
			showPlayIcon();
		}
	};

	private IAliyunVodPlayer.OnLoadingListener mOnLoadingListener
            = new IAliyunVodPlayer.OnLoadingListener() {
		@Override
		public void onLoadStart() {
			// While buffering, polling stops and the progress bar gives way to the loading
			// indicator.
			removeProgressMessage();
			hideProgressBar();
			showLoadingAnim();
		}

		@Override
		public void onLoadProgress(int i) {

		}

		@Override
		public void onLoadEnd() {
			// When buffering ends the indicator is swapped back and polling restarts at once with
			// no delay.
			hideLoadingAnim();
			showProgressBar();
			sendProgressMessage(0);
		}
	};

	/**
	 * 首帧开始后, 延迟隐藏FirstFrame, 解决FirstFrame与TextureView切换问题
	 */
	private IAliyunVodPlayer.OnFirstFrameStartListener mOnFirstFrameStartListener
            = new IAliyunVodPlayer.OnFirstFrameStartListener() {
		@Override
		public void onFirstFrameStart() {
			// The cover is hidden through a timer rather than directly, so it still covers the
			// TextureView when the first frame is reported.
			new SimpleTimer(200, 1, new SimpleTimer.TimerEventListener() {
				@Override
				public void OnTimer(int i) {
					hideFirstFrame();
				}
			}).Start();

			if(mOnDefaultItemIconVisibleListener != null){
				mOnDefaultItemIconVisibleListener.onDefaultItemIconVisible(false);
			}
		}
	};

	private IAliyunVodPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener
            = new IAliyunVodPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(int width, int height) {
			// Only landscape videos, where width is greater than height, get rotation handling;
			// repeat calls reuse the same listener.
			if (width > height) {
				initOrientationEventListener();
			}
		}
	};

	/**
	 * 打开MediaPlayer
	 */
	private void openMediaPlayer() {
		// The screen is kept on while a surface is attached; release() turns this off.
		setKeepScreenOn(true);
		// An existing Surface already wraps the kept texture, so it is reused rather than wrapped
		// again.
		if (mSurface == null) {
			mSurface = new Surface(mSurfaceTexture);
		}

		// 设置TextureView显示网播放区域
		mAliyunVodPlayer.setSurface(mSurface);
		// Worked order: prepare() leads to onPrepared setting PREPARED, then the surface arrives
		// here and playback starts. Without prepare(), this sets SURFACE_AVAILABLE and prepares,
		// and onPrepared then starts playback.
		if (mCurrentState == STATE_PREPARED) {
			mAliyunVodPlayer.start();
			mCurrentState = STATE_PLAYING;
		} else {
			mCurrentState = STATE_SURFACE_AVAILABLE;
			if(mAliyunLocalSource != null){
				mAliyunVodPlayer.prepareAsync(mAliyunLocalSource);
			}
		}
	}

	/**
	 * 释放播放器
	 */
	public void release(){
		// The listener is reset and the cover shown first, so the reused item shows its cover
		// again; the player, surfaces, orientation listener and animations are released
		// afterwards.
		resetVideoListener();
		removeProgressMessage();
		releaseMediaPlay();
		releaseOrientationListener();
		releaseAnim();
		setKeepScreenOn(false);
	}

	/**
	 * 释放动画
	 */
	private void releaseAnim() {
		if(mAnimatorSet != null){
			mAnimatorSet.cancel();
			mAnimatorSet.removeAllListeners();
			mAnimatorSet = null;
		}
	}

	/**
	 * 重置状态
	 */
	private void resetVideoListener(){
		if(mVideoPlayStateListener != null){
			mVideoPlayStateListener.reset();
		}

		hidePlayIcon();
		showFirstFrame();
	}

	public void releaseMediaPlay(){
		if(mAliyunVodPlayer != null){
			// Stop and release are called in that order, then the reference is cleared so start()
			// and prepare() build a new player.
			mAliyunVodPlayer.stop();
			mAliyunVodPlayer.release();
			mAliyunVodPlayer = null;
		}

		if(mTextureView != null){
			// Removing the view while mSurfaceTexture is still set makes onSurfaceTextureDestroyed
			// return false, so the texture is released below and not by the view.
			removeView(mTextureView);
			mTextureView = null;
		}

		if(mSurface != null){
			mSurface.release();
			mSurface = null;
		}

		// With the texture cleared, the next TextureView takes the fresh-texture branch of
		// onSurfaceTextureAvailable.
		if(mSurfaceTexture != null){
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}

		mTotalDuration = 0;
		mCurrentState = STATE_IDLE;
	}

	/************************************ Controller start  **********************************************/

	/**
	 * 恢复播放
	 */
	public void restart() {
		// Resumes only a Paused player; in any other state it does nothing and, unlike replay(),
		// never falls back to start().
		if(mAliyunVodPlayer != null && IAliyunVodPlayer.PlayerState.Paused == mAliyunVodPlayer.getPlayerState()){
			hidePlayIcon();
			sendProgressMessage(0);
			mAliyunVodPlayer.resume();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause(){
		// The play icon is shown and polling stopped even when no player exists.
		if(mAliyunVodPlayer != null){
            mAliyunVodPlayer.pause();
        }

		showPlayIcon();
		removeProgressMessage();
	}

	/**
	 * 继续播放
	 */
	public void replay(){
		// A Paused player is resumed; any other state, including no player, after an error or
		// already playing, goes through start().
		if(mAliyunVodPlayer != null && IAliyunVodPlayer.PlayerState.Paused == mAliyunVodPlayer.getPlayerState()){
			mAliyunVodPlayer.resume();
			hidePlayIcon();
			sendProgressMessage(0);
		}else{
			start();
		}
	}

	/**
	 * 更新进度
	 * @param curTime 当前进度
	 * @param totalDuration 总进度
	 */
	private void updateProgress(long curTime, long totalDuration){
		if(mVideoPlayStateListener != null){
			mVideoPlayStateListener.onProgress(curTime, totalDuration);
		}
	}

	private void showPlayIcon() {
		// A view that is GONE or INVISIBLE is made visible.
		if(mVideoPlayIcon.getVisibility() != VISIBLE){
			mVideoPlayIcon.setVisibility(VISIBLE);
		}
	}

	private void hidePlayIcon() {
		// Only a VISIBLE icon is hidden; an INVISIBLE one stays INVISIBLE.
		if(mVideoPlayIcon.getVisibility() != VISIBLE){
			return;
		}
		mVideoPlayIcon.setVisibility(GONE);
	}

	private void showFirstFrame() {
		if(mFirstFrame.getVisibility() != VISIBLE){
			// Clearing a pending animation first stops it from running on the cover once it
			// reappears.
			mFirstFrame.clearAnimation();
			mFirstFrame.setVisibility(VISIBLE);
		}
	}

	private void hideFirstFrame() {
		if(mFirstFrame != null && mFirstFrame.getVisibility() != GONE){
			mFirstFrame.setVisibility(GONE);
		}
	}

	private void showLoadingAnim() {
		if(mVideoPlayStateListener != null){
			mVideoPlayStateListener.onShowLoading(null);
		}
	}

	private void hideLoadingAnim() {
		if(mVideoPlayStateListener != null){
			mVideoPlayStateListener.onHideLoading(null);
		}
	}

	private void showProgressBar() {
		if(mVideoPlayStateListener != null){
			mVideoPlayStateListener.onShowProgressBar();
		}
	}

	private void hideProgressBar(){
		if(mVideoPlayStateListener != null){
			mVideoPlayStateListener.onHideProgressBar();
		}
	}

	private void sendProgressMessage(long delay){
		// Posts the shared runnable; the runnable re-posts itself, so one call starts a loop that
		// lasts until removeProgressMessage.
		mHandler.postDelayed(mRunnable, delay);
	}

	private void removeProgressMessage(){
		mHandler.removeCallbacksAndMessages(null);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if(mAliyunVodPlayer != null){
				long currentPosition = mAliyunVodPlayer.getCurrentPosition();
				// The position is reported only while the player is Started, but the loop keeps
				// going through pauses in other states.
				if(mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started){
					updateProgress(currentPosition, mTotalDuration);
				}
				// Polls again every 100 ms for as long as a player exists.
				sendProgressMessage(100);
			}else{
				// With no player the loop ends here without re-posting and the progress bar is
				// hidden.
				hideProgressBar();
			}
		}
	};

	/**
	 * 设置视频播放状态监听器
	 * @param listener
	 */
	public void setVideoPlayStateListener(OnVideoPlayStateListener listener){
		mVideoPlayStateListener = listener;
	}

	/************************************ Controller end  **********************************************/

	/************************************ 屏幕旋转 orientationListener start  **********************************************/
	/**
	 * 只处理横板视频, 竖版不做处理
	 */
	private void initOrientationEventListener() {

		// The listener is built once per release cycle and enabled on each call;
		// releaseOrientationListener disables and drops it.
		if(mOrientationEventListener == null){
			mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL){

				@Override
				public void onOrientationChanged(int orientation) {
					// Unknown is reported when the device lies flat.
					if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN){
						return;
					}

					// Values between the buckets map back to the current orientation, so only a
					// real change starts an animation.
					int newOrientation = convert2Orientation(orientation);
					// The ratio of Utils.getScreenH() to Utils.getScreenW() is rounded up: 1920 /
					// 1080 ≈ 1.78 gives a scale of 2.0.
					float scale = (float) Math.ceil((double)Utils.getScreenH() / (double)Utils.getScreenW());
					if(mOrientation != newOrientation){
						changeTextureOrientation(newOrientation, scale);
						mOrientation = newOrientation;
					}

				}
			};
		}
		// Enabling an OrientationEventListener that is already enabled has no further effect, so
		// repeat size callbacks are harmless.
		mOrientationEventListener.enable();
	}

	/**
	 * 纹理方向改变
	 */
	private void changeTextureOrientation(int newOrientation, float scale) {
		// Any running rotation is cancelled first, so two animator sets never act on the same view
		// at once.
		releaseAnim();
		mAnimatorSet = new AnimatorSet();
		// The 270 to 0 case and the 0 to 270 case animate through -90 rather than 270, which gives
		// a quarter turn instead of three quarters; the scale goes from the screen ratio back to
		// 1, or from 1 to the ratio.
		if (mOrientation == 270 && newOrientation == 0) {
			ObjectAnimator rotatePlayIcon = ObjectAnimator.ofFloat(mVideoPlayIcon, "rotation", -90.0f, 0.0f);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mTextureView, "rotation", -90.0f, 0.0f);
			ObjectAnimator amplifyX = ObjectAnimator.ofFloat(mTextureView, "scaleX", scale, 1.0f);
			ObjectAnimator amplifyY = ObjectAnimator.ofFloat(mTextureView, "scaleY", scale, 1.0f);
			mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(amplifyX).with(amplifyY);
			mAnimatorSet.start();

		} else if(mOrientation == 0 && newOrientation == 270){
			ObjectAnimator rotatePlayIcon = ObjectAnimator.ofFloat(mVideoPlayIcon, "rotation", 0.0f, -90.0f);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mTextureView, "rotation", 0.0f, -90.0f);
			ObjectAnimator lessenX = ObjectAnimator.ofFloat(mTextureView, "scaleX", 1.0f, scale);
			ObjectAnimator lessenY = ObjectAnimator.ofFloat(mTextureView, "scaleY", 1.0f, scale);
			mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(lessenX).with(lessenY);
			mAnimatorSet.start();

		} else {
			// For other changes the rotation runs straight between the two angles, e.g. 0 to 90
			// rotates through 90 degrees while the scale grows from 1 to 2.0 on a 1920 × 1080
			// screen.
			ObjectAnimator rotatePlayIcon = ObjectAnimator.ofFloat(mVideoPlayIcon, "rotation", mOrientation, newOrientation);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mTextureView, "rotation", mOrientation, newOrientation);
			ObjectAnimator lessenX = null, lessenY = null, amplifyX = null, amplifyY = null;
			// The scale changes only when leaving or returning to 0; a change between 90 and 270
			// only rotates.
			if(mOrientation == 0){
				lessenX = ObjectAnimator.ofFloat(mTextureView, "scaleX", 1.0f, scale);
				lessenY = ObjectAnimator.ofFloat(mTextureView, "scaleY", 1.0f, scale);
			}else if(newOrientation == 0){
				amplifyX = ObjectAnimator.ofFloat(mTextureView, "scaleX", scale, 1.0f);
				amplifyY = ObjectAnimator.ofFloat(mTextureView, "scaleY", scale, 1.0f);
			}
			if(lessenX != null && lessenY != null){
				mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(lessenX).with(lessenY);
				mAnimatorSet.start();
			}else if(amplifyX != null && amplifyY != null){
				mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(amplifyX).with(amplifyY);
				mAnimatorSet.start();
			}else{
				mAnimatorSet.play(rotatePlayIcon).with(rotateAnim);
				mAnimatorSet.start();
			}

		}
	}

	/**
	 * 首帧变化
	 */
	private void changeFirstFrameOrientation(int newOrientation, float scale) {
		if (mOrientation == 270 && newOrientation == 0) {
			ObjectAnimator rotatePlayIcon = ObjectAnimator.ofFloat(mVideoPlayIcon, "rotation", -90.0f, 0.0f);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mFirstFrame, "rotation", -90.0f, 0.0f);
			ObjectAnimator amplifyX = ObjectAnimator.ofFloat(mFirstFrame, "scaleX", scale, 1.0f);
			ObjectAnimator amplifyY = ObjectAnimator.ofFloat(mFirstFrame, "scaleY", scale, 1.0f);
			if (mAnimatorSet == null) {
				mAnimatorSet = new AnimatorSet();
			}
			mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(amplifyX).with(amplifyY);
			mAnimatorSet.start();

		} else if(mOrientation == 0 && newOrientation == 270){
			ObjectAnimator rotatePlayIcon = ObjectAnimator.ofFloat(mVideoPlayIcon, "rotation", 0.0f, -90.0f);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mFirstFrame, "rotation", 0.0f, -90.0f);
			ObjectAnimator lessenX = ObjectAnimator.ofFloat(mFirstFrame, "scaleX", 1.0f, scale);
			ObjectAnimator lessenY = ObjectAnimator.ofFloat(mFirstFrame, "scaleY", 1.0f, scale);
			if (mAnimatorSet == null) {
				mAnimatorSet = new AnimatorSet();
			}
			mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(lessenX).with(lessenY);
			mAnimatorSet.start();

		} else {
			ObjectAnimator rotatePlayIcon = ObjectAnimator.ofFloat(mVideoPlayIcon, "rotation", mOrientation, newOrientation);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mFirstFrame, "rotation", mOrientation, newOrientation);
			ObjectAnimator lessenX = null, lessenY = null, amplifyX = null, amplifyY = null;
			if(mOrientation == 0){
				lessenX = ObjectAnimator.ofFloat(mFirstFrame, "scaleX", 1.0f, scale);
				lessenY = ObjectAnimator.ofFloat(mFirstFrame, "scaleY", 1.0f, scale);
			}else if(newOrientation == 0){
				amplifyX = ObjectAnimator.ofFloat(mFirstFrame, "scaleX", scale, 1.0f);
				amplifyY = ObjectAnimator.ofFloat(mFirstFrame, "scaleY", scale, 1.0f);
			}
			if (mAnimatorSet == null) {
				mAnimatorSet = new AnimatorSet();
			}

			if(lessenX != null && lessenY != null){
				mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(lessenX).with(lessenY);
				mAnimatorSet.start();
			}else if(amplifyX != null && amplifyY != null){
				mAnimatorSet.play(rotatePlayIcon).with(rotateAnim).with(amplifyX).with(amplifyY);
				mAnimatorSet.start();
			}else{
				mAnimatorSet.play(rotatePlayIcon).with(rotateAnim);
				mAnimatorSet.start();
			}

		}
	}

	/**
	 * 通过视频的宽高，计算出实际显示的宽高
	 * @param width
	 * @param height
	 */
	private void calculateVideoViewWidthAndHeight(int width, int height){
		int screenWidth = Utils.getScreenW();
		float videoW_Div_H = Utils.formatData((float) width / (float) height, 2);
		int layoutHeightByScreenWidth =0;
		if(videoW_Div_H != 0){
			layoutHeightByScreenWidth = (int)((float)screenWidth / videoW_Div_H);
		}else{
			layoutHeightByScreenWidth = height;
		}

		setVideoLayoutParam(screenWidth, layoutHeightByScreenWidth);
	}

	/**
	 * 设置视频播放区域的宽高
	 * @param w
	 * @param h
	 */
	private void setVideoLayoutParam(int w, int h){
		RelativeLayout.LayoutParams rlp = new LayoutParams(w, h);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(rlp);
	}

	/**
	 * 释放Orientation 监听器
	 */
	private void releaseOrientationListener() {
		mOrientation = 0;
		if(mOrientationEventListener != null){
			mOrientationEventListener.disable();
			mOrientationEventListener = null;
		}

		if(mVideoPlayIcon != null){
			mVideoPlayIcon.setRotation(0);
		}
	}

	/**
	 * 传感器角度转为我们系统的角度
	 * @param orientation
	 * @return
	 */
	private int convert2Orientation(int orientation){
		// Buckets with dead bands between them: 345 to 15 gives 0, 75 to 134 gives 270 and 226 to
		// 284 gives 90. For example, 100 gives 270, 250 gives 90, 350 gives 0, and 50 keeps the
		// current value. No reading gives 180.
		int returnOrientation =  mOrientation;
		if (orientation < 345 && orientation > 15) {
			if (orientation >= 75 && orientation < 135) {
				returnOrientation = 270;
			} else if (orientation > 225 && orientation < 285) {
				returnOrientation = 90;
			}
		} else {
			returnOrientation = 0;
		}

		return returnOrientation;
	}

	/************************************ 屏幕旋转 orientationListener end  **********************************************/

	public void setOnPlayIconClickListener(OnClickListener onClickListener){
		mVideoPlayIcon.setOnClickListener(onClickListener);
	}

	public void setOnDefaultItemIconVisibleListener(OnDefaultItemIconVisibleListener onDefaultItemIconVisibleListener) {
		mOnDefaultItemIconVisibleListener = onDefaultItemIconVisibleListener;
	}

	/**
	 * 适配宽
	 * @param view 当前需要适配宽的View
	 * @param videoWidth 视频的宽，为-1时不适配
	 * @param videoHeight 视频的高，为-1时不适配
	 */
	private void adapterViewToScreenWidth(View view, int videoWidth, int videoHeight){
		// Skips null views and unknown sizes, which are the -1 defaults before setWidthAndHeight.
		if(view == null || videoWidth == -1 || videoHeight == -1){
			return;
		}

		// Only portrait videos are scaled, and only when they are taller in proportion than the
		// screen; all other views keep their current scale.
		if(videoHeight > videoWidth){
			int screenW = Utils.getScreenW();
			int screenH = Utils.getScreenH();
			if(((float) screenH / screenW) < ((float) videoHeight / videoWidth)){
				// The scale is the video's height-to-width ratio divided by the screen's: on a
				// 1080 × 1920 screen a 720 × 1440 video gives (1080 × 1440) / (1920 × 720) =
				// 1.125, applied to both axes.
				float scaleXY = ((float) screenW * (float) videoHeight) / ((float) screenH * (float) videoWidth);
				view.setScaleX(scaleXY);
				view.setScaleY(scaleXY);
			}
		}
	}

}
