/*
 * Puts the editor's shared video, subtitle and end-credits views into a full-screen layout and
 * adds a translucent control bar with a play button, elapsed time, seek bar and total time. When
 * the video is wider than tall, the views are turned 90 degrees. The constructor hooks the video
 * view's touch and playback callbacks and a global event listener. It then runs a cross-fade that
 * re-lays the views at its midpoint, while they are invisible. onBack runs the same fade to
 * restore the normal layout, and onClose unhooks the callbacks. Play, pause and seek go through
 * updatePlayState, pauseVideo and playVideo, which also show the controls or schedule their
 * fade-out.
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

import cn.garmevio.character.videotext.VideoTextView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.helper.ProgressSeekHelper;
import cn.garmevio.video.helper.TimeFormatter;
import cn.garmevio.video.site.MenuRefreshCallback;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.render2.view.ProgressView;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.GradientBackground;
import cn.garmevio.video.view.VideoEndCreditsView;

import com.elnenor.videosupportlibs.player2.PlaybackListener;

import java.util.HashMap;

public class VideoFullScreenPage extends VideoPage
{
	/**
	 * Source of the video, subtitle, credits, action-bar and volume views this page rearranges,
	 * and of the progress, duration, play state, seek, pause and resume calls.
	 */
	private VideoEditor pageParams;

	private ActionBar actionBar;

	/**
	 * The site cast to MenuRefreshCallback, so a site that does not implement it makes the
	 * constructor throw ClassCastException; it is told when full screen is left and when the exit
	 * fade ends.
	 */
	private MenuRefreshCallback playerSite;

	/**
	 * True when the video's width-to-height ratio exceeds 1; then the video, subtitles, credits,
	 * control bar and action bar are all turned 90 degrees so the wide picture runs along the tall
	 * side of the screen.
	 */
	private boolean landscape;

	private GLVideoViewV2 videoView;
	private VideoTextView subtitleView;
	private VideoEndCreditsView creditsView;

	private final ProgressView progressBar;
	private final ImageView playButton;
	private final TextView timeText;

	private final int screenHeight;

	/**
	 * Bar thickness: scaleSize(120) when rotated, scaleSize(180) otherwise.
	 */
	private int controlBarHeight;
	private LinearLayout controlBar;

	public VideoFullScreenPage(Context context, BaseSite site, VideoEditor editor)
	{
		super(context, site);

		playerSite = (MenuRefreshCallback) site;
		pageParams = editor;
		actionBar = editor.actionBar;

		if(editor.getVideoRatio() > 1f)
			landscape = true;

		videoView = editor.videoView;
		subtitleView = pageParams.videoTextView;
		creditsView = pageParams.endCreditsView;

		// Touches on the video now drive seeking until onClose restores the editor's listener; the
		// listener fields are initialized before this constructor body runs, so they are set even
		// though declared further down.
		videoView.setOnTouchListener(seekHelper);
		videoView.addPlaybackListener(progressListener);
		EventCenter.addListener(eventListener);

		screenHeight = ScreenUtils.screenHeight;

		controlBar = new LinearLayout(getContext());

		// Bar length is the screen width, or the screen height in landscape because the rotated
		// bar runs along the tall side.
		int w = ScreenUtils.screenWidth;
		if(landscape)
		{
			controlBarHeight = ScreenUtils.scaleSize(120);
			w = screenHeight;
		}
		else
		{
			controlBarHeight = ScreenUtils.scaleSize(180);
		}

		controlBar.setOrientation(LinearLayout.HORIZONTAL);
		controlBar.setGravity(Gravity.CENTER_VERTICAL);
		controlBar.setBackground(new GradientBackground(0, ColorUtils2.withAlpha(Color.BLACK, 0.5f)));
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(w, controlBarHeight);
		if(landscape)
		{
			// Rotation turns about the view's centre, so the margins place that centre at the left
			// edge: with w 2000 and bar height 120, leftMargin -940 and topMargin 940 give centre
			// (60, 1000), and once turned the bar spans x 0 to 120 and y 0 to 2000.
			controlBar.setRotation(90f);
			barParams.leftMargin = (-w + controlBarHeight) / 2;
			barParams.topMargin = w / 2 - controlBarHeight / 2;
		}
		else
		{
			barParams.gravity = Gravity.BOTTOM;
		}

		addView(controlBar, barParams);

		playButton = new ImageView(getContext());
		playButton.setOnTouchListener(clickListener);
		// The starting icon matches the current state: the pause icon while playing, the play icon
		// while paused.
		if(pageParams.isPlaying())
		{
			playButton.setImageResource(R.drawable.video_full_screen_pause);
		}
		else
		{
			playButton.setImageResource(R.drawable.video_full_screen_play);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(120), ScreenUtils.scaleSize(120));
		params.leftMargin = ScreenUtils.scaleSize(35);
		controlBar.addView(playButton, params);

		timeText = new TextView(getContext());
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// Elapsed time is progress times duration; for example, progress 0.25 of a duration of
		// 60000 shows 15000, formatted.
		timeText.setText(TimeFormatter.formatTime((long) (pageParams.getDuration() * pageParams.getProgress())));
		timeText.setTextColor(0xFFFFFFFF);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils.scaleSize(44);
		controlBar.addView(timeText, params);

		progressBar = new ProgressView(getContext());
		progressBar.setProgress(pageParams.getProgress());
		progressBar.setNormalColor(ColorUtils2.withAlpha(Color.WHITE, 0.15f));
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = ScreenUtils.scaleMargin(18);
		// Weight 1 gives the seek bar all the width left over after the button and the two labels.
		params.weight = 1;
		controlBar.addView(progressBar, params);

		TextView tempTime;
		tempTime = new TextView(getContext());
		tempTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tempTime.setText(TimeFormatter.formatTime(pageParams.getDuration()));
		tempTime.setTextColor(0xFFFFFFFF);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils.scaleSize(46);
		params.rightMargin = ScreenUtils.scaleSize(73);
		controlBar.addView(tempTime, params);

		// Fade-out takes 150 and fade-in waits 300, so the views stay invisible between those
		// points while the fade-out listener re-lays them and the size jump is not seen.
		ObjectAnimator videoFadeOut = ObjectAnimator.ofFloat(videoView, "alpha", 1, 0).setDuration(150);
		ObjectAnimator videoFadeIn = ObjectAnimator.ofFloat(videoView, "alpha", 0, 1).setDuration(150);
		videoFadeIn.setStartDelay(300);

		ObjectAnimator subtitleFadeOut = ObjectAnimator.ofFloat(subtitleView, "alpha", 1, 0).setDuration(150);
		ObjectAnimator subtitleFadeIn = ObjectAnimator.ofFloat(subtitleView, "alpha", 0, 1).setDuration(150);
		subtitleFadeIn.setStartDelay(300);
		
		videoFadeOut.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Falls back to the screen height when the page has not been laid out yet and
				// reports height 0.
				int h = getHeight();
				if(h == 0)
					h = screenHeight;

				int w = ScreenUtils.screenWidth;
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
				// In landscape the view gets the page height as its width, then turns 90 degrees;
				// with w 1080 and h 2000, top 460 and left -460 give centre (540, 1000), so the
				// turned view fills the screen.
				if(landscape)
				{
					videoView.setRotation(90);
					params.height = w;
					params.width = h;
					params.topMargin = (h - w) / 2;
					params.leftMargin = (w - h) / 2;
				}
				else
				{
					params.height = h;
					params.width = w;
					params.topMargin = 0;
				}
				videoView.setLayoutParams(params);
				videoView.setViewSize(params.width, params.height);

				// fit the subtitle and credits views to the video's aspect ratio, centred in the video view
				float ry = pageParams.getVideoRatio();
				float rx = (float)params.width / params.height;

				int subtitleW;
				int subtitleH;
				int left = params.width, top = params.height;
				// If the box is relatively wider than the video, height fills and width is height
				// times ratio; otherwise width fills. For example, a 2000 by 1080 box has rx 1.852
				// above ry 1.778, giving 1920 by 1080.
				if(rx > ry)
				{
					subtitleH = (int)(top + 0.5f);
					subtitleW = (int)(top * ry + 0.5f);
				}
				else
				{
					subtitleW = (int)(left + 0.5f);
					subtitleH = (int)(left / ry + 0.5f);
				}
				
				// The spare space is halved with odd values rounded up: 80 gives 40, and 81 gives
				// 41.
				int t1 = left - subtitleW;
				int left2 = (t1 + (t1 & 1)) / 2;
				int t2 = top - subtitleH;
				int top2 = (t2 + (t2 & 1)) / 2;
				
				FrameLayout.LayoutParams subtitleParams = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
				subtitleParams.width = subtitleW;
				subtitleParams.height = subtitleH;
				// The view is also turned here, so the horizontal offset left2 becomes a vertical
				// margin; with 1920 by 1080 and left2 40, topMargin 460 and leftMargin -420 give
				// centre (540, 1000), spanning y 40 to 1960.
				if(landscape)
				{
					subtitleView.setRotation(90);
					subtitleParams.topMargin = (subtitleW - subtitleH) / 2 + left2;
					subtitleParams.leftMargin = (subtitleH - subtitleW) / 2 + top2;
				}
				else
				{
					subtitleParams.topMargin = top2;
					subtitleParams.leftMargin = left2;
				}
				subtitleView.setLayoutParams(subtitleParams);
				subtitleView.setDisplaySize(subtitleW, subtitleH);
				
				// Credits get the same box as the subtitles, so both overlay exactly the visible
				// picture.
				FrameLayout.LayoutParams creditsParams = (FrameLayout.LayoutParams) creditsView.getLayoutParams();
				creditsParams.width = subtitleW;
				creditsParams.height = subtitleH;
				if(landscape)
				{
					creditsView.setRotation(90);
					creditsParams.topMargin = (subtitleW - subtitleH) / 2 + left2;
					creditsParams.leftMargin = (subtitleH - subtitleW) / 2 + top2;
				}
				else
				{
					creditsParams.topMargin = top2;
					creditsParams.leftMargin = left2;
				}
				creditsView.setLayoutParams(creditsParams);
				creditsView.setDisplaySize(subtitleW, subtitleH, true);
			}
		});
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new OvershootInterpolator(1.3f));
		animatorSet.playTogether(videoFadeOut, videoFadeIn, subtitleFadeOut, subtitleFadeIn);
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// After the entry fade, the controls begin their delayed hide only if playback is
				// running; while paused they stay visible.
				if(pageParams.isPlaying())
					hideControlsDelayed();
			}
		});
		animatorSet.start();

	}
	/**
	 * Ignores the callback's two arguments and reads progress and duration from the editor,
	 * keeping the bar and elapsed label in step during playback.
	 */
	private PlaybackListener progressListener = new PlaybackListener()
	{

		@Override
		public void onProgressChanged(int first, int second)
		{
			super.onProgressChanged(first, second);
			progressBar.setProgress(pageParams.getProgress());
			timeText.setText(TimeFormatter.formatTime((long) (pageParams.getProgress() * pageParams.getDuration())));

		}

	};
	private void seekToProgress(float progress)
	{
		pageParams.seekTo(progress, true, false);

	}
	private ViewClickListener clickListener = new ViewClickListener()
	{

		@Override
		public void onViewClick(View view)
		{
			if(view == playButton)
			{
				togglePlay();

			}

		}

	};
	/**
	 * Touch-down pauses, shows the play icon, marks the editor as seeking and jumps to the touched
	 * point. Each drag step seeks and updates the label. Release clears the flag, seeks to the
	 * final point and always resumes playback, even if it was paused before the drag.
	 */
	protected ProgressView.OnProgressChangeListener seekBarListener = new ProgressView.OnProgressChangeListener()
	{

		@Override
		public void onStartTrackingTouch(ProgressView progressView)
		{
			pauseVideo();
			playButton.setImageResource(R.drawable.video_full_screen_play);
			pageParams.setSeeking(true);
			seekToProgress(progressView.getProgress());

		}

		@Override
		public void onProgressChanged(ProgressView progressView, float progress)
		{
			seekToProgress(progress);
			timeText.setText(TimeFormatter.formatTime((long) (progress * pageParams.getDuration())));

		}

		@Override
		public void onStopTrackingTouch(ProgressView progressView)
		{
			pageParams.setSeeking(false);
			seekToProgress(progressView.getProgress());
			playVideo();

		}

	};
	/**
	 * Seeks by dragging on the video itself: it hands the editor's progress to the helper, moves
	 * the bar, label and player together on each step, pauses at the start and plays at the end
	 * through updatePlayState.
	 */
	public ProgressSeekHelper seekHelper = new ProgressSeekHelper()
	{
		@Override
		protected float getProgress()
		{
			return pageParams.getProgress();
		}

		@Override
		protected void onSeek(float progress)
		{
			progressBar.setProgress(progress);
			timeText.setText(TimeFormatter.formatTime((long) (progress * pageParams.getDuration())));
			seekToProgress(progress);
		}

		@Override
		protected void onSeekStart()
		{
			updatePlayState(true);
		}

		@Override
		protected void onSeekEnd()
		{
			updatePlayState(false);

		}

	};

	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	@Override
	public void setUpActionBar()
	{
		// Clears the previous page's setup, blanks the title and puts a translucent black gradient
		// behind the bar.
		pageParams.actionBar.reset();
		pageParams.actionBar.setUpActionbarTitle("");
		pageParams.actionBar.setBackground(new GradientBackground(ColorUtils2.withAlpha(Color.BLACK, 0.5f), 0));

		if(landscape)
		{
			int height = ScreenUtils.screenHeight;

			pageParams.actionBar.setUpLeftImageBtn(R.drawable.video_full_screen_cancel);
			pageParams.actionBar.setRightImageBtnVisibility(View.GONE);
			// Turns the bar so it lies along the right edge at full screen height; with screen
			// width 1080, height 2000 and bar height 100, leftMargin 30 and topMargin 950 give
			// centre (1030, 1000), spanning x 980 to 1080.
			pageParams.actionBar.setRotation(90);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pageParams.actionBar.getLayoutParams();
			params.width = height;
			params.leftMargin = ScreenUtils.screenWidth - (height + params.height) / 2;
			params.topMargin = height - (params.height + height) / 2;

			pageParams.actionBar.setLayoutParams(params);
		}
		else
		{
			pageParams.actionBar.setUpLeftImageBtn(R.drawable.video_full_screen_cancel);
			pageParams.actionBar.setRightImageBtnVisibility(View.GONE);
		}

		pageParams.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener()
		{
			@Override
			public void onItemClick(final int page_Index)
			{
				// Any item click leaves full screen.
				if(page_Index == 0)
				{
					onBack();
				}
				else
				{
					onBack();
				}
			}
		});
	}

	@Override
	public boolean onVolumeChanged(float volumePercent)
	{
		pageParams.volumeBar.setVolumeProgress(volumePercent);

		return true;
	}

	void togglePlay()
	{
		// Passing the current state flips it: while playing, paused=true pauses; while paused,
		// paused=false plays.
		updatePlayState(pageParams.isPlaying());

	}
	private void showPauseButton()
	{
		playButton.setImageResource(R.drawable.video_full_screen_pause);
		hideControlsDelayed();

	}
	public void showControls()
	{
		// Shows the play icon because this runs when playback stops; fadingIn keeps a fade-in
		// already under way from being restarted.
		playButton.setImageResource(R.drawable.video_full_screen_play);

		if(!fadingIn)
		{
			fadingIn = true;

			actionBar.animate().cancel();
			// Duration scales with the distance still to go: from alpha 0.4 the fade takes 120,
			// and from 1 it takes 0.
			actionBar.animate().setStartDelay(0).alpha(1).setDuration((long) ((1 - actionBar.getAlpha()) * 300));
			controlBar.animate().cancel();
			controlBar.animate().setStartDelay(0).alpha(1).setDuration((long) ((1 - controlBar.getAlpha()) * 300)).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					fadingIn = false;
				}
			}).start();
		}

		actionBar.setVisibility(VISIBLE);
		controlBar.setVisibility(VISIBLE);

	}
	private void hideControlsDelayed()
	{
		// Only the first call schedules the hide, so repeated calls do not push it back; the flag
		// clears when the controlBar fade ends.
		if(!fadingOut)
		{
			fadingOut = true;

			actionBar.animate().cancel();
			// Fade length is the current alpha times 300, with a 50 floor when alpha is already 0;
			// alpha 1 gives 300, after the 2000 delay.
			int temp = (int) (actionBar.getAlpha() * 300);
			temp = temp > 0 ? temp : 50;
			actionBar.animate().setStartDelay(2000).alpha(0).setDuration(temp);

			controlBar.animate().cancel();
			temp = (int) (controlBar.getAlpha() * 300);
			temp = temp > 0 ? temp : 50;
			controlBar.animate().setStartDelay(2000).alpha(0).setDuration(temp).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					fadingOut = false;
				}
			}).start();
		}

	}
	/**
	 * paused is the wanted state; the player is changed only when it differs from the current one,
	 * so matching calls do nothing.
	 */
	void updatePlayState(boolean paused)
	{
		if(pageParams.isPlaying() && paused)
		{
			pauseVideo();
		}
		else if(!pageParams.isPlaying() && !paused)
		{
			playVideo();

		}

	}
	private void pauseVideo()
	{
		pageParams.pause();
		showControls();

	}
	private void playVideo()
	{
		pageParams.resume(false);
		showPauseButton();

	}

	@Override
	public void onBack()
	{
		// backEnabled comes from the base page; when it is false, back is ignored.
		if(!backEnabled)
			return;

		// Cancels any pending hide of the action bar and drops its listener, so the bar does not
		// fade out during the exit.
		actionBar.animate().setStartDelay(0).setListener(null).cancel();
		ObjectAnimator videoFadeOut = ObjectAnimator.ofFloat(videoView, "alpha", 1, 0).setDuration(150);
		ObjectAnimator videoFadeIn = ObjectAnimator.ofFloat(videoView, "alpha", 0, 1).setDuration(150);
		videoFadeIn.setStartDelay(300);

		ObjectAnimator subtitleFadeOut = ObjectAnimator.ofFloat(subtitleView, "alpha", 1, 0).setDuration(150);
		ObjectAnimator subtitleFadeIn = ObjectAnimator.ofFloat(subtitleView, "alpha", 0, 1).setDuration(150);
		subtitleFadeIn.setStartDelay(300);
		
		videoFadeOut.addListener(new AnimatorListenerAdapter()
		{

			@Override
			public void onAnimationEnd(Animator animation)
			{

				// At the fade midpoint, while invisible, the video returns to an unrotated square
				// of screen width, placed at the editor's top margin.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
				videoView.setRotation(0);
				params.width = params.height = ScreenUtils.screenWidth;
				params.topMargin = pageParams.videoTopMargin;
				params.leftMargin = 0;
				videoView.setLayoutParams(params);
				videoView.resetViewSize();

				params = (FrameLayout.LayoutParams) actionBar.getLayoutParams();
				params.width = ScreenUtils.screenWidth;
				params.leftMargin = 0;
				params.topMargin = 0;
				actionBar.setLayoutParams(params);
				actionBar.setBackground(null);
				actionBar.setRotation(0);

				// Subtitles and credits are fitted to the video's surface rectangle, offset by the
				// same top margin as the video view.
				params = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
				subtitleView.setRotation(0);

				params.height = videoView.getSurfaceHeight();
				params.width = videoView.getSurfaceWidth();
				params.topMargin = videoView.getSurfaceTop() + pageParams.videoTopMargin;
				params.leftMargin = videoView.getSurfaceLeft();
				subtitleView.setLayoutParams(params);
				subtitleView.setDisplaySize(params.width, params.height);
				
				params = (FrameLayout.LayoutParams) creditsView.getLayoutParams();
				creditsView.setRotation(0);

				params.height = videoView.getSurfaceHeight();
				params.width = videoView.getSurfaceWidth();
				params.topMargin = videoView.getSurfaceTop() + pageParams.videoTopMargin;
				params.leftMargin = videoView.getSurfaceLeft();
				creditsView.setLayoutParams(params);
				creditsView.resetDisplaySize(params.width, params.height);

				if(playerSite != null)
					playerSite.onExitAnimationEnd();

			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(videoFadeOut, videoFadeIn, subtitleFadeOut, subtitleFadeIn);
		animatorSet.setInterpolator(new OvershootInterpolator(1.3f));
		animatorSet.start();

		// The site hears of the exit at once, before the fade ends; onExitAnimationEnd follows
		// after the views are re-laid.
		playerSite.onExitFullScreen();
	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onPause()
	{
		// Pausing the page pauses playback if it is running; onResume does not restart it.
		updatePlayState(true);

	}

	@Override
	public void onClose()
	{
		// Undoes the constructor's hooks, then resumes playback for the normal page.
		videoView.setOnTouchListener(pageParams.videoTouchListener);
		videoView.removePlaybackListener(progressListener);
		pageParams.resume(false);
		EventCenter.removeListener(eventListener);

	}

	/**
	 * Guards for showControls and hideControlsDelayed, so each fade starts once until its
	 * controlBar end callback clears the flag.
	 */
	private boolean fadingIn = false;
	private boolean fadingOut = false;
	private EventCenter.EventListener eventListener = new EventCenter.EventListener()
	{
		@Override
		public void onEvent(int id, Object[] params)
		{
			if(id == 17)
			{
				showControls();
			}
			else if(id == 18)
			{
				showPauseButton();

			}

		}
	};
}
