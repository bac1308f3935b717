/*
 * Runs the screen where the user moves, scales and flips the video frame over a live preview, then
 * keeps or drops the result. The constructor copies the video view's current frame into
 * originalFrame before any view is built, so Back can put it back with setFrameInfo. OK instead
 * reads the live frame into adjustedFrame and passes that object to the controller's play info.
 * Grid gestures and the three bottom buttons all act directly on the shared video view, and each
 * one fades the grid in and out through a single alpha animator. The entry animation starts the
 * video view's adjust mode and the exit animation ends it.
 */
package cn.garmevio.video.videoFrame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.TouchClickListener;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoPageController;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.videoFeature.view.FrameNinePalacesView;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;

public class VideoFrameAdjustPage extends VideoPage
{
	/**
	 * Transparent grid laid over the video area; it receives drag, pinch, double-tap and tap
	 * gestures.
	 */
	private FrameNinePalacesView ninePalacesView;
	private VideoPageController controller;
	private FrameCallback site;
	private GLVideoViewV2 videoView;
	/**
	 * Frame state captured on entry; Back restores it, which undoes every change made on this
	 * page.
	 */
	private VideoPlayInfo.FrameInfo originalFrame;
	/**
	 * Reused buffer filled from the video view; on OK this same instance, not a copy, becomes the
	 * controller's frame info.
	 */
	private VideoPlayInfo.FrameInfo adjustedFrame;
	private LinearLayout zoomLayout;
	private LinearLayout flipHLayout;
	private LinearLayout flipVLayout;
	private TextView label;
	/**
	 * initViews reassigns this for each button and builds the zoom button last, so afterwards it
	 * holds the zoom button's image, which syncFrameState and the zoom tap rely on.
	 */
	private ImageView icon;
	/**
	 * Fades the grid 0 to 1 to 0 over 1000 ms, so it is fully visible about 500 ms in.
	 */
	private ObjectAnimator alphaAnimator;
	// true while the frame is enlarged, so the zoom button offers to shrink it
	private boolean magnified = true;

	public VideoFrameAdjustPage(Context context, cn.garmevio.framework.BaseSite site, VideoPageController controller)
	{
		super(context, site);
		MyBeautyStat.onPageStart(getContext(), R.string.视频画面页);
		// The cast is unchecked: a site that does not implement FrameCallback throws
		// ClassCastException here.
		this.site = (FrameCallback) site;
		this.controller = controller;
		this.videoView = controller.videoView;
		originalFrame = new VideoPlayInfo.FrameInfo();
		// The copy must be taken before any gesture can move the frame; otherwise Back would
		// restore a state that was already changed.
		videoView.getFrameInfo(originalFrame);
		adjustedFrame = new VideoPlayInfo.FrameInfo();
		// Replaces the field's default of true with the real state on entry.
		this.magnified = originalFrame.isMagnified();
		initViews();
		enablePlayback();
	}

	/**
	 * Reads the view's actual frame instead of trusting the flag, so the zoom button always offers
	 * the opposite of the current state; it needs icon and label to exist already.
	 */
	private void syncFrameState()
	{
		videoView.getFrameInfo(adjustedFrame);
		if(adjustedFrame.isMagnified())
		{
			magnified = true;
			icon.setImageResource(R.drawable.video_frame_shrink);
			label.setText(R.string.video_frame_shrink);
		}
		else
		{
			magnified = false;
			icon.setImageResource(R.drawable.video_frame_magnify);
			label.setText(R.string.video_frame_magnify);
		}
	}

	private void initViews()
	{
		TextView tip = new TextView(getContext());
		tip.setText(R.string.video_frame_adjust_tip);
		tip.setTextColor(0xff666666);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = ScreenUtils.scalePx(297);
		addView(tip, lp);

		flipHLayout = new LinearLayout(getContext());
		// clickListener is set by a field initializer, which runs before the constructor body, so
		// it is not null here.
		flipHLayout.setOnTouchListener(clickListener);
		flipHLayout.setGravity(Gravity.CENTER);
		flipHLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.bottomMargin = ScreenUtils.scalePx(80);
		layoutParams.leftMargin = ScreenUtils.scalePx(96);
		addView(flipHLayout, layoutParams);

		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.video_frame_flip_h);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.bottomMargin = ScreenUtils.scaleDensityPx(20);
		flipHLayout.addView(icon, lp2);

		TextView flipText = new TextView(getContext());
		flipText.setText(R.string.video_frame_flip_h);
		flipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		flipText.setTextColor(0xff666666);
		lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flipHLayout.addView(flipText, lp2);

		flipVLayout = new LinearLayout(getContext());
		flipVLayout.setOnTouchListener(clickListener);
		flipVLayout.setGravity(Gravity.CENTER);
		flipVLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = ScreenUtils.scalePx(80);
		addView(flipVLayout, layoutParams);

		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.video_frame_flip_v);
		lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.bottomMargin = ScreenUtils.scaleDensityPx(20);
		flipVLayout.addView(icon, lp2);

		flipText = new TextView(getContext());
		flipText.setText(R.string.video_frame_flip_v);
		flipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		flipText.setTextColor(0xff666666);
		lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flipVLayout.addView(flipText, lp2);

		zoomLayout = new LinearLayout(getContext());
		zoomLayout.setOnTouchListener(clickListener);
		zoomLayout.setGravity(Gravity.CENTER);
		zoomLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.bottomMargin = ScreenUtils.scalePx(80);
		layoutParams.rightMargin = ScreenUtils.scalePx(96);
		addView(zoomLayout, layoutParams);

		// Built last, so the icon field ends up pointing at this image.
		icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.video_frame_shrink);
		lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.bottomMargin = ScreenUtils.scaleDensityPx(29);
		zoomLayout.addView(icon, lp2);

		label = new TextView(getContext());
		label.setText(R.string.video_frame_shrink);
		label.setTextColor(0xff666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zoomLayout.addView(label, lp2);

		ninePalacesView = new FrameNinePalacesView(getContext());
		// Starts invisible and only shows when a gesture or button tap fades it in.
		ninePalacesView.setAlpha(0);
		// Uses the surface's left and top offsets on both opposite sides too, so the grid is inset
		// evenly to match the rendered surface.
		ninePalacesView.setPadding(videoView.getSurfaceLeft(), videoView.getSurfaceTop(), videoView.getSurfaceLeft(), videoView.getSurfaceTop());
		// Covers the controller's video area: full screen width, at the video view's top and
		// height.
		layoutParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, controller.videoViewHeight);
		layoutParams.topMargin = controller.videoViewTop;
		addView(ninePalacesView, layoutParams);

		ninePalacesView.setOnViewDragListener(new FrameNinePalacesView.OnViewDragListener()
		{
			@Override
			public void onDrag(float disX, float disY)
			{
				videoView.moveFrame(disX, disY);
				// Cancelling the fade and pinning alpha to 1 keeps the grid solid for the whole
				// drag; onRelease starts the fade again.
				alphaAnimator.cancel();
				ninePalacesView.setAlpha(1);
			}

			@Override
			public void onScale(float s, float dx, float dy)
			{
				videoView.scaleFrame(dx, dy, s);
				alphaAnimator.cancel();
				ninePalacesView.setAlpha(1);
				// A pinch can move the frame between magnified and not, so the zoom button is
				// resynced after each step.
				syncFrameState();
			}

			@Override
			public void onDoubleClick()
			{
				videoView.fitFrame();
				// Fitting can change magnification, so the zoom button is resynced.
				syncFrameState();
			}

			@Override
			public void onRelease(float verX, float verY)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
			}

			@Override
			public void onClick()
			{
				// A tap on the grid pauses playback if it is running. Otherwise it turns playback
				// back on.
				if(controller.isPlaying())
				{
					controller.pausePlay();
				}
				else
				{
					controller.setPlayEnabled(true);
				}
			}

			@Override
			public void onDragStart()
			{
			}
		});
		// The gesture callbacks read this field when they fire, not when the listener is created.
		alphaAnimator = ObjectAnimator.ofFloat(ninePalacesView, View.ALPHA,
				0f, 1f, 0f);
		alphaAnimator.setDuration(1000);
		// Must run after the zoom icon and label exist; when the frame is not magnified it
		// replaces the default shrink look.
		syncFrameState();
	}

	@Override
	public void setupActionBar()
	{
		// Clears items left by an earlier page before the back and OK buttons are added.
		controller.actionBar.resetItems();
		controller.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		controller.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);

		Context ctx = getContext();
		controller.actionBar
				.setUpActionbarTitle(ctx.getString(R.string.canvasAdjust), 0xffffffff, 16f);

		controller.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener()
		{
			@Override
			public void onItemClick(int btn_id)
			{
				super.onItemClick(btn_id);
				switch(btn_id)
				{
					// Cancels through onBack, which restores the entry frame.
					case 0:
					{
						onBack();
						break;
					}
					case 1:
					{
						// Reads the final frame state, and frameModified marks the change for the
						// controller.
						controller.videoView.getFrameInfo(adjustedFrame);
						controller.playInfo.mFrameInfo = adjustedFrame;
						controller.frameModified = true;
						MyBeautyStat.onClick(getContext(), R.string.视频画面页_保存画面调整);
						// Leaves without restoring originalFrame, so the adjusted frame stays on
						// the video view.
						site.onBack(getContext());
						break;
					}
				}
			}
		});
	}

	@Override
	public void animateIn(View header, View footer, boolean footerSlideIn, AnimatorListenerAdapter extra)
	{
		final ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(header, "alpha",
				0f, 1f);
		headerAnimator.setDuration(200);
		ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(footer, "alpha",
				0f, 1f);
		footerAnimator.setDuration(200);
		AnimatorSet set = new AnimatorSet();
		// The whole set waits 200 ms, so the bars and buttons finish about 400 ms after the call.
		set.setStartDelay(200);
		// An overshoot with tension 1.3 runs values past their end before they settle, so the
		// buttons slide a little beyond their resting place.
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if(extra != null)
		{
			set.addListener(extra);
		}
		if(footerSlideIn)
		{
			ObjectAnimator flipVAnimator = ObjectAnimator.ofFloat(flipVLayout, "translationY",
					ScreenUtils.scaleDensityPx(150), 0);
			flipVAnimator.setDuration(200);
			ObjectAnimator zoomAnimator = ObjectAnimator.ofFloat(zoomLayout, "translationY",
					ScreenUtils.scaleDensityPx(150), 0);
			zoomAnimator.setDuration(200);
			ObjectAnimator flipHAnimator = ObjectAnimator.ofFloat(flipHLayout, "translationY",
					ScreenUtils.scaleDensityPx(150), 0);
			flipHAnimator.setDuration(200);
			set.playTogether(headerAnimator, footerAnimator, flipVAnimator, zoomAnimator, flipHAnimator);
		}
		else
		{
			set.playTogether(headerAnimator, footerAnimator);
		}
		// The action bar setup and adjust mode begin when the header animation actually starts,
		// after the 200 ms delay, not when animateIn is called.
		headerAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				setupActionBar();
				videoView.beginAdjust();
			}
		});
		set.start();
	}

	@Override
	public void animateOut(View topBar, View bottomBar, boolean footerSlideOut, AnimatorListenerAdapter extra)
	{
		final ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(topBar, "alpha",
				1f, 0f);
		topBarAnimator.setDuration(200);
		ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "alpha",
				1f, 0f);
		bottomBarAnimator.setDuration(200);
		AnimatorSet set = new AnimatorSet();
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if(extra != null)
		{
			set.addListener(extra);
		}
		if(footerSlideOut)
		{
			ObjectAnimator flipHAnimator = ObjectAnimator.ofFloat(flipHLayout, "translationY",
					0, ScreenUtils.scaleDensityPx(150));
			flipHAnimator.setDuration(200);
			ObjectAnimator zoomAnimator = ObjectAnimator.ofFloat(zoomLayout, "translationY",
					0, ScreenUtils.scaleDensityPx(150));
			zoomAnimator.setDuration(200);
			ObjectAnimator flipVAnimator = ObjectAnimator.ofFloat(flipVLayout, "translationY",
					0, ScreenUtils.scaleDensityPx(150));
			flipVAnimator.setDuration(200);
			set.playTogether(topBarAnimator, bottomBarAnimator, flipHAnimator, zoomAnimator, flipVAnimator);
		}
		else
		{
			set.playTogether(topBarAnimator, bottomBarAnimator);
		}
		// animationDone becomes true only when the exit animation ends.
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				animationDone = true;
			}
		});
		set.start();
		// Adjust mode ends at once, while the exit animation is still running.
		videoView.endAdjust();
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
	}

	/**
	 * Turns preview playback on as the page opens; onClose turns it off.
	 */
	protected void enablePlayback()
	{
		controller.setPlayEnabled(true);
	}

	@Override
	public void onBack()
	{
		// Back presses are ignored while animationDone is false.
		if(!animationDone)
		{
			return;
		}
		MyBeautyStat.onClick(getContext(), R.string.视频画面页_退出画面调整);
		// Restores the entry copy, dropping every move, scale and flip made here.
		videoView.setFrameInfo(originalFrame);
		site.onBack(getContext());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Passes the lifecycle event on to the controller, which owns playback.
		controller.onPagePause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		controller.onPageResume();
	}

	@Override
	public void onClose()
	{
		MyBeautyStat.onPageEnd(getContext(), R.string.视频画面页);
		controller.setPlayEnabled(false);
		// The grid is removed only when its parent is the video view; initViews adds it to this
		// page instead.
		if(ninePalacesView.getParent() == videoView)
		{
			videoView.removeView(ninePalacesView);
		}
	}

	/**
	 * Tells the three buttons apart by which view was tapped, and each tap restarts the grid fade
	 * so the new framing shows.
	 */
	private TouchClickListener clickListener = new TouchClickListener()
	{
		@Override
		public void onTouchClick(View v)
		{
			if(v == flipVLayout)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				// The vertical button passes 1; the horizontal one passes 2.
				videoView.flipFrame(1);
			}
			else if(v == zoomLayout)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				// Decides from the flag, not the view. Example: the frame is magnified and the
				// flag is true, so shrinkFrame runs, the button switches to magnify, and the flag
				// becomes false.
				if(magnified)
				{
					videoView.shrinkFrame();
					icon.setImageResource(R.drawable.video_frame_magnify);
					label.setText(R.string.video_frame_magnify);
				}
				else
				{
					videoView.magnifyFrame();
					icon.setImageResource(R.drawable.video_frame_shrink);
					label.setText(R.string.video_frame_shrink);
				}
				magnified = !magnified;
			}
			else if(v == flipHLayout)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				videoView.flipFrame(2);
			}
		}
	};
}
