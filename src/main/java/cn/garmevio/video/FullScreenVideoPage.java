/*
 * Moves the controller's shared video, subtitle overlay and end-credits views into an enlarged
 * full-screen layout, and adds a control bar with a play button, elapsed time, a seek bar and
 * total time. When the video ratio is above 1, the video, overlays and both bars are turned 90
 * degrees. Seeking comes from the progress bar and from drags on the video, and both go through
 * seekTo. Play state changes go through updatePlayState: pausing shows the controls, and starting
 * hides them after a delay. onBack runs the reverse animation and restores the normal layout, and
 * onClose removes the listeners the constructor registered.
 */
package cn.garmevio.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.TextOverlayView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.helper.DragSeekTouchListener;
import cn.garmevio.video.helper.TimeFormat;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.render2.view.ProgressView;
import cn.garmevio.video.site.NoopSite;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.GradientBackgroundDrawable;
import cn.garmevio.video.view.VideoEndCreditsView;

import com.elnenor.videosupportlibs.player2.PlayerListener;

import java.util.HashMap;

/**
 * 视频播放全屏模式
 * 进入全屏模式：放大预览，显示上下工具栏
 * 返回视频播放模式：恢复原来的布局
 */
public class FullScreenVideoPage extends AnimBaseView
{
	private NoopSite pageSite;
	private VideoEditController player;
	private GLVideoViewV2 videoView;
	private TextOverlayView subtitleView;
	private VideoEndCreditsView endCreditsView;
	private ActionBar actionBar;
	private LinearLayout controlBar;

	private final ImageView playButton;
	private final TextView timeText;
	private final ProgressView progressBar;

	private final int screenHeight;
	private int controlBarSize;

	private boolean isLandscape; // 横向视频

	public FullScreenVideoPage(Context context, BaseSite site, VideoEditController controller)
	{
		super(context, site);

		// The constructor requires a NoopSite; any other BaseSite fails this cast with a
		// ClassCastException.
		this.pageSite = (NoopSite) site;
		this.player = controller;
		this.actionBar = controller.actionBar;
		// Set once here. It decides the rotation branches in the constructor, in the fade-end
		// callback and in setupActionBar.
		isLandscape = controller.getRatio() > 1;
		this.videoView = controller.videoView;
		this.subtitleView = player.textOverlayView;
		this.endCreditsView = player.endCreditsView;

		// Replaces the controller's own touch handling; onClose puts player.dragListener back.
		videoView.setOnTouchListener(seekHelper);
		videoView.addPlayerListener(playerListener);
		EventBus2.addListener(eventListener);
		// Captured once; the fade-end callback falls back to it while this page still has height
		// 0.
		screenHeight = ScreenUtils2.screenHeight;
		controlBar = new LinearLayout(getContext());
		int w = ScreenUtils2.screenWidth;
		int h;
		if (isLandscape)
		{
			// In landscape the bar is rotated to run along the long side, so its length h is the
			// screen height, not the width.
			controlBarSize = ScreenUtils2.scaleSize(120);
			h = screenHeight;
		}
		else
		{
			controlBarSize = ScreenUtils2.scaleSize(180);
			h = controlBarSize;
		}
		controlBar.setOrientation(LinearLayout.HORIZONTAL);
		controlBar.setGravity(Gravity.CENTER_VERTICAL);

		controlBar.setBackground(new GradientBackgroundDrawable(Color.TRANSPARENT, BitmapUtils.applyAlpha(Color.BLACK, 0.5f)));

		// 横向视频时工具栏旋转90度，宽度为屏幕高度
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(isLandscape ? h : w, controlBarSize);
		if (isLandscape)
		{
			// Rotation turns the view about its centre, so the margins move that centre to
			// (size/2, h/2). With h=1920 and size=120, leftMargin is -900 and topMargin is 900,
			// which puts the centre at (60, 960): a strip 120 wide down the left edge.
			controlBar.setRotation(90f);
			lp.leftMargin = (-h + controlBarSize) / 2;
			lp.topMargin = h / 2 - controlBarSize / 2;
		}
		else
		{
			lp.gravity = Gravity.BOTTOM;
		}
		addView(controlBar, lp);

		playButton = new ImageView(getContext());
		playButton.setOnTouchListener(clickListener);
		playButton.setImageResource(
				controller.isVideoPlaying() ? R.drawable.video_full_screen_pause : R.drawable.video_full_screen_play);
		w = ScreenUtils2.scaleSize(120);
		h = ScreenUtils2.scaleSize(120);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);
		llp.leftMargin = ScreenUtils2.scaleSize(35);
		controlBar.addView(playButton, llp);

		timeText = new TextView(getContext());
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// Elapsed time is the progress fraction times the total duration.
		timeText.setText(TimeFormat.formatClock((long)(controller.getProgress() * controller.getTotalDuration())));
		timeText.setTextColor(Color.WHITE);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = ScreenUtils2.scaleSize(44);
		controlBar.addView(timeText, llp);

		progressBar = new ProgressView(getContext());
		progressBar.setProgress(controller.getProgress());
		progressBar.setNormalColor(BitmapUtils.applyAlpha(Color.WHITE, 0.15f));
		progressBar.setOnSeekBarChangeListener(progressListener);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.leftMargin = ScreenUtils2.scale(18);
		// Weight 1 lets the seek bar take all width left between the two time labels.
		llp.weight = 1;
		controlBar.addView(progressBar, llp);

		TextView postTimeText = new TextView(getContext());
		postTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		postTimeText.setText(TimeFormat.formatClock(controller.getTotalDuration()));
		postTimeText.setTextColor(Color.WHITE);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = ScreenUtils2.scaleSize(46);
		llp.rightMargin = ScreenUtils2.scaleSize(73);
		controlBar.addView(postTimeText, llp);

		// 将背景和其它相关布局以动画方式显示
		ObjectAnimator animPreHideVideoBg = ObjectAnimator.ofFloat(videoView, "alpha", 1, 0f);
		// Fading in starts at 300 after a 150 fade-out, leaving the views invisible while their
		// layout jumps at the end of the fade-out.
		animPreHideVideoBg.setDuration(150);
		ObjectAnimator animShowFullScreenBg = ObjectAnimator.ofFloat(videoView, "alpha", 0f, 1);
		animShowFullScreenBg.setDuration(150);
		animShowFullScreenBg.setStartDelay(300);

		ObjectAnimator animPreHideSubtitle = ObjectAnimator.ofFloat(subtitleView, "alpha", 1, 0f);
		animPreHideSubtitle.setDuration(150);
		ObjectAnimator animShowSubtitle = ObjectAnimator.ofFloat(subtitleView, "alpha", 0f, 1);
		animShowSubtitle.setDuration(150);
		animShowSubtitle.setStartDelay(300);


		animPreHideVideoBg.addListener(new AnimatorListenerAdapter()
		{
			// The resize is done only here, so the size change happens while the video is faded
			// out.
			@Override
			public void onAnimationEnd(Animator animation)
			{
				int oldHeight = getHeight();
				// getHeight() is 0 until this page has been laid out.
				if(oldHeight == 0)
				{
					oldHeight = screenHeight;
				}

				int newWidth = ScreenUtils2.screenWidth;
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
				if (isLandscape)
				{
					// The view is given swapped sides and centred on the screen before being
					// turned. With a 1080x1920 screen it becomes 1920x1080 with topMargin 420 and
					// leftMargin -420, so its centre is (540, 960) and after the turn it fills the
					// screen.
					videoView.setRotation(90);
					lp.height = newWidth;
					lp.width = oldHeight;
					lp.topMargin = (oldHeight - newWidth) / 2;
					lp.leftMargin = (newWidth - oldHeight) / 2;
				}
				else
				{
					lp.height = oldHeight;
					lp.width = newWidth;
					lp.topMargin = 0;
				}

				videoView.setLayoutParams(lp);
				videoView.showCover(lp.width, lp.height);

				// 设置文字层的大小
				float videoRatio = player.getRatio();
				int vw = lp.width;
				int vh = lp.height;
				float posterRatio = (float)vw / vh;
				int dw = vw;
				int dh = vh;
				// Fits the video's aspect ratio inside the view box. Portrait box 1080x1920 with
				// ratio 1: posterRatio 0.5625 < 1, so dh = 1080, leaving 840 to split above and
				// below.
				if (posterRatio > videoRatio)
				{
					dw = (int)(0.5f + videoRatio * dh);
				}
				else
				{
					dh = (int)(0.5f + dw / videoRatio);
				}
				int diff = (vw - dw);
				// Halves the margin, rounding odd values up: a diff of 5 gives 3.
				int textLeft = (diff + (diff & 1)) / 2; // 向上取整
				diff = (vh - dh);
				int textTop = (diff + (diff & 1)) / 2; // 向上取整

				lp = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
				lp.width = dw;
				lp.height = dh;
				if (isLandscape)
				{
					subtitleView.setRotation(90);
					// The offset (dw-dh)/2 undoes the centre shift caused by rotating a dw x dh
					// box. textLeft and textTop swap because the axes swap under the quarter turn.
					// For dw=1920, dh=960 and textTop=60 this gives topMargin 480 and leftMargin
					// -420.
					lp.topMargin = (dw - dh) / 2 + textLeft;
					lp.leftMargin = (dh - dw) / 2 + textTop;
				}
				else
				{
					lp.topMargin = textTop;
					lp.leftMargin = textLeft;
				}
				subtitleView.setLayoutParams(lp);
				subtitleView.updateSize(dw, dh);

				// Credits get exactly the same fitted box and rotation as the subtitle overlay.
				lp = (FrameLayout.LayoutParams) endCreditsView.getLayoutParams();
				lp.width = dw;
				lp.height = dh;
				if (isLandscape)
				{
					endCreditsView.setRotation(90);
					lp.topMargin = (dw - dh) / 2 + textLeft;
					lp.leftMargin = (dh - dw) / 2 + textTop;
				}
				else
				{
					lp.topMargin = textTop;
					lp.leftMargin = textLeft;
				}
				endCreditsView.setLayoutParams(lp);
				endCreditsView.setVideoSize(dw, dh, true);
			}
		});

		AnimatorSet set = new AnimatorSet();
		// On an AnimatorSet the interpolator is applied to every child animation, so all four
		// alpha fades overshoot.
		set.setInterpolator(new OvershootInterpolator(1.3f));
		set.playTogether(animPreHideVideoBg, animShowFullScreenBg, animPreHideSubtitle, animShowSubtitle);
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (player.isVideoPlaying()) // 如果当前播放中，动画播放完成后，启动隐藏上下工具栏定时器
				{
					hideControlsLater();
				}
			}
		});
		set.start();
	}

	/**
	 * pos is a fraction of the whole video, as produced by the progress bar and the drag helper.
	 */
	private void seekTo(float pos)
	{
		player.seekToFraction(pos, true, false);
	}

	private void showPauseIcon()
	{
		playButton.setImageResource(R.drawable.video_full_screen_pause);
		hideControlsLater();
	}


	/**
	 * Stops a second hide from being queued while one is pending. It is cleared only from the
	 * control bar animator's end callback.
	 */
	private boolean hideAnimRunning = false;

	private void hideControlsLater()
	{
		if (!hideAnimRunning)
		{
			hideAnimRunning = true;
			actionBar.animate().cancel();
			// Duration scales with the current alpha: alpha 1 gives 300, alpha 0.4 gives 120. A
			// bar that is already hidden would give 0, so 50 is used instead.
			int duration = (int)(300 * actionBar.getAlpha());
			if (duration <= 0)
			{
				duration = 50;
			}
			// Both bars wait 2000 before fading, so the controls stay visible for that long after
			// playback starts.
			actionBar.animate()
					 .setStartDelay(2000)
					 .alpha(0f)
					 .setDuration(duration);

			controlBar.animate().cancel();
			duration = (int)(300 * controlBar.getAlpha());
			if (duration <= 0)
			{
				duration = 50;
			}
			controlBar.animate()
					  .setStartDelay(2000)
					  .alpha(0)
					  .setDuration(duration)
					  .setListener(new AnimatorListenerAdapter()
					  {
						  @Override
						  public void onAnimationStart(Animator animation)
						  {

						  }

						  @Override
						  public void onAnimationEnd(Animator animation)
						  {
							  hideAnimRunning = false;
						  }
					  })
					  .start();
		}
	}

	// 播放暂停
	private void pausePlayback()
	{
		// Pausing always reveals the controls, with the play icon.
		player.pausePlayback();
		showControls();
	}

	// 开始播放
	private void startPlayback()
	{
		// Starting is left to the controller's setPreviewState(false); this class only swaps the
		// icon and schedules the hide.
		player.setPreviewState(false);
		showPauseIcon();
	}



	/**
	 * Restyles the controller's shared action bar: empty title, a top gradient, a cancel icon on
	 * the left and no right button. In landscape the bar is turned 90 degrees with width = screen
	 * height. The margins put its centre at (screenWidth - t/2, screenHeight/2), where t is its
	 * thickness; with 1080x1920 and t=120 that is (1020, 960), a strip down the right edge. Any
	 * menu item click leads to onBack.
	 */
	public void setupActionBar()
	{
		player.actionBar.resetState();

		player.actionBar.setUpActionbarTitle("");
		player.actionBar.setBackground(new GradientBackgroundDrawable(BitmapUtils.applyAlpha(Color.BLACK, 0.5f), Color.TRANSPARENT));
		if (isLandscape)
		{
			player.actionBar.setUpLeftImageBtn(R.drawable.video_full_screen_cancel);
			player.actionBar.setRightImageBtnVisibility(View.GONE);
			player.actionBar.setRotation(90);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.actionBar.getLayoutParams();
			lp.width = ScreenUtils2.screenHeight;
			lp.leftMargin = ScreenUtils2.screenWidth - (lp.width + lp.height) / 2;
			lp.topMargin = ScreenUtils2.screenHeight - (lp.height + ScreenUtils2.screenHeight) / 2;
			player.actionBar.setLayoutParams(lp);
		}
		else
		{
			player.actionBar.setUpLeftImageBtn(R.drawable.video_full_screen_cancel);
			player.actionBar.setRightImageBtnVisibility(View.GONE);
		}
		player.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener()
		{
			@Override
			public void onItemClick(int id)
			{
				onBack();
			}
		});
	}

	/**
	 * Parameters are ignored.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	@Override
	public boolean onVolumeStep(float progress)
	{
		player.volumeView.setVolumeProgress(progress);
		return true;
	}

	/**
	 * Passes the current playing state as the pause flag, so playing pauses and paused starts.
	 */
	void togglePlay()
	{
		updatePlayState(player.isVideoPlaying());
	}

	/**
	 * The fade-in duration is proportional to the alpha still missing: alpha 0.5 gives 150 and
	 * alpha 1 gives 0. Visibility is set even when a show animation is already running.
	 */
	public void showControls()
	{
		playButton.setImageResource(R.drawable.video_full_screen_play);
		if (!showAnimRunning)
		{
			showAnimRunning = true;
			actionBar.animate().cancel();
			actionBar.animate()
					 .setStartDelay(0)
					 .alpha(1)
					 .setDuration((long)(300 * (1 - actionBar.getAlpha())));
			controlBar.animate().cancel();
			controlBar.animate()
					  .setStartDelay(0)
					  .alpha(1)
					  .setDuration((long)(300 * (1 - controlBar.getAlpha())))
					  .setListener(new AnimatorListenerAdapter()
					  {
						  @Override
						  public void onAnimationEnd(Animator animation)
						  {
							  showAnimRunning = false;
						  }
					  })
					  .start();
		}
		actionBar.setVisibility(View.VISIBLE);
		controlBar.setVisibility(View.VISIBLE);
	}

	/**
	 * On video size changes it re-syncs the seek bar and elapsed time with the controller's
	 * progress.
	 */
	private PlayerListener playerListener = new PlayerListener()
	{
		@Override
		public void onVideoSizeChanged(int width, int height)
		{
			super.onVideoSizeChanged(width, height);
			progressBar.setProgress(player.getProgress());
			timeText.setText(TimeFormat.formatClock((long) (player.getProgress() * player.getTotalDuration())));
		}
	};

	/**
	 * Only clicks on the play button do anything.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if (v == playButton)
			{
				togglePlay();
			}

		}
	};

	/**
	 * Grabbing the bar pauses playback and marks the controller as seeking. Each move seeks and
	 * updates the elapsed label. Releasing clears the flag, seeks to the final value and starts
	 * playback.
	 */
	protected ProgressView.OnSeekBarChangeListener progressListener = new ProgressView.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(ProgressView view)
		{
			pausePlayback();
			playButton.setImageResource(R.drawable.video_full_screen_play);
			player.setSeeking(true);
			seekTo(view.getProgress());
		}

		@Override
		public void onProgressChanged(ProgressView seekBar, float curValue)
		{
			seekTo(curValue);
			timeText.setText(
					TimeFormat.formatClock((long) (curValue * player.getTotalDuration())));
		}

		@Override
		public void onStopTrackingTouch(ProgressView seekBar)
		{
			player.setSeeking(false);
			seekTo(seekBar.getProgress());
			startPlayback();
		}
	};

	/**
	 * Drags on the video itself seek the same way. The helper reads the start value from the
	 * controller, and each step updates the bar, the label and the position.
	 */
	public DragSeekTouchListener seekHelper = new DragSeekTouchListener()
	{
		@Override
		protected float getValue()
		{
			return player.getProgress();
		}

		@Override
		protected void setValue(float value)
		{
			progressBar.setProgress(value);
			timeText.setText(TimeFormat.formatClock((long)(player.getTotalDuration() * value)));
			seekTo(value);
		}

		@Override
		protected void onDragStart()
		{
			// The drag pauses if playing, and onDragEnd then starts playback even if the video was
			// paused before the drag.
			updatePlayState(true);
		}

		@Override
		protected void onDragEnd()
		{
			updatePlayState(false);
		}
	};

	/**
	 * Acts only when the requested state differs from the current one; asking to pause an already
	 * paused video does nothing.
	 */
	void updatePlayState(boolean pause)
	{
		if (player.isVideoPlaying() && pause)
		{
			pausePlayback();
		}
		else if (!player.isVideoPlaying() && !pause)
		{
			startPlayback();
		}
	}

	private boolean showAnimRunning = false;

	/**
	 * Event 17 shows the controls and event 18 shows the pause icon with a delayed hide; other
	 * event ids are ignored.
	 */
	private EventBus2.Listener eventListener = new EventBus2.Listener()
	{
		@Override
		public void onEvent(int i, Object[] objects)
		{
			switch (i)
			{
				case 17:
					showControls();
					break;
				case 18:
					showPauseIcon();
					break;
			}
		}
	};

	@Override
	public void onBack()
	{
		// uiEnabled comes from the base view; while it is false, back presses are dropped.
		if (!uiEnabled)
		{
			return;
		}
		// 将背景和其它相关布局以动画方式显示
		actionBar.animate()
				 .setStartDelay(0)
				 .setListener(null)
				 .cancel();
		ObjectAnimator animPreHideVideoBg = ObjectAnimator.ofFloat(videoView, "alpha", 1, 0f);
		animPreHideVideoBg.setDuration(150);
		ObjectAnimator animShowFullScreenBg = ObjectAnimator.ofFloat(videoView, "alpha", 0f, 1);
		animShowFullScreenBg.setDuration(150);
		animShowFullScreenBg.setStartDelay(300);

		ObjectAnimator animPreHideSubtitle = ObjectAnimator.ofFloat(subtitleView, "alpha", 1, 0f);
		animPreHideSubtitle.setDuration(150);
		ObjectAnimator animShowSubtitle = ObjectAnimator.ofFloat(subtitleView, "alpha", 0f, 1);
		animShowSubtitle.setDuration(150);
		animShowSubtitle.setStartDelay(300);


		animPreHideVideoBg.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Restores the unrotated layout: the video becomes a screenWidth square below the
				// top bar, and the action bar goes back to full width with no background. The
				// overlays are then matched to the video surface rectangle, offset by
				// topBarHeight.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
				videoView.setRotation(0);
				lp.width = lp.height = ScreenUtils2.screenWidth;
				lp.topMargin = player.topBarHeight;
				lp.leftMargin = 0;
				videoView.setLayoutParams(lp);
				videoView.restoreClipMatrices();

				lp = (FrameLayout.LayoutParams) actionBar.getLayoutParams();
				lp.width = ScreenUtils2.screenWidth;
				lp.leftMargin = 0;
				lp.topMargin = 0;
				actionBar.setLayoutParams(lp);
				actionBar.setBackground(null);
				actionBar.setRotation(0);

				lp = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
				subtitleView.setRotation(0);
				lp.height = videoView.getSurfaceHeight();
				lp.width = videoView.getSurfaceWidth();
				lp.topMargin = videoView.getSurfaceTop() + player.topBarHeight;
				lp.leftMargin = videoView.getSurfaceLeft();
				subtitleView.setLayoutParams(lp);
				subtitleView.updateSize(lp.width, lp.height); // 通知修改字体

				lp = (FrameLayout.LayoutParams) endCreditsView.getLayoutParams();
				endCreditsView.setRotation(0);
				lp.height = videoView.getSurfaceHeight();
				lp.width = videoView.getSurfaceWidth();
				lp.topMargin = videoView.getSurfaceTop() + player.topBarHeight;
				lp.leftMargin = videoView.getSurfaceLeft();
				endCreditsView.setLayoutParams(lp);
				endCreditsView.setVideoSize(lp.width, lp.height); // 通知修改文字大小

				// The site was paused when the animation started and is resumed only once the
				// layout is restored.
				if(pageSite != null)
				{
					pageSite.resumeSite();
				}
			}
		});

		AnimatorSet set = new AnimatorSet();

		set.playTogether(animPreHideVideoBg, animShowFullScreenBg, animPreHideSubtitle, animShowSubtitle);
		set.setInterpolator(new OvershootInterpolator(1.3f));
		set.start();
		pageSite.pauseSite();
	}

	/**
	 * Undoes the constructor's registrations so the shared video view stops reporting to this
	 * page.
	 */
	@Override
	public void onClose()
	{
		videoView.setOnTouchListener(player.dragListener);
		videoView.removePlayerListener(playerListener);
		player.setPreviewState(false);
		EventBus2.removeListener(eventListener);
	}

	@Override
	public void onPause()
	{
		// Leaving the page pauses playback if it was playing.
		updatePlayState(true);
	}

	@Override
	public void onResume()
	{

	}
}
