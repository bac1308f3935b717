/*
 * Plays a timeline of video clips inside a FrameLayout: a RenderView draws the frames, a
 * BlackMaskView on top frames the visible rectangle, and a MultiPlayer decodes the clips. Two
 * lists are kept index-aligned. mVideoPlayInfos holds geometry, effects and an id for each clip,
 * and mPlayInfos holds duration, mute and transitions, so every edit inserts, removes or moves the
 * same index in both. Playback runs in one of three modes: the whole timeline, a single selected
 * clip, or a transition preview. Each mode hands the player cloned PlayInfos with the outer
 * transitions stripped. Player callbacks map player indices back to timeline indices, keep
 * mRenderIndex current and push that clip's and the next clip's RenderInfo to the render view.
 * Calls made before the surface exists are stored as pending flags and replayed when the surface
 * is created.
 */
package cn.garmevio.video.render2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import cn.garmevio.camera2.view.BlackMaskView;
import cn.garmevio.image.PocoNativeFilter;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.video.decode.VideoBaseInfo;
import cn.garmevio.video.render2.adjust.AdjustItem;
import cn.garmevio.video.render2.draw.RenderInfo;
import cn.garmevio.video.render2.player.GLSurface;
import cn.garmevio.video.render2.player.IMultiPlayer;
import cn.garmevio.video.render2.player.MultiPlayer;
import cn.garmevio.video.render2.player.MultiSurface;
import cn.garmevio.video.render2.player.PlayInfo;
import cn.garmevio.video.render2.transition.TransitionItem;
import cn.garmevio.video.render2.transition.TransitionSpeed;
import cn.garmevio.video.save.SaveParams;

import java.util.ArrayList;
import java.util.List;

public class GLVideoView extends FrameLayout implements IVideoView {
	/************************************* Data ***********************************************/
	private Context mContext;
	/**
	 * Forwards play and progress events to the listeners registered through the add and remove
	 * methods near the end of the class.
	 */
	private ListenerHelper mListenerHelper;
	private Handler mHandler;

	/**
	 * Drawing target for the clips. Its surface callbacks decide when playback may start, and its
	 * frame callback keeps mRenderIndex in step with the player during timeline playback.
	 */
	private RenderView mRenderView;
	/**
	 * Added after mRenderView, so it draws over the video. Its bounds mask everything outside the
	 * surface rectangle computed in setPlayRatio.
	 */
	private BlackMaskView mBlackMaskView;
	/**
	 * release() sets this to null, so any method that calls the player is meant for use only
	 * before release.
	 */
	private MultiPlayer mMultiPlayer;

	//多视频的信息集合
	private List<VideoPlayInfo> mVideoPlayInfos = new ArrayList<>();
	/**
	 * Entry i of this list and entry i of mVideoPlayInfos describe the same clip. When the end
	 * screen is on, it is the last entry of both lists.
	 */
	private List<PlayInfo> mPlayInfos = new ArrayList<>();

	//当前surface是否创建
	private boolean hasSurface = false;

	//当前是否设置等待开始的标志, 主要是给surface创建前调用start()的处理
	private boolean mPendingStart = false;

	//当前是否设置等待重新开始的标志, 等待surface创建后再重新开始
	private boolean mPendingRestart = false;

	//当前是否设置等待暂停的标志, 等待surface创建后立即暂停
	private boolean mPendingPause = false;

	//播放的起始位置
	private int mStartIndex = 0;

	//添加视频后, 新增的起始播放索引, 如果没有新增视频记录为-1
	private int mAddStartIndex = -1;

	//是否循环播放
	private boolean isLooping = true;

	//声音
	private float mVolume = 1.0f;

	//视频显示的宽高比, 根据mPlayRatio的预设计算
	private float mShowRatio;

	//播放视频的当前状态
	private int mState = 0; //0: 未开始, 1: 播放中, 2: 暂停, 4: 已释放

	private int mViewWidth = ShareData.m_screenWidth;
	private int mViewHeight = ShareData.m_screenHeight;
	/**
	 * 0 means no ratio chosen yet. setPlayRatio maps 1 to 5 onto fixed aspect ratios and throws
	 * for any other value. updateViewSize throws while this is still 0.
	 */
	private int mPlayRatio = 0;

	//确定surfaceView的位置以及宽高
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private int mSurfaceLeft;
	private int mSurfaceTop;
	/**
	 * Left and top edges of the surface rectangle in GL normalized coordinates, running -1 to 1
	 * with y pointing up. They are passed into every VideoPlayInfo geometry and save call.
	 */
	private float mLeftRatio;
	private float mTopRatio;

	//当前是否是播放单个视频的标志
	private boolean isSingleVideoPlay;

	//单视频播放时, 播放视频的位置
	private int mSinglePlayIndex = -1;

	//转场模式
	private boolean isTransitionMode;

	//普通播放时, MultiPlayer的seek的完成标志, 如果为false, 其他seek要放置到最后执行
	private boolean mSeekCompleted = true;
	/**
	 * Target of a seek requested while another seek was still running. -1 means none is queued,
	 * and only the newest request is kept.
	 */
	private int mFinalSeekIndex = -1;
	private long mFinalSeekPosition = -1;

	//转场起始位置
	private int mTransitionIndex = -1;

	//转场速度
	@TransitionSpeed
	private int mTransitionSpeed = 0;

	//转场起始播放时间
	private long mTransitionStartTime;

	//转场播放的总时间长度
	private int mTransitionTime;

	//封尾转场开始转场转换点
	private float mEndProgress;

	//开头转场的标志
	private boolean isStartTransition;

	//结尾转场的标志
	private boolean isEndTransition;

	//片尾标志
	private boolean isOpenEndScreen;

	//缩放前的视频矩阵保存
	private float[][] mSaveMatrixs;

	/******************************************************************************************
	 ************************************* Method *********************************************
	 *****************************************************************************************/

	@SuppressWarnings("all")
	public GLVideoView(@NonNull Context context) {
		this(context, null);
	}

	@SuppressWarnings("all")
	public GLVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	/**
	 * mRenderView is added before mBlackMaskView so that the mask sits above the video. The player
	 * gets its surface only later, in onSurfaceCreated.
	 */
	private void initViews() {
		mListenerHelper = new ListenerHelper();
		mHandler = new Handler(Looper.getMainLooper());

		mRenderView = new RenderView(mContext);
		mRenderView.setOnSurfaceListener(mOnSurfaceListener);
		mRenderView.setOnFrameListener(mOnFrameListener);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mRenderView, lp);

		mMultiPlayer = new MultiPlayer(mContext);
		mMultiPlayer.setOnTransitionListener(mOnTransitionListener);
		mMultiPlayer.setOnMultiPlayListener(mOnMultiPlayListener);
		mMultiPlayer.setOnProgressListener(mOnProgressListener);

		mBlackMaskView = new BlackMaskView(mContext);
		mBlackMaskView.setColor(0xFF0D0D0D);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mBlackMaskView, lp);
	}

	/**
	 * 进入框架模式
	 */
	public void enterFrameMode() {
		// Fades the mask from opaque to 0.6 over 200 ms. The lighter colour is applied only when
		// the fade ends, so the fade runs on the dark colour.
		ObjectAnimator oa = ObjectAnimator.ofFloat(mBlackMaskView, "maskAlpha", 1.f, 0.6f);
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mBlackMaskView.setColor(0xFF1A1A1A);
				mBlackMaskView.setMaskAlpha(0.6f);
			}
		});
		oa.setDuration(200);
		oa.start();
	}

	/**
	 * 退出框架模式
	 */
	public void exitFrameMode() {
		// Switches back to the dark colour first and then fades the mask up to fully opaque.
		mBlackMaskView.setColor(0xFF0D0D0D);
		mBlackMaskView.setMaskAlpha(0.6f);
		ObjectAnimator oa = ObjectAnimator.ofFloat(mBlackMaskView, "maskAlpha", 0.6f, 1.f);
		oa.setDuration(200);
		oa.start();
	}

	/**
	 * 设置宽和高
	 *
	 * @param width  宽
	 * @param height 高
	 */
	public void setViewSize(int width, int height) {
		// Only stores the size. It is used the next time setPlayRatio changes the ratio and
		// whenever clip matrices are recalculated.
		this.mViewWidth = width;
		this.mViewHeight = height;
	}

	/**
	 * 设置输入源路径集合
	 *
	 * @param videoInfos 视频视频信息集合
	 */
	public void setVideoInfos(VideoBaseInfo... videoInfos) {
		// Allowed only in state 0, before playback starts. In any other state the call is silently
		// ignored.
		if (checkState(0)) return;

		if (videoInfos == null || videoInfos.length == 0) {
			throw new IllegalArgumentException("the videoInfos are empty.");
		}

		//先清理所有数据

		mVideoPlayInfos.clear();
		// Both lists are refilled in the same order, which keeps them index-aligned.
		mPlayInfos.clear();

		//添加视频信息视图对象以及播放信息集合
		for (VideoBaseInfo videoInfo : videoInfos) {
			mPlayInfos.add(PlayInfo.getPlayInfo(videoInfo));
			mVideoPlayInfos.add(new VideoPlayInfo(videoInfo));
		}

		// Clip matrices need mShowRatio, which exists only once a ratio is chosen. Until then,
		// setPlayRatio does this step.
		if (mPlayRatio != 0) {
			initVideoPlayMatrix();
		}
	}

	/**
	 * 设置播放的比例
	 *
	 * @param playRatio 播放的比例
	 */
	public void setPlayRatio(int playRatio) {
		// Surface geometry is recomputed only when the ratio changes. The clip matrices are
		// refreshed at the end either way.
		if (mPlayRatio != playRatio) {
			mPlayRatio = playRatio;

			//确定新的显示比例, 然后确定surfaceview的位置和宽高
			float showRatio;

			switch (playRatio) {
				case 1:
					showRatio = 9f / 16f;
					break;
				case 2:
					showRatio = 16f / 9f;
					break;
				case 3:
					showRatio = 2.35f;
					break;
				case 4:
					showRatio = 1;
					break;
				case 5:
					showRatio = 3f / 4f;
					break;
				default:
					throw new IllegalArgumentException();
			}

			int engineWidth = mViewWidth;
			int engineHeight = mViewHeight;
			int surfaceWidth;
			int surfaceHeight;
			int surfaceLeft;
			int surfaceTop;
			// If the view is wider than the target ratio, height limits the surface; otherwise
			// width does. Example: a 1080x1920 view at 16:9 gives width 1080 and height
			// (int)(1080/1.7778+0.5)=608.
			if ((float) engineWidth / engineHeight > showRatio) {
				surfaceWidth = (int) ((float) engineHeight * showRatio + 0.5f);
				surfaceHeight = engineHeight;
			} else {
				surfaceHeight = (int) ((float) engineWidth / showRatio + 0.5f);
				surfaceWidth = engineWidth;
			}
			mShowRatio = showRatio;
			mSurfaceWidth = surfaceWidth;
			mSurfaceHeight = surfaceHeight;

			int diffX = engineWidth - surfaceWidth;
			// Centres the surface, rounding an odd gap up. For example, a gap of 5 gives a left of
			// 3. For 1920-608=1312 the top is 656.
			surfaceLeft = (diffX + (diffX & 1)) / 2;
			mSurfaceLeft = surfaceLeft;

			int diffY = engineHeight - surfaceHeight;
			surfaceTop = (diffY + (diffY & 1)) / 2;
			mSurfaceTop = surfaceTop;

			// Animates the mask to cover the bars on whichever side has a gap, checking the top
			// gap first.
			if (mSurfaceTop != 0) {
				mBlackMaskView.startAnim(0, surfaceTop, 0, surfaceTop);
			} else if (mSurfaceLeft != 0) {
				mBlackMaskView.startAnim(surfaceLeft, 0, surfaceLeft, 0);
			} else {
				mBlackMaskView.startAnim(0, 0, 0, 0);
			}

			// Example: left 0 in a 1080-wide view gives -1. Top 420 in a 1920-high view gives
			// (960-420)/960=0.5625.
			mLeftRatio = (surfaceLeft - (engineWidth / 2f)) / (engineWidth / 2f);//在-1~1之间
			mTopRatio = ((engineHeight / 2f) - surfaceTop) / (engineHeight / 2f);//在-1~1之间
			mRenderView.setLeftAndTop(surfaceLeft / (float) engineWidth, surfaceTop / (float) engineHeight);
		}

		//设置ViewMatrix
		if (!mPlayInfos.isEmpty()) {
			// Runs on every call that has clips, even when the ratio is unchanged.
			initVideoPlayMatrix();
		}
	}

	/**
	 * 预览更新
	 *
	 * @param width  更新之后的宽
	 * @param height 更新之后的高
	 */
	public void updateViewSize(int width, int height) {
		// Fits the current play ratio into a new width and height by scaling each clip's matrix,
		// without touching the surface fields. It needs mPlayRatio set, or the default branch
		// throws.
		float showRatio;

		switch (mPlayRatio) {
			case 1:
				showRatio = 9f / 16f;
				break;
			case 2:
				showRatio = 16f / 9f;
				break;
			case 3:
				showRatio = 2.35f;
				break;
			case 4:
				showRatio = 1;
				break;
			case 5:
				showRatio = 3f / 4f;
				break;
			default:
				throw new IllegalArgumentException();
		}

		float scaleX, scaleY;
		int showLeft, showTop;

		float ratio = (float) width / height;

		// A box narrower than the ratio keeps full width and shrinks height. Example: a 1080x1080
		// box with 9:16 takes the other branch, giving scaleX 0.5625 and showLeft
		// (int)(0.4375*1080/2+0.5)=236.
		if (ratio <= showRatio) {
			//按照宽来计算
			scaleX = 1;
			scaleY = ratio / showRatio;
			showLeft = 0;
			showTop = (int) ((1 - scaleY) * height / 2f + 0.5f);
		} else {
			showTop = 0;
			scaleY = 1;
			scaleX = showRatio / ratio;
			showLeft = (int) ((1 - scaleX) * width / 2f + 0.5f);
		}

		//执行缩放
		float[] tempMatrix = new float[16];
		// Pure axis scale. Each clip's save matrix is premultiplied by it.
		Matrix.setIdentityM(tempMatrix, 0);
		Matrix.scaleM(tempMatrix, 0, scaleX, scaleY, 1);
		// Keeps the current model matrices so restoreSize can put them back. A second call without
		// restoreSize saves the already scaled matrices.
		mSaveMatrixs = new float[mVideoPlayInfos.size()][];
		for (int i = 0; i < mVideoPlayInfos.size(); i++) {
			VideoPlayInfo info = mVideoPlayInfos.get(i);
			mSaveMatrixs[i] = new float[16];
			System.arraycopy(info.modelMatrix, 0, mSaveMatrixs[i], 0, 16);
			System.arraycopy(info.getSaveMatrix(mLeftRatio, mTopRatio), 0, info.modelMatrix, 0, 16);
			Matrix.multiplyMM(info.modelMatrix, 0, tempMatrix, 0, info.modelMatrix, 0);
		}
		// Mask bars follow the new display box instead of the surface rectangle.
		mBlackMaskView.setBounds(showLeft, showTop, showLeft, showTop);
		changeRenderInfo();
		shouldRequestRender();
	}

	/**
	 * Does nothing unless updateViewSize ran since the last restore. It relies on the clip list
	 * size being the same as when the matrices were saved, because entries are matched by index.
	 */
	public void restoreSize() {
		if (mSaveMatrixs != null) {
			for (int i = 0; i < mVideoPlayInfos.size(); i++) {
				VideoPlayInfo info = mVideoPlayInfos.get(i);
				System.arraycopy(mSaveMatrixs[i], 0, info.modelMatrix, 0, 16);
			}
			mBlackMaskView.setBounds(mSurfaceLeft, mSurfaceTop, mSurfaceLeft, mSurfaceTop);
			changeRenderInfo();
			shouldRequestRender();
			mSaveMatrixs = null;
		}
	}

	/**
	 * 初始化VertexArray
	 */
	private void initVideoPlayMatrix() {
		// Order matters: matrices first, then the render view gets the new RenderInfo, then a
		// redraw is requested if playback is paused.
		calculateVideoMatrix();
		changeRenderInfo();
		shouldRequestRender();
	}

	/**
	 * 矩阵计算
	 */
	private void calculateVideoMatrix() {
		for (VideoPlayInfo info : mVideoPlayInfos) {
			// Each clip gets the view's aspect ratio and the chosen display ratio to build its
			// matrix.
			info.init((float) mViewWidth / mViewHeight, mShowRatio);
		}
	}

	/**
	 * Single-clip form, used when addVideos creates new entries.
	 */
	private void calculateVideoMatrix(VideoPlayInfo info) {
		info.init((float) mViewWidth / mViewHeight, mShowRatio);
	}

	/**
	 * 设置播放开始的起始位置
	 *
	 * @param startIndex 起始位置
	 */
	public void setStartIndex(int startIndex) {
		// Only before playback starts. startImpl uses the value once and then resets it to 0.
		if (checkState(0)) return;
		mStartIndex = startIndex;
	}

	/**
	 * 设置播放是否循环播放, 默认循环播放
	 *
	 * @param looping true 表示循环播放, false表示播放一次就停止播放
	 */
	public void setLooping(boolean looping) {
		isLooping = looping;
		mMultiPlayer.setLooping(looping);
	}

	/**
	 * 设置播放的音量
	 *
	 * @param volume 音量
	 */
	public void setVolume(float volume) {
		mVolume = volume;
		mMultiPlayer.setVolume(volume);
	}

	/**
	 * 设置静音, 只作用于单视频播放
	 *
	 * @param mute 是否静音
	 */
	public void setMute(boolean mute) {
		// Works only in single clip mode. The player then holds just that clip, hence index 0. The
		// flag on the timeline PlayInfo is what getSaveParam later exports.
		if (mSinglePlayIndex >= 0 && mSinglePlayIndex < mPlayInfos.size()) {
			PlayInfo info = mPlayInfos.get(mSinglePlayIndex);
			info.isMute = mute;
			mMultiPlayer.changeVideoMute(0, mute);
		}
	}

	public float getVolume() {
		return mVolume;
	}

	/**
	 * 开始播放
	 */
	public void start() {
		//如果此时是暂停状态, 表示需要继续播放, 调用resume()方法
		if (mState == 2) {
			// Starting from paused continues from the current position instead of reloading.
			resume();
			return;
		}
		if (checkState(0)) return;

		if (mVideoPlayInfos.isEmpty()) {
			throw new RuntimeException("must call setVideoPaths() before.");
		}
		// Before the surface exists, the start is recorded and run from onSurfaceCreated.
		if (hasSurface) {
			startImpl();
		} else {
			mPendingStart = true;
		}
	}

	/**
	 * 重新播放
	 */
	public void restart() {
		// Deferred in the same way as start. onSurfaceCreated re-enters single play or restarts
		// the timeline.
		if (!hasSurface) {
			mPendingRestart = true;
			return;
		}
		// Single mode only rewinds the one loaded clip. Timeline mode resets the player and
		// prepares again from clip 0.
		if (isSingleVideoPlay) {
			mMultiPlayer.pause();
			mMultiPlayer.seekTo(0, 0L);
			mMultiPlayer.start();
			mState = 1;
		} else {
			reset();

			mStartIndex = 0;

			startImpl();
		}
	}

	/**
	 * After addVideos, the next start plays the first added clip on its own instead of the
	 * timeline. Example: 3 clips plus 2 added gives index 3.
	 */
	private void startImpl() {
		if (mAddStartIndex != -1) {
			enterSingleVideoPlay(mAddStartIndex);
			mAddStartIndex = -1;
			return;
		}
		int startIndex = mStartIndex;

		mStartIndex = 0;

		// The player receives every entry, including transitions and the end screen.
		mMultiPlayer.setPlayInfos(mPlayInfos.toArray(new PlayInfo[0]));
		mMultiPlayer.prepare(startIndex);
		mMultiPlayer.start();
		mState = 1;

		// Carries out a pause that was requested while the start was still pending.
		if (mPendingPause) {
			pause();
		}
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		// Only from paused. It is also the path start() takes when paused.
		if (mState != 2) return;
		//如果有延迟跳转的位置, 先跳转再开始播放
		if (mFinalSeekIndex != -1) {
			// A seek queued during an earlier seek is issued before playback continues.
			mMultiPlayer.seekTo(mFinalSeekIndex, mFinalSeekPosition);
			mFinalSeekIndex = -1;
			mFinalSeekPosition = -1;
		}
		// The flag is set to true, so a seekTo after resume goes straight to the player instead of
		// being queued.
		mSeekCompleted = true;
		mState = 1;
		mMultiPlayer.start();
	}

	/**
	 * Only redraws the last frame. It does not restart playback.
	 */
	public void onResume() {
		mRenderView.requestRender();
	}

	/**
	 * 跳转到指定播放点
	 *
	 * @param idx          跳转到哪个视频
	 * @param pivotinMills 跳转到视频中的哪个进度点, 此处表示时间点, 毫秒
	 */
	public void seekTo(int idx, long pivotinMills) {
		// Seeking works only while paused, state 2. Calls in any other state are ignored.
		if (checkState(2)) return;

		//单视频模式下seek到0点, 只用MultiPlayer的seek即可
		if (isSingleVideoPlay && pivotinMills == 0) {
			// A rewind in single mode drops any queued seek and bypasses the queue.
			seekToStart();
			return;
		}
		mRenderView.resetTransition();
		// Only one seek runs at a time, and later requests overwrite the queued target. Example:
		// seeks to 100, 200 and 300 ms in quick succession run 100, then 300; 200 is dropped.
		if (mSeekCompleted) {
			mSeekCompleted = false;
			mFinalSeekIndex = -1;
			mFinalSeekPosition = -1;
			mMultiPlayer.seekTo(idx, pivotinMills);
		} else {
			mFinalSeekIndex = idx;
			mFinalSeekPosition = pivotinMills;
		}
	}

	/**
	 * 跳转到开始位置
	 */
	private void seekToStart() {
		// Clears the queue so that a stale queued seek cannot follow the rewind.
		mSeekCompleted = true;
		mFinalSeekIndex = -1;
		mFinalSeekPosition = -1;
		mMultiPlayer.seekTo(0, 0);
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// A pause during a pending start is remembered, and startImpl pauses right after starting.
		if (mPendingStart) {
			mPendingPause = true;
			return;
		}
		if (mState != 1) return;

		mPendingPause = false;
		mState = 2;
		mMultiPlayer.pause();
	}

	/**
	 * Unlike pause(), this pauses the player and sets state 2 whatever the current state is.
	 */
	public void onPause() {
		mMultiPlayer.pause();
		mState = 2;
	}

	/**
	 * 判断是否正在播放
	 *
	 * @return true表示正在播放, false表示暂停或者为播放
	 */
	public boolean isPlaying() {
		return mState == 1;
	}

	/**
	 * 重置为未开始状态
	 */
	public void reset() {
		// The null check covers calls after release. Setting mRenderIndex to -1 makes the next
		// callback push render info again. The mode flags are left to callers.
		if (mRenderView != null) {
			mRenderView.resetTransition();
		}
		mPendingStart = false;
		mPendingPause = false;
		mSeekCompleted = true;
		mRenderIndex = -1;
		mState = 0;
		mMultiPlayer.reset();
	}

	/**
	 * 释放所有的资源, 此方法时不可逆的
	 */
	public void release() {
		// State 4 makes the surface and frame callbacks return early. The player listeners are
		// detached before the player is released.
		mListenerHelper.clear();
		mPendingStart = false;
		mPendingPause = false;
		mSeekCompleted = true;
		mState = 4;
		mVideoPlayInfos.clear();
		VideoPlayInfo.reset();
		if (mMultiPlayer != null) {
			mMultiPlayer.setOnMultiPlayListener(null);
			mMultiPlayer.setOnTransitionListener(null);
			mMultiPlayer.release();
			mMultiPlayer = null;
		}
		if (mRenderView != null) {
			mRenderView.release();
			mRenderView = null;
		}
	}

	/**
	 * 切换所有视频的滤镜效果, 开启片尾时不包括片尾
	 *
	 * @param filterRes 滤镜资源素材
	 */
	public void changeFilter(FilterRes filterRes) {
		// Subtracting one skips the end screen, which is kept as the last entry. The add-adjust
		// and curve loops below follow the same rule.
		int len = mVideoPlayInfos.size();
		if (isOpenEndScreen) len--;
		for (int i = 0; i < len; i++) {
			changeFilterImpl(i, filterRes);
		}
	}

	/**
	 * 切换指定视频的滤镜效果, 如果index超出范围则不生效
	 *
	 * @param index     视频索引
	 * @param filterRes 滤镜资源素材
	 */
	public void changeFilter(int index, FilterRes filterRes) {
		// The single-index form checks against the full size, so it can reach the end screen
		// entry.
		if (index < 0 || index >= mVideoPlayInfos.size()) return;
		changeFilterImpl(index, filterRes);
	}

	/**
	 * 实际切换某个视频的滤镜效果
	 *
	 * @param index     视频索引
	 * @param filterRes 滤镜资源素材
	 */
	private void changeFilterImpl(int index, FilterRes filterRes) {
		// Effects are keyed by clip id, not position, so they stay with a clip when clips are
		// reordered.
		mRenderView.changeFilter(mVideoPlayInfos.get(index).id, filterRes);
		// Redraws only when paused. While playing, the next decoded frame shows the change.
		shouldRequestRender();
	}

	/**
	 * 切换所有视频的滤镜透明度, 开启片尾时不包括片尾
	 *
	 * @param alpha 透明度
	 */
	public void changeFilterAlpha(float alpha) {
		int len = mVideoPlayInfos.size();
		if (isOpenEndScreen) len--;
		for (int i = 0; i < len; i++) {
			changeFilterAlphaImpl(i, alpha);
		}
	}

	/**
	 * 切换指定视频的滤镜透明度, 如果index超出范围则不生效
	 *
	 * @param index 视频索引
	 * @param alpha 透明度
	 */
	public void changeFilterAlpha(int index, float alpha) {
		if (index < 0 || index >= mVideoPlayInfos.size()) return;

		changeFilterAlphaImpl(index, alpha);
	}

	/**
	 * 实际切换某个视频的滤镜透明度
	 *
	 * @param index 视频索引
	 * @param alpha 透明度
	 */
	private void changeFilterAlphaImpl(int index, float alpha) {
		mRenderView.changeFilterAlpha(mVideoPlayInfos.get(index).id, alpha);
		shouldRequestRender();
	}

	/**
	 * 为所有视频添加调整效果, 开启片尾时不包括片尾
	 *
	 * @param item 调整资源素材
	 */
	public void addAdjust(AdjustItem item) {
		int len = mVideoPlayInfos.size();
		if (isOpenEndScreen) len--;
		for (int i = 0; i < len; i++) {
			addAdjustImpl(i, item);
		}
	}

	/**
	 * 为指定视频添加调整效果, 如果index超出范围则不生效
	 *
	 * @param index 视频索引
	 * @param item  调整资源素材
	 */
	public void addAdjust(int index, AdjustItem item) {
		if (index < 0 || index >= mVideoPlayInfos.size()) return;
		addAdjustImpl(index, item);
	}

	/**
	 * 实际为某个视频添加调整效果
	 *
	 * @param index 视频索引
	 * @param item  调整资源素材
	 */
	private void addAdjustImpl(int index, AdjustItem item) {
		mRenderView.addAdjust(mVideoPlayInfos.get(index).id, item);
		shouldRequestRender();
	}

	/**
	 * 为所有视频添加曲线效果, 开启片尾时不包括片尾
	 *
	 * @param type   曲线类型
	 * @param points 曲线点数据
	 */
	public void doCurve(int type, List<Point> points) {
		int size = mVideoPlayInfos.size();
		if (isOpenEndScreen) size--;
		for (int i = 0; i < size; i++) {
			doCurveImpl(i, type, points);
		}
	}

	/**
	 * 为指定视频添加曲线效果, 如果index超出范围则不生效
	 *
	 * @param index  视频索引
	 * @param type   曲线类型
	 * @param points 曲线点数据
	 */
	public void doCurve(int index, int type, List<Point> points) {
		// Unlike the filter and adjust single-index forms, this one excludes the end screen.
		int size = mVideoPlayInfos.size();
		if (isOpenEndScreen) size--;
		if (index < 0 || index >= size) return;
		doCurveImpl(index, type, points);
	}

	/**
	 * 实际为某个视频添加曲线效果
	 *
	 * @param index  视频索引
	 * @param type   曲线类型
	 * @param points 曲线点数据, 为null时重置曲线
	 */
	private void doCurveImpl(int index, int type, List<Point> points) {
		// A null list resets the curve, a list with fewer than two points is ignored, and
		// otherwise a 256-entry lookup table is built natively from the interleaved x,y pairs.
		VideoPlayInfo info = mVideoPlayInfos.get(index);
		if (points == null) {
			info.curve.reset(type);
			mRenderView.changeCurve(info.id, info.curve.mDatas);
		} else if (points.size() >= 2) {
			int[] data = new int[256];
			int pointCount = points.size();
			int[] pointXY = new int[pointCount * 2];
			for (int i = 0; i < pointCount; i++) {
				Point point = points.get(i);
				pointXY[i * 2] = point.x;
				pointXY[i * 2 + 1] = point.y;
			}
			PocoNativeFilter.CreateCurves(data, 256, pointXY, pointCount);
			info.curve.doCurve(type, data);
			mRenderView.changeCurve(info.id, info.curve.mDatas);
			shouldRequestRender();
		}
	}

	/**
	 * Used after edits to effects or geometry so that a paused frame reflects the change.
	 */
	private void shouldRequestRender() {
		if (mState == 2) {
			mRenderView.requestRender();
		}
	}

	/**
	 * 添加视频
	 *
	 * @param videoInfos 视频信息集合数组
	 */
	public void addVideos(VideoBaseInfo... videoInfos) {
		// Returns to timeline mode and stops playback. The end screen is taken off so that new
		// clips land before it, and a fresh end screen entry is appended afterwards.
		if (videoInfos == null || videoInfos.length == 0) return;
		isSingleVideoPlay = false;
		mSinglePlayIndex = -1;
		reset();
		if (isOpenEndScreen) {
			mPlayInfos.remove(mPlayInfos.size() - 1);
			mVideoPlayInfos.remove(mVideoPlayInfos.size() - 1);
		}

		// Records where the new clips begin so that the next startImpl plays the first of them
		// alone.
		mAddStartIndex = mVideoPlayInfos.size();
		for (int i = 0; i < videoInfos.length; i++) {
			mPlayInfos.add(PlayInfo.getPlayInfo(videoInfos[i]));
			VideoPlayInfo vpi = new VideoPlayInfo(videoInfos[i]);
			calculateVideoMatrix(vpi);
			mVideoPlayInfos.add(vpi);
		}
		mRenderView.setWhiteEndScreen(false);
		if (isOpenEndScreen) {
			String path = VideoPlayInfo.getEndScreenPath(mContext);
			VideoPlayInfo vpi = VideoPlayInfo.getEndScreenInfo(path);
			PlayInfo playInfo = PlayInfo.getEndScreenInfo(path);
			mPlayInfos.add(playInfo);
			mVideoPlayInfos.add(vpi);
		}
	}

	/**
	 * 删除当前选择的视频, 删除之后, 实际上仍然停留在单视频播放模式
	 */
	public void deleteVideo() {
		// Needs a selected clip from single mode. Without one, nothing happens.
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;
		reset();

		// Removed only from mVideoPlayInfos at this point. mPlayInfos still has the clip, so
		// index+1 and size-1 below still refer to the old positions.
		VideoPlayInfo info = mVideoPlayInfos.remove(mSinglePlayIndex);
		// A transition that touched the deleted clip is cleared from its neighbours: the ending of
		// the previous clip and the opening of the next one.
		if (mSinglePlayIndex > 0) {
			//清空前一个视频的结尾转场
			PlayInfo playInfo = mPlayInfos.get(mSinglePlayIndex - 1);
			playInfo.endTransition = null;
		}
		if (mSinglePlayIndex < mPlayInfos.size() - 1) {
			//存在后一个视频时, 需要将后一个视频的开头转场清空
			PlayInfo playInfo = mPlayInfos.get(mSinglePlayIndex + 1);
			playInfo.startTransition = null;
		}
		mPlayInfos.remove(mSinglePlayIndex);
		mRenderView.deleteVideo(info.id);
		// Selects the clip before the deleted one, or the first clip. Clearing mSinglePlayIndex
		// stops enterSingleVideoPlay from skipping a call for the same index.
		int index = mSinglePlayIndex > 0 ? mSinglePlayIndex - 1 : 0;
		mSinglePlayIndex = -1;
		enterSingleVideoPlay(index);
	}

	/**
	 * 复制视频并在时间轴上相应位置增加,
	 *
	 * @param videoPath 复制的视频路径
	 */
	public void copyVideo(String videoPath) {
		// Inserts the copy right after the selected clip. Geometry is copied through copyVideoInfo
		// and effects through the render view using both ids.
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;
		reset();

		VideoBaseInfo videoInfo = VideoBaseInfo.get(videoPath);
		// An unreadable path returns here after reset(), which leaves playback stopped.
		if (videoInfo == null) return;
		PlayInfo playInfo = PlayInfo.getPlayInfo(videoInfo);
		VideoPlayInfo copyInfo = mVideoPlayInfos.get(mSinglePlayIndex);
		VideoPlayInfo addInfo = copyInfo.copyVideoInfo(videoInfo);

		int index = mSinglePlayIndex + 1;
		mPlayInfos.add(index, playInfo);
		mVideoPlayInfos.add(index, addInfo);
		mRenderView.copyVideo(copyInfo.id, addInfo.id);
		mSinglePlayIndex = -1;
		enterSingleVideoPlay(index);
	}

	/**
	 * 进去到单视频播放模式, 如果index超出索引范围, 不生效, 如果已经是单视频播放, 并且mSinglePlayIndex==index, 则不生效
	 *
	 * @param index 进入单视频的视频索引
	 */
	public void enterSingleVideoPlay(int index) {
		// Needs a surface, a different index or mode, and an index in range. Otherwise the call is
		// ignored.
		if (!hasSurface) return;
		if (isSingleVideoPlay && mSinglePlayIndex == index) return;
		if (index < 0 || index >= mVideoPlayInfos.size()) return;

		reset();

		isSingleVideoPlay = true;

		mSinglePlayIndex = index;
		// Works on a clone, so stripping the transitions for solo play leaves the timeline's
		// transitions intact.
		PlayInfo info = mPlayInfos.get(index).Clone();
		info.endTransition = null;
		info.startTransition = null;
		mMultiPlayer.setPlayInfos(info);
		mMultiPlayer.prepare(0);

		mMultiPlayer.start();
		mState = 1;
	}

	/**
	 * 退出单视频播放模式
	 */
	public void exitSingleVideoPlay() {
		// Resets and then restarts, so timeline playback begins again from clip 0.
		if (!isSingleVideoPlay) return;

		reset();

		isSingleVideoPlay = false;
		mSinglePlayIndex = -1;

		restart();
	}

	/**
	 * 多视频播放使用此方法设置转场特效, 此时还需要考虑头尾转场
	 *
	 * @param position 转场位置, 0表示开头位置, 视频个数(开启片尾时不包括片尾)表示结尾位置, 其他为两个视频之间的转场
	 * @param resId    转场id
	 */
	public void setTransition(int position, int resId) {
		//首先判断是头尾转场处理还是中间转场
		int endPosition = mPlayInfos.size();
		// The end position is the real clip count. Example: 3 clips plus the end screen gives size
		// 4 and endPosition 3. Positions 1 and 2 are the junctions between clips.
		if (isOpenEndScreen) {
			endPosition = mPlayInfos.size() - 1;
		}
		if (position == 0 || position == endPosition) {
			setStartOrEndTransition(position, resId);
		} else {
			isEndTransition = false;
			isStartTransition = false;
			//同一位置的转场只更新转场效果
			if (isTransitionMode && position == mTransitionIndex) {
				// Same junction again: only the transition items are swapped and the preview
				// restarts, without reloading the clips.
				pause();

				// Position p is the junction between clip p-1 and clip p.
				int startIndex = position - 1;

				TransitionItem[] items = TransitionItem.getTransitionItem(resId, mTransitionSpeed, false);
				PlayInfo info = mPlayInfos.get(startIndex);
				info.endTransition = items[0];
				mPlayInfos.get(startIndex + 1).startTransition = items[1];

				mMultiPlayer.updateTransition(items[0], items[1]);
				mRenderView.resetTransition();
				mMultiPlayer.restartTransition();
				mState = 1;
			} else {
				if (position < 1 || position >= mVideoPlayInfos.size()) return;
				pause();

				isTransitionMode = true;
				mRenderView.setTransitionMode(true);
				mTransitionIndex = position;

				int firstIndex = position - 1;
				PlayInfo firstInfo = mPlayInfos.get(firstIndex);
				PlayInfo secondInfo = mPlayInfos.get(firstIndex + 1);

				// The transition lasts 1500 ms but is capped to the shorter clip and rounded down
				// to 100 ms. Example: 1234 and 5000 ms clips give 1200.
				long minTime = Math.min(firstInfo.duration, secondInfo.duration);
				int transitionTime = 1500;
				if (minTime < transitionTime) {
					transitionTime = (int) minTime / 100 * 100;
				}
				mTransitionTime = transitionTime;
				// Transitions of 1000 ms or less force speed 1.
				if (transitionTime <= 1000) {
					mTransitionSpeed = 1;
				}

				TransitionItem[] items = TransitionItem.getTransitionItem(resId, mTransitionSpeed, false);
				firstInfo.endTransition = items[0];
				secondInfo.startTransition = items[1];

				// The preview starts transitionTime before the first clip ends.
				mTransitionStartTime = firstInfo.duration - transitionTime;
				// Fraction of the second clip after which the preview loops. Example: 1500 ms into
				// a 3000 ms clip gives 0.5. Values of 0.95 or more are raised past 1.0, leaving
				// the loop to onFinish when the second clip ends.
				mEndProgress = (float) transitionTime / secondInfo.duration;
				if (mEndProgress >= 0.95f) {
					mEndProgress = 1.1f;
				}

				mSinglePlayIndex = -1;
				isSingleVideoPlay = false;
				mMultiPlayer.reset();
				mRenderView.resetTransition();

				// Only this junction's transitions are kept, so the preview plays just the two
				// clips and the transition between them.
				PlayInfo firstPlayInfo = firstInfo.Clone();
				firstPlayInfo.startTransition = null;
				PlayInfo secondPlayInfo = secondInfo.Clone();
				secondPlayInfo.endTransition = null;

				mMultiPlayer.setPlayInfos(firstPlayInfo, secondPlayInfo);

				// The render view gets the first clip as current and the second as next.
				mRenderIndex = firstIndex;
				changeRenderInfo();

				// Seeks the player's first clip to the start of the transition, then starts
				// transition playback from there.
				mMultiPlayer.seekTo(0, mTransitionStartTime);
				mMultiPlayer.startTransition(mTransitionStartTime);
				mState = 1;
			}
		}
	}

	/**
	 * The head transition uses items[0] on clip 0. The tail uses items[1] on the last real clip,
	 * which is why the position is decremented.
	 */
	private void setStartOrEndTransition(int position, int id) {
		pause();

		isTransitionMode = true;
		mTransitionIndex = position;
		isStartTransition = position == 0;
		if (!isStartTransition) {
			isEndTransition = true;
			position -= 1;
		}

		TransitionItem[] items = TransitionItem.getTransitionItem(id, mTransitionSpeed, true);

		PlayInfo info = mPlayInfos.get(position);
		boolean isWhitePage = false; //供mRenderView确定黑屏还是白屏
		PlayInfo playInfo;
		if (isStartTransition) {
			info.startTransition = items[0];
			mTransitionStartTime = 0;
			// The head preview loops after a fixed 1500 ms. Example: a 10000 ms clip gives 0.15.
			mEndProgress = 1500f / info.duration;
			if (mEndProgress >= 0.95f) {
				mEndProgress = 1.1f;
			}
			playInfo = info.Clone();
			playInfo.endTransition = null;
		} else {
			info.endTransition = items[1];
			// The tail preview starts 1500 ms before the end, clamped at 0 for shorter clips.
			mTransitionStartTime = info.duration - 1500L;
			if (mTransitionStartTime < 0) {
				mTransitionStartTime = 0;
			}
			// Too large to reach, so onProgressChanged never restarts a tail preview.
			mEndProgress = Float.MAX_VALUE;

			// Ids 2 and 20 choose the white end screen; any other id clears it.
			isWhitePage = id == 2 || id == 20;

			mRenderView.setWhiteEndScreen(isWhitePage);
			playInfo = info.Clone();
			playInfo.startTransition = null;
		}

		mSinglePlayIndex = -1;
		isSingleVideoPlay = false;
		mMultiPlayer.reset();
		mRenderView.resetTransition();

		mMultiPlayer.setPlayInfos(playInfo);

		mRenderIndex = position;
		changeRenderInfo();
		mMultiPlayer.setStartTransition(isStartTransition);

		mMultiPlayer.seekTo(0, mTransitionStartTime);
		mMultiPlayer.startTransition(mTransitionStartTime);
		mState = 1;
	}

	/**
	 * Outside transition mode, the speed is only stored for the next setTransition.
	 */
	public void setTransitionSpeed(@TransitionSpeed int speed) {
		if (!isTransitionMode) {
			mTransitionSpeed = speed;
			return;
		}
		if (isStartTransition || isEndTransition) {
			setStartOrEndSpeed(speed);
			return;
		}

		int index = mTransitionIndex - 1;
		PlayInfo info = mPlayInfos.get(index);
		if (info.endTransition == null) return;
		int id = info.endTransition.id;
		// No-op for the same speed or for transition id 0.
		if (mTransitionSpeed == speed || id == 0) return;

		// The speed is limited by the junction length: 1000 ms or less forces 1, under 1500 ms
		// refuses speed 2 and keeps the old one, and longer junctions take any speed.
		if (mTransitionTime <= 1000) {
			mTransitionSpeed = 1;
		} else if (mTransitionTime < 1500) {
			if (speed != 2) {
				mTransitionSpeed = speed;
			}
		} else {
			mTransitionSpeed = speed;
		}
		pause();

		PlayInfo playInfo = mPlayInfos.get(index + 1);

		TransitionItem[] items = TransitionItem.getTransitionItem(id, mTransitionSpeed, false);
		info.endTransition = items[0];
		playInfo.startTransition = items[1];

		// Only the transition timing changes in the player, and the preview restarts.
		mMultiPlayer.updateTransitionTime(items[0].time);
		mRenderView.resetTransition();
		mMultiPlayer.restartTransition();
		mState = 1;
	}

	/**
	 * Head and tail speeds change in place: only the time of the existing item is replaced with
	 * the time computed for the new speed.
	 */
	private void setStartOrEndSpeed(@TransitionSpeed int speed) {
		int position = mTransitionIndex;
		TransitionItem[] items;
		if (isStartTransition) {
			PlayInfo info = mPlayInfos.get(position);
			items = new TransitionItem[1];
			items[0] = info.startTransition;
			if (items[0] == null) return;
		} else if (isEndTransition) {
			PlayInfo info = mPlayInfos.get(position - 1);
			items = new TransitionItem[2];
			items[0] = info.endTransition;
			if (items[0] == null) return;
		} else {
			return;
		}
		TransitionItem current = items[0];
		int id = current.id;

		if (mTransitionSpeed == speed || id == 0) return;

		mTransitionSpeed = speed;
		pause();

		items = TransitionItem.getTransitionItem(id, mTransitionSpeed, true);
		current.time = items[0].time;

		mMultiPlayer.updateTransitionTime(items[0].time);
		mRenderView.resetTransition();
		mMultiPlayer.restartTransition();
		mState = 1;
	}

	public void exitTransition() {
		exitTransition(true);
	}

	/**
	 * A tail transition stored the clip count as its index, so stepping back lands auto play on
	 * the last real clip. For a junction p, auto play enters clip p.
	 */
	private void exitTransition(boolean isAutoPlay) {
		if (!isTransitionMode) return;

		isTransitionMode = false;
		mMultiPlayer.exitTransition();
		mRenderView.setTransitionMode(false);

		mTransitionTime = 0;
		mTransitionStartTime = 0;
		mEndProgress = 0;
		isStartTransition = false;
		if (isEndTransition) {
			mTransitionIndex--;
			isEndTransition = false;
		}

		if (isAutoPlay) enterSingleVideoPlay(mTransitionIndex);

		mTransitionIndex = -1;
	}

	/**
	 * 恢复重进的转场回置
	 */
	public void setTransitionIds(int[] ids, int[] speeds) {
		// ids[i] describes position i: the first is the head, the last is the tail, and the rest
		// are junctions between clips i-1 and i. Example: 3 clips with 4 ids give head, two
		// junctions and tail. Mismatched or too long arrays are ignored.
		if (ids == null || ids.length == 0 || speeds == null || speeds.length == 0) return;
		if (ids.length != speeds.length) return;
		int len = ids.length;
		if (len > mPlayInfos.size() + 1) return;

		List<PlayInfo> playInfos = this.mPlayInfos;
		for (int i = 0; i < len; i++) {
			// The head and tail positions ask for boundary transition items; the middle positions
			// ask for junction items.
			TransitionItem[] items = TransitionItem.getTransitionItem(ids[i], speeds[i], i == 0 || i == len - 1);
			if (i == 0) playInfos.get(i).startTransition = items[0];
			else if (i == len - 1) {
				playInfos.get(i - 1).endTransition = items[1];
				boolean isWhiteEndScreen = ids[i] == 2 || ids[i] == 20;
				mRenderView.setWhiteEndScreen(isWhiteEndScreen);
			} else {
				playInfos.get(i - 1).endTransition = items[0];
				playInfos.get(i).startTransition = items[1];
			}
		}
	}

	/**
	 * 改变视频顺序
	 *
	 * @param originIndex   原始索引
	 * @param index         目标索引
	 * @param selectedIndex 用于在调整顺序后重新计算mSinglePlayIndex
	 */
	public void changeVideoOrder(int originIndex, int index, int selectedIndex) {
		// Moves the clip in both lists. Its transitions move with its PlayInfo. Playback is paused
		// but not reloaded.
		if (originIndex == index) return;
		if (originIndex < 0 || originIndex >= mVideoPlayInfos.size()) return;
		if (index < 0 || index >= mVideoPlayInfos.size()) return;

		pause();
		VideoPlayInfo info = mVideoPlayInfos.remove(originIndex);
		mVideoPlayInfos.add(index, info);
		PlayInfo playInfo = mPlayInfos.remove(originIndex);
		mPlayInfos.add(index, playInfo);

		if (selectedIndex >= 0 && selectedIndex < mPlayInfos.size()) {
			mSinglePlayIndex = selectedIndex;
		} else {
			mSinglePlayIndex = originIndex;
		}
	}

	/**
	 * 获取当前画面的位图
	 *
	 * @param endScreenBitmap 结尾图案
	 * @return 当前画面的位图
	 */
	public Bitmap getFrame(Bitmap endScreenBitmap) {
		// Crops the surface rectangle out of the render view's bitmap. The end screen image is
		// drawn on top only while the end screen entry is the one being rendered.
		Bitmap bitmap = mRenderView.getBitmap();
		Bitmap frame = Bitmap.createBitmap(mSurfaceWidth, mSurfaceHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawBitmap(bitmap, -mSurfaceLeft, -mSurfaceTop, null);
		if (isOpenEndScreen && mRenderIndex == mPlayInfos.size() - 1 && endScreenBitmap != null) {
			canvas.drawBitmap(endScreenBitmap, 0, 0, null);
		}
		return frame;
	}

	public int getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return mSurfaceHeight;
	}

	public int getSurfaceLeft() {
		return mSurfaceLeft;
	}

	public int getSurfaceTop() {
		return mSurfaceTop;
	}

	/**
	 * 画面信息复制到当前单视频播放的视频
	 *
	 * @param info 信息对象
	 */
	public void copyFrameInfo(@Nullable VideoPlayInfo.FrameInfo info) {
		copyFrameInfo(info, mSinglePlayIndex);
	}

	/**
	 * 画面信息复制到某个视频
	 *
	 * @param info  信息对象
	 * @param index 复制到哪个视频
	 */
	public void copyFrameInfo(@Nullable VideoPlayInfo.FrameInfo info, int index) {
		// With no selected clip the index is -1, so the selection-based overloads do nothing.
		if (index < 0 || index >= mVideoPlayInfos.size()) return;
		if (info == null) return;
		mVideoPlayInfos.get(index).copyFrameInfo(info);
	}

	/**
	 * 设置当前单视频播放的视频的画面信息
	 *
	 * @param info 信息对象
	 */
	public void setFrameInfo(@Nullable VideoPlayInfo.FrameInfo info) {
		setFrameInfo(info, mSinglePlayIndex);
	}

	/**
	 * 设置某个视频的画面信息
	 *
	 * @param info  信息对象
	 * @param index 视频索引
	 */
	public void setFrameInfo(@Nullable VideoPlayInfo.FrameInfo info, int index) {
		if (index < 0 || index >= mVideoPlayInfos.size()) return;
		if (info == null) return;
		mVideoPlayInfos.get(index).setFrameInfo(info);
		// Unlike copyFrameInfo, this pushes the new render info at once.
		changeRenderInfo();
	}

	/**
	 * 某个视频会最小比例, 理论上只有单视频播放才支持该方法
	 */
	public void scaleToMin() {
		// Works only on the selected clip. The refresh runnable pushes render info and redraws
		// when paused.
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		mVideoPlayInfos.get(mSinglePlayIndex).scaleToMin(mLeftRatio, mTopRatio, mRefreshRunnable);
	}

	/**
	 * 重置某个视频的缩放到最初
	 */
	public void resetScale() {
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		mVideoPlayInfos.get(mSinglePlayIndex).resetScale(mLeftRatio, mTopRatio, mRefreshRunnable);
	}

	/**
	 * 平移画面, 一般和{@link #scaleFrame(float, float, float)}和{@link #scaleFrameFinish()}一起使用
	 *
	 * @param translateX x轴的平移距离, 单位px
	 * @param translateY y轴的平移距离, 单位px
	 */
	public void translateFrame(float translateX, float translateY) {
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		VideoPlayInfo playInfo = mVideoPlayInfos.get(mSinglePlayIndex);
		// Pixel deltas become fractions of the view size. Example: 108 px in a 1080-wide view
		// gives 0.1.
		playInfo.translate(translateX / mViewWidth, translateY / mViewHeight, mLeftRatio, mTopRatio);
		changeRenderInfo();
		shouldRequestRender();
	}

	/**
	 * 缩放画面, 一般和{@link #translateFrame(float, float)}和{@link #scaleFrameFinish()}一起使用
	 *
	 * @param focusX   缩放中心x
	 * @param focusY   缩放中心y
	 * @param distance 缩放比例
	 */
	public void scaleFrame(float focusX, float focusY, float distance) {
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		VideoPlayInfo playInfo = mVideoPlayInfos.get(mSinglePlayIndex);
		playInfo.scale(distance, mLeftRatio, mTopRatio);
		changeRenderInfo();
		shouldRequestRender();
	}

	/**
	 * 平移和缩放结束, 需要使用此方法确定各个参数以及渲染层的参数, 一般和{@link #translateFrame(float, float)}和{@link #scaleFrame(float, float, float)}一起使用
	 */
	public void scaleFrameFinish() {
		// Ends a gesture made of translateFrame and scaleFrame calls, handing over the refresh
		// runnable so that the final state is pushed to the render view.
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		mVideoPlayInfos.get(mSinglePlayIndex).scaleFinish(mLeftRatio, mTopRatio, mRefreshRunnable);
	}

	/**
	 * 旋转画面
	 *
	 * @param clockWise true顺时针, false逆时针旋转
	 */
	public void rotateFrame(boolean clockWise) {
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		// Rotation uses the view's aspect ratio and the display ratio, as matrix initialisation
		// does.
		float renderRatio = (float) mViewWidth / mViewHeight;

		VideoPlayInfo playInfo = mVideoPlayInfos.get(mSinglePlayIndex);
		playInfo.rotate(clockWise, renderRatio, mShowRatio, mRefreshRunnable);
	}

	/**
	 * 替换当前单视频播放的视频, 并重新播放
	 *
	 * @param videoInfo 实际替换视频路径
	 */
	public void changeVideoPath(@NonNull VideoBaseInfo videoInfo) {
		// Replaces the selected clip's entries in both lists, then plays the new clip alone from a
		// transition-free clone.
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;
		reset();

		VideoPlayInfo vpi = mVideoPlayInfos.get(mSinglePlayIndex);
		vpi = vpi.changeVideoInfo(videoInfo);
		mVideoPlayInfos.set(mSinglePlayIndex, vpi);

		PlayInfo playInfo = mPlayInfos.get(mSinglePlayIndex);
		playInfo = playInfo.Clone(videoInfo.path, videoInfo.duration);
		mPlayInfos.set(mSinglePlayIndex, playInfo);

		playInfo = mPlayInfos.get(mSinglePlayIndex).Clone();
		playInfo.endTransition = null;
		playInfo.startTransition = null;
		mMultiPlayer.setPlayInfos(playInfo);
		mMultiPlayer.prepare(0);
		mMultiPlayer.start();
		mState = 1;
	}

	/**
	 * Replaces the selected clip with its pieces in order. Each piece copies the original's
	 * geometry and render effects by id. Paths that fail to load are skipped, and if all of them
	 * fail the clip is simply removed.
	 */
	public void splitCompleted(List<String> videoPaths) {
		if (videoPaths == null || videoPaths.isEmpty()) return;
		if (mSinglePlayIndex < 0 || mSinglePlayIndex >= mVideoPlayInfos.size()) return;

		reset();

		int index = mSinglePlayIndex;
		List<PlayInfo> newPlayInfo = new ArrayList<>();
		List<VideoPlayInfo> newVPI = new ArrayList<>();
		mPlayInfos.remove(index);
		VideoPlayInfo vpi = mVideoPlayInfos.remove(index);

		for (String path : videoPaths) {
			VideoBaseInfo videoInfo = VideoBaseInfo.get(path);
			if (videoInfo == null) continue;
			newPlayInfo.add(PlayInfo.getPlayInfo(videoInfo));
			VideoPlayInfo copyVPI = vpi.copyVideoInfo(videoInfo);
			newVPI.add(copyVPI);
		}
		mPlayInfos.addAll(index, newPlayInfo);
		for (int i = 0; i < newVPI.size(); i++) {
			VideoPlayInfo copyInfo = newVPI.get(i);
			mVideoPlayInfos.add(index + i, copyInfo);
			mRenderView.copyVideo(vpi.id, copyInfo.id);
		}

		mSinglePlayIndex = -1;
		// Selects the first piece, which sits at the old clip's index.
		enterSingleVideoPlay(index);
	}

	/******************************* OnPlayListener ****************************************/
	public void addOnPlayListener(OnPlayListener l) {
		mListenerHelper.addOnPlayListener(l);
	}

	public void removeOnPlayListener(OnPlayListener l) {
		mListenerHelper.removeOnPlayListener(l);
	}

	/******************************* OnProgressListener ****************************************/
	public void addOnProgressListener(OnProgressListener l) {
		mListenerHelper.addOnProgressListener(l);
	}

	public void removeOnProgressListener(OnProgressListener l) {
		mListenerHelper.removeProgressListener(l);
	}

	/******************************* calculate duration ******************************************/

	private long getTotalDuration() {
		// Sums every entry, the end screen included, minus the overlap of blend transitions.
		// Example: 3000 ms plus 4000 ms with a 1000 ms blend at the end of the first clip gives
		// 6000.
		long totalDuration = 0;
		for (int i = 0; i < mPlayInfos.size(); i++) {
			PlayInfo playInfo = mPlayInfos.get(i);
			long duration = playInfo.duration;
			totalDuration += duration;
			if (playInfo.endTransition != null) {
				int tempId = playInfo.endTransition.id;
				boolean isBlendTransition = TransitionItem.isBlendTransition(tempId);
				if (isBlendTransition) totalDuration -= playInfo.endTransition.time;
			}
		}
		return totalDuration;
	}

	/**
	 * Appends or removes one entry at the end of both lists. The effect loops depend on that entry
	 * being last.
	 */
	public void setEndScreen(boolean isOpenEndScreen) {
		if (this.isOpenEndScreen != isOpenEndScreen) {
			reset();
			if (isOpenEndScreen) {
				String path = VideoPlayInfo.getEndScreenPath(mContext);
				VideoPlayInfo vpi = VideoPlayInfo.getEndScreenInfo(path);
				PlayInfo playInfo = PlayInfo.getEndScreenInfo(path);
				mPlayInfos.add(playInfo);
				mVideoPlayInfos.add(vpi);
			} else {
				mPlayInfos.remove(mPlayInfos.size() - 1);
				mVideoPlayInfos.remove(mVideoPlayInfos.size() - 1);
			}
			this.isOpenEndScreen = isOpenEndScreen;
		}
	}

	/******************************* 与导出相关的信息 ************************************/
	public SaveParams getSaveParam() {
		// The end screen is only flagged here and left out of the clip and transition lists. The
		// duration still counts it, because getTotalDuration loops over every PlayInfo.
		SaveParams params = new SaveParams();

		int len = mVideoPlayInfos.size();
		if (isOpenEndScreen) {
			params.isOpenEndScreen = true;
			len--;
		}

		params.videoInfos = new ArrayList<>(len);

		List<Pair<TransitionItem, TransitionItem>> transitionItems = new ArrayList<>(len);
		for (int i = 0; i < len; i++) {
			VideoPlayInfo info = mVideoPlayInfos.get(i);
			PlayInfo playInfo = mPlayInfos.get(i);
			params.videoInfos.add(info.getSaveVideoInfo(mLeftRatio, mTopRatio, playInfo.isMute));
			transitionItems.add(new Pair<>(playInfo.startTransition, playInfo.endTransition));
		}
		params.transitionList = transitionItems;

		params.filterParamArray = mRenderView.getFilterParamArray();
		params.adjustInfoArray = mRenderView.getAdjustInfoArray();
		params.curveArray = mRenderView.getCurveArray();
		params.videoVolume = mVolume;
		params.playRatio = mPlayRatio;
		params.duration = getTotalDuration();
		return params;
	}

	/**
	 * Returns true when the state differs, so a guard such as checkState(0) returning early means
	 * the call continues only in state 0.
	 */
	private boolean checkState(int state) {
		return mState != state;
	}

	/*******************************************************************************************************
	 ******************************************* Api ****************************************************
	 *****************************************************************************************************/
	/**
	 * 更新渲染数据, 传入当前视频和下一个视频的渲染信息
	 */
	private void changeRenderInfo() {
		// The update flag is cleared even when the index is out of range and nothing is sent.
		mUpdateRenderInfo = false;

		List<VideoPlayInfo> videoPlayInfos = this.mVideoPlayInfos;
		int renderIndex = mRenderIndex;
		if (renderIndex < 0 || renderIndex >= videoPlayInfos.size()) return;
		VideoPlayInfo vpi = videoPlayInfos.get(renderIndex);
		RenderInfo ri = vpi.getRenderInfo();

		VideoPlayInfo nextVPI = null;
		RenderInfo nri = null;
		// The last entry has no next clip, so null is passed. Example: index 2 of 3 entries sends
		// the RenderInfo of clip 2 and null.
		if (++renderIndex < videoPlayInfos.size()) {
			nextVPI = videoPlayInfos.get(renderIndex);
			nri = nextVPI.getRenderInfo();
		}
		mRenderView.updateRenderInfo(ri, nri);
	}

	/******************************************************************************************
	 ************************************* Listener *******************************************
	 *****************************************************************************************/

	private Runnable mRefreshRunnable = new Runnable() {
		// Passed to VideoPlayInfo geometry calls so they can push render info and redraw when
		// paused.
		@Override
		public void run() {
			changeRenderInfo();
			shouldRequestRender();
		}
	};

	private IMultiPlayer.OnProgressListener mOnProgressListener = new IMultiPlayer.OnProgressListener() {
		@Override
		public void onProgressChanged(int idx, float progress) {
			// Ignored unless playing. In transition mode, progress drives the preview loop and is
			// not reported to listeners.
			if (mState != 1) return;
			if (isTransitionMode) {
				// The head preview restarts once its clip passes mEndProgress.
				if (isStartTransition) {
					if (progress >= mEndProgress) {
						mMultiPlayer.restartTransition();
						mState = 1;
					}
				} else {
					// A junction preview loops when the second clip, player index 1, passes
					// mEndProgress.
					if (idx == 1 && progress >= mEndProgress) {
						mRenderView.resetTransition();
						mMultiPlayer.restartTransition();
						mState = 1;
					}
				}
				return;
			}
			if (isSingleVideoPlay) {
				// In single mode the player only knows index 0, so the index is mapped back to the
				// timeline index.
				idx = mSinglePlayIndex;
			}
			mListenerHelper.onProgressChanged(idx, progress);

			// Render info is not switched while a seek is running, so the frame does not jump back
			// before the seek lands.
			if (mSeekCompleted && (idx != mRenderIndex || mUpdateRenderInfo)) {
				mRenderIndex = idx;
				changeRenderInfo();
			}
		}
	};

	private IMultiPlayer.OnMultiPlayListener mOnMultiPlayListener = new IMultiPlayer.OnMultiPlayListener() {
		@Override
		public void onStart(int idx) {
			// Transition previews set their render info themselves, so clip starts are ignored.
			if (isTransitionMode) return;
			if (isSingleVideoPlay) {
				idx = mSinglePlayIndex;
			}
			mRenderIndex = idx;
			changeRenderInfo();
			mListenerHelper.onVideoStart(idx);
		}

		@Override
		public void onFinish(int idx) {
			// Head and junction previews restart here when their clip ends. A tail preview is not
			// restarted here.
			if (!isEndTransition) {
				if (isStartTransition) { // 处理开头转场
					mMultiPlayer.restartTransition();
					mState = 1;
				} else if (idx == 1 && isTransitionMode) {
					mRenderView.resetTransition();
					mMultiPlayer.restartTransition();
					mState = 1;
				}
			}

			if (isSingleVideoPlay) {
				idx = mSinglePlayIndex;
			} else if (isTransitionMode) {
				// Maps the player index to a timeline index. Example: junction 3 gives player
				// index 1 → 3. For a tail, index 0 → clip count minus 1, and a head stays at 0.
				idx += isStartTransition ? 0 : mTransitionIndex - 1;
			}

			// When the last entry finishes, any transition drawing is cleared. Without looping,
			// the state becomes paused so that start() resumes.
			if (idx == mVideoPlayInfos.size() - 1) {
				mRenderView.resetTransition();

				if (!isLooping) mState = 2; //不循环播放时, 播放完后置为暂停状态
			}
			mListenerHelper.onVideoFinish(idx);
		}

		@Override
		public void onSeekComplete(int idx, long mills) {
			//转场处理
			if (isTransitionMode) {
				// Seeks inside a transition preview only clear the transition drawing.
				mRenderView.resetTransition();
				return;
			}
			//仅仅是某个视频位置的seek, 获取当前位置, 重新计算当前位置
			if (isSingleVideoPlay) {
				idx = mSinglePlayIndex;
			}
			mRenderIndex = idx;
			changeRenderInfo();

			// A queued seek runs next, and the flag stays false until that seek completes too.
			mSeekCompleted = true;
			if (mFinalSeekIndex != -1) {
				mSeekCompleted = false;
				mMultiPlayer.seekTo(mFinalSeekIndex, mFinalSeekPosition);
				mFinalSeekIndex = -1;
				mFinalSeekPosition = -1;
			}
			mListenerHelper.onSeekComplete(idx, mills);
		}
	};

	private RenderView.OnSurfaceListener mOnSurfaceListener = new RenderView.OnSurfaceListener() {
		@Override
		public void onSurfaceCreated(GLSurface glSurface) {
			// Ignored after release. Otherwise the player gets its surface here, and then any
			// pending start, or failing that any pending restart, runs.
			if (mState == 4) return;

			mMultiPlayer.setSurface(MultiSurface.create(glSurface, mRenderView));
			hasSurface = true;
			// A pending start takes priority over a pending restart. A restart in single mode
			// re-enters the same clip.
			if (mPendingStart) {
				mPendingStart = false;
				startImpl();
			} else if (mPendingRestart) {
				mPendingRestart = false;
				if (isSingleVideoPlay) {
					int pos = mSinglePlayIndex;
					mSinglePlayIndex = -1;
					enterSingleVideoPlay(pos);
				} else {
					restart();
				}
			}
		}

		// Leaves transition mode without auto play and resets the player. hasSurface becomes
		// false, so start and restart defer until a new surface exists.
		@Override
		public void onSurfaceDestroyed() {
			if (mState != 4) exitTransition(false);
			hasSurface = false;
			if (mState != 4) mMultiPlayer.reset();
		}
	};

	private RenderView.OnFrameListener mOnFrameListener = new RenderView.OnFrameListener() {
		@Override
		public void onRequestRender() {
			// Keeps render info in step with the player only during timeline playback. The other
			// modes set it directly.
			if (mState == 4 || isSingleVideoPlay || isTransitionMode) return;
			int index = mMultiPlayer.getCurrentIndex();
			if (mRenderIndex != index || mUpdateRenderInfo) {
				mRenderIndex = index;
				changeRenderInfo();
			}
		}
	};

	/**
	 * Timeline index whose RenderInfo is shown. It is -1 after reset, so the next callback pushes
	 * render info.
	 */
	private int mRenderIndex = -1; //渲染视频的索引
	/**
	 * Starts as true so that the first callback pushes render info. changeRenderInfo clears it.
	 */
	private boolean mUpdateRenderInfo = true; //为true时需要执行一次changeRenderInfo()更新渲染数据

	private IMultiPlayer.OnTransitionListener mOnTransitionListener = new IMultiPlayer.OnTransitionListener() {
		@Override
		public void onTransitionUpdated(int type, float ratio) {
			mRenderView.updateTransition(type, ratio);
		}

		@Override
		public void resetTransition() {
			// In transition mode, previews clear the transition drawing at their own loop points,
			// so requests from the player are ignored.
			if (!isTransitionMode) mRenderView.resetTransition();
		}
	};
}
