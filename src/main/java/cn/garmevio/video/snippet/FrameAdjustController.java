/*
 * Drives a preview player, its play icon and a linear ValueAnimator that runs across the clip's
 * selected range. The range is kept in leftProgress, rightProgress and prevLeftProgress as
 * fractions of the video duration. When playback starts, the range comes from clipWidget. When the
 * animator finishes, it posts resetToLeft, which seeks back to the left edge and plays again, so
 * the range loops. player, playIcon, clipWidget and videoInfo must be assigned before any method
 * that uses them runs.
 */
package cn.garmevio.video.snippet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.garmevio.record.preview.VideoPlayerView2;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.VolumeProgressView;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipTimeline;

public class FrameAdjustController {
	public VideoInfo videoInfo;
	public int topOffset;
	public int viewHeight;

	public VideoPlayerView2 player;
	public ImageView playIcon;
	public ActionBar actionBar;
	public int playRatio = 4;
	private ProcessMode processMode = ProcessMode.Normal;
	public boolean autoPlay = true;

	public VideoClipTimeline clipWidget;
	protected float leftProgress;
	protected float rightProgress;
	protected float prevLeftProgress;
	private ValueAnimator progressAnimator = new ValueAnimator();
	protected boolean seeking = false;

	public boolean frameChanged;
	/**
	 * When the player starts, a new range animation begins from the timeline handles, unless
	 * seeking is already set and an animation is running. The play icon is hidden in both cases.
	 */
	protected VideoPlayerView2.PlayListener playerListener = new VideoPlayerView2.PlayListener() {
		@Override
		public void onProgress(long progress) {

		}

		@Override
		public void onStart() {
			if (!seeking || !progressAnimator.isRunning()) {
				seeking = true;
				prevLeftProgress = leftProgress;
				leftProgress = clipWidget.getLeftProgress();
				rightProgress = clipWidget.getRightProgress();
				animateSeekRange(videoInfo.getDuration());
			}
			hidePlayIcon();
		}

		@Override
		public void onFinish() {
		}
	};

	public float defaultRatio = 0.41666666f;

	public float ratio = defaultRatio;
	public boolean wasPlaying;
	public VolumeProgressView volumeView;

	public FrameAdjustController() {
		// topOffset is a scaled 132 plus the status bar height when the screen has an inset;
		// viewHeight equals the screen width, giving a square preview area.
		topOffset = ScreenUtils2.scale(132) + (ScreenUtils2.hasStatusBarInset ? ScreenUtils2.statusBarHeight : 0);
		viewHeight = ScreenUtils2.screenWidth;
	}

	public void hidePlayIcon() {
		playIcon.setVisibility(View.INVISIBLE);
	}

	public void seekTo(long progress) {
		stopPlayback();
		player.seekTo(progress);
	}

	public void setVideo(VideoInfo videoInfo, int playRatio) {
		this.playRatio = playRatio;
		player.setPlayRatio(playRatio);
		this.videoInfo = videoInfo;
		player.setVideoPath(videoInfo.transferToVideoBaseInfo());
		player.resumeOrStart();
	}

	public void setProcessMode(ProcessMode mode) {
		if (processMode != mode) {
			processMode = mode;
			// In CANVASADJUST mode the icon stays hidden whether or not the player is playing.
			if ((mode == ProcessMode.CANVASADJUST) || isPlaying()) {
				hidePlayIcon();
			}
			else {
				showPlayIcon();
			}
		}
	}

	/**
	 * Passing true only calls play(). Passing false restarts the player if it is not playing and
	 * then resumes or restarts the range animation.
	 */
	public void setPlaying(boolean play) {
		if (play) {
			player.play();
		}
		else {
			if (!player.isPlaying()) {
				player.resumeOrStart();
			}
			resumeAnimation();
		}
		hidePlayIcon();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void onStop() {
		stopPlayback();
	}

	public void onPause() {
		stopPlayback();
	}

	public void onResume() {
	}

	public void stopPlayback() {
		player.pause();
		cancelAnimation();
		if (processMode != ProcessMode.CANVASADJUST) {
			showPlayIcon();
		}
	}

	/**
	 * The listeners are removed before cancel(), because cancelling a ValueAnimator also fires
	 * onAnimationEnd, which would otherwise post resetToLeft. The current animated value is stored
	 * in prevLeftProgress so a later resume continues from the paused point.
	 */
	private void cancelAnimation() {
		if (progressAnimator.isRunning()) {
			progressAnimator.removeAllUpdateListeners();
			progressAnimator.removeAllListeners();
			prevLeftProgress = (float) progressAnimator.getAnimatedValue();
			progressAnimator.cancel();
		}
	}

	private void resumeAnimation() {
		if(!progressAnimator.isRunning()) {
			// If the paused point is still short of the right edge, only the remaining part is
			// animated; otherwise the loop restarts from the left edge.
			if (prevLeftProgress < rightProgress) {
				animateSeekRange(videoInfo.getDuration());
			}
			else {
				resetToLeft();
			}
		}

	}

	/**
	 * The sequence is: rewind prevLeftProgress to the left edge, start the animation, then stop it
	 * at once through stopPlayback. After that it seeks to duration * leftProgress and resumes
	 * through setPlaying(false), which restarts the animation from the left edge. For example, a
	 * 10000 ms video with leftProgress 0.2 seeks to 2000.
	 */
	void resetToLeft() {
		prevLeftProgress = leftProgress;
		long duration = videoInfo.getDuration();
		animateSeekRange((int) duration);
		stopPlayback();
		seekTo((long) (duration * leftProgress));
		setPlaying(false);
	}
	private void animateSeekRange(long duration) {
		// The animation length is the real time the range takes. For example, prevLeftProgress
		// 0.2, rightProgress 0.8 and duration 10000 give 6000 ms.
		long length = Math.abs((long) ((rightProgress - prevLeftProgress) * duration));
		progressAnimator.removeAllUpdateListeners();
		progressAnimator.removeAllListeners();
		progressAnimator.cancel();
		progressAnimator.setFloatValues(prevLeftProgress, rightProgress);
		progressAnimator.setDuration(length);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// the animated value is read but not applied to anything
				float value = (float) animation.getAnimatedValue();
			}
		});
		progressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// resetToLeft is posted to the player's queue instead of being called from inside
				// the animator's end callback, which restarts this same animator.
				player.post(new Runnable() {
					@Override
					public void run() {
						resetToLeft();
					}
				});
			}
		});
		progressAnimator.start();
	}

	public void pausePlayback() {
		setPlaying(false);
	}

	public void showPlayIcon() {
		playIcon.setVisibility(View.VISIBLE);
	}

}
