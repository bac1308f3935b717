/*
 * Plays a chosen range of a video in a loop and keeps the selection layout's progress in step with
 * it. A single ValueAnimator sweeps a progress fraction from the last position to the right bound,
 * taking time in proportion to the video duration, and passes each value to the layout. When a
 * sweep ends, playback seeks back to the left bound and starts again. Pause and resume keep the
 * video view, the animator and the play button in agreement, and the button is never shown in
 * CANVASADJUST mode. initVideoInfo must run first so mCurrentBeautifiedVideo is set before any
 * sweep reads its duration.
 */
package cn.garmevio.video.snippet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.garmevio.record.play.GLSingleVideoView;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.videosupportlibs.ProcessMode;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoFeature.layout.VideoSelectedLayout;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.VolumeProgressView;

public class SnippetModeWrapper {
	public int mPlayRatio = 4;
	public GLSingleVideoView mVideoView;
	public ImageView mPlayBtn;
	public VideoSelectedLayout mVideoSelectLayout;
	public boolean isModify;
	public VolumeProgressView mVolumeProgressView;
	public ActionBar mActionBar;

	public VideoInfo mCurrentBeautifiedVideo;

	private ProcessMode mCurrentMode = ProcessMode.Normal;

	public boolean mIsOpenBeauty;
	//是否正在美化模式
	public boolean mIsBeautyMode = true;
	//美颜值
	public float mBeautyLevel = 0.41666666f;
	public float mSkinLevel = 0.41666666f;

	/**
	 * Every sweep reuses this one animator, and its listeners are removed before each reconfigure
	 * so an old end callback cannot start a loop.
	 */
	private ValueAnimator mProcessAnimator = new ValueAnimator();

	/**
	 * Progress values are fractions of the video duration, as seen in seekTo(duration *
	 * mLeftProgress).
	 */
	protected float mLeftProgress;
	protected float mRightProgress;
	protected float mLastProgress;

	public int mActionBarHeight;
	public int mVideoHeight;

	/**
	 * Sets the play ratio on the view, stores the video, loads its path and starts playback.
	 */
	public void initVideoInfo(VideoInfo videoInfo, int newPlayRatio)
	{
		this.mPlayRatio = newPlayRatio;
		mVideoView.setPlayRatio(mPlayRatio);
		mCurrentBeautifiedVideo = videoInfo;
		mVideoView.setVideoPath(videoInfo.transferToVideoBaseInfo());
		mVideoView.start();
	}

	public void setCurrentMode(ProcessMode newProcessMode)
	{
		if(mCurrentMode != newProcessMode) {

			mCurrentMode = newProcessMode;

			// The button appears only when leaving for a non-CANVASADJUST mode while the video is
			// paused.
			if (mCurrentMode != ProcessMode.CANVASADJUST && !isPlaying()) {
				showPlayBtn();
			} else {
				hidePlayBtn();
			}
		}
	}

	public void showPlayBtn()
	{
		mPlayBtn.setVisibility(View.VISIBLE);
	}

	public void hidePlayBtn()
	{
		mPlayBtn.setVisibility(View.INVISIBLE);
	}

	private void pausePlay()
	{
		if(mProcessAnimator.isRunning()) {

			// Listeners are dropped before cancel() so the end callback that cancel fires does not
			// trigger reStartVideoPlay.
			mProcessAnimator.removeAllUpdateListeners();
			mProcessAnimator.removeAllListeners();

			// The current value is saved so resumePlay can continue the sweep from here.
			mLastProgress = (Float) mProcessAnimator.getAnimatedValue();

			mProcessAnimator.cancel();
		}
	}

	private  void startAnim(long duration){
		// The run time is scaled to the part of the range that is left: with right 0.8, last 0.3
		// and a duration of 10000 ms, it runs for 5000 ms.
		long animDuration = Math.abs((long) ((mRightProgress - mLastProgress) * duration));
		mProcessAnimator.removeAllUpdateListeners();
		mProcessAnimator.removeAllListeners();
		mProcessAnimator.cancel();

		mProcessAnimator.setFloatValues(mLastProgress, mRightProgress);
		mProcessAnimator.setDuration(animDuration);
		mProcessAnimator.setInterpolator(new LinearInterpolator());
		mProcessAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();
				mVideoSelectLayout.setProgress(value);
			}
		});
		mProcessAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// loop the selected range once the progress reaches its end
				mVideoView.post(new Runnable() {
					@Override
					public void run() {
						reStartVideoPlay();
					}
				});
			}
		});
		mProcessAnimator.start();
	}

	void reStartVideoPlay()
	{
		// pauseAll cancels this new sweep and saves its value close to the left bound. After the
		// seek, resumeAll starts the sweep again from that value.
		mLastProgress = mLeftProgress;

		long duration = mCurrentBeautifiedVideo.getDuration();
		startAnim((int)duration);

		pauseAll();
		seekTo((long)(duration * mLeftProgress));
		resumeAll(false);

	}

	private  void resumePlay()
	{

		if(!mProcessAnimator.isRunning()) {

			// If progress has already reached the right bound, playback loops from the left bound.
			if(mLastProgress < mRightProgress) {
				startAnim(mCurrentBeautifiedVideo.getDuration());
			} else {

				reStartVideoPlay();
			}
		}
	}

	public void seekTo(long progress){
		pauseAll();
		mVideoView.seekTo(progress);
	}

	public void onPauseAll()
	{
		pauseAll();
	}

	public void onResumeAll()
	{

	}

	public void pauseAll() {
		mVideoView.pause();
		pausePlay();
		if(mCurrentMode != ProcessMode.CANVASADJUST) {
			showPlayBtn();
		}
	}

	public boolean isPlaying()
	{
		return mVideoView.isPlaying();
	}

	public void resumeAll() {

		resumeAll(false);
	}

	/**
	 * When restart is true, only the video view restarts and the animator is left alone.
	 */
	public void resumeAll(boolean restart) {

		if(restart)
		{
			mVideoView.restart();
		}
		else
		{
			if (!mVideoView.isPlaying())
				mVideoView.start();
			resumePlay();
		}
		hidePlayBtn();
	}
	public void onClose()
	{
		pauseAll();
	}

	protected boolean mUiEnable = false;

	protected GLSingleVideoView.OnPlayListener mOnPlayListener =  new GLSingleVideoView.OnPlayListener()
	{
		@Override
		public void onStart() {
			// A sweep that is already running is kept. Otherwise the bounds are read fresh from
			// the layout and a new sweep starts.
			if(mUiEnable == true && mProcessAnimator.isRunning()) {

			} else {
				mUiEnable = true;
				mLeftProgress = mVideoSelectLayout.getLeftProgress();
				// The progress starts at the left bound the layout holds now.
				mLastProgress = mLeftProgress;
				mRightProgress = mVideoSelectLayout.getRightProgress();

				startAnim(mCurrentBeautifiedVideo.getDuration());
			}
			hidePlayBtn();
		}

		@Override
		public void onSeekComplete(long progress) {

		}

		@Override
		public void onFinish() {


		}


	};



	public SnippetModeWrapper()
	{
		// The action bar is 132 xxhdpi px, plus the status bar height on screens with a notch. The
		// video area is as tall as the screen is wide.
		mActionBarHeight = ShareData.PxToDpi_xxhdpi(132) + (ShareData.m_HasNotch ? ShareData.m_realStatusBarHeight : 0);
		mVideoHeight = ShareData.m_screenWidth;
	}
}
