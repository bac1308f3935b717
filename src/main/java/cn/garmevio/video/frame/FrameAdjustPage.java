/*
 * Lets the user reposition, scale and flip the clip shown in the controller's GLVideoViewV2. The
 * constructor first copies the clip's frame state into initialFrame. It then builds three bottom
 * buttons and an invisible FrameNinePalacesView overlay, and puts the controller into preview
 * state. Gestures on the overlay go straight to the video view, which applies them at once, while
 * alphaAnimator briefly flashes the overlay grid. The action bar's right button copies the video
 * view's state into currentFrame and stores it on the current clip. onBack instead pushes
 * initialFrame back into the video view, and both paths then leave through the site.
 */
package cn.garmevio.video.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.videoFeature.view.FrameNinePalacesView;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;

public class FrameAdjustPage extends AnimBaseView
{
	/**
	 * Ends up holding the shrink button's icon, because buildViews assigns it three times and the
	 * shrink block runs last; syncScaleState and the shrink tap swap its drawable.
	 */
	private ImageView iconView;
	private FrameNinePalacesView frameView;
	/**
	 * The shrink button's caption, switched together with iconView.
	 */
	private TextView labelView;
	/**
	 * Flashes the overlay grid; it is created at the end of buildViews, so it exists before any
	 * touch listener can use it.
	 */
	private ObjectAnimator alphaAnimator;
	private VideoEditController controller;
	private LinearLayout shrinkLayout;
	private LinearLayout flipHLayout;
	private LinearLayout flipVLayout;
	private FrameAdjustSite site;
	private GLVideoViewV2 videoView;
	/**
	 * Copy of the clip's frame state taken before any edit; onBack restores it to cancel the page.
	 */
	private VideoPlayInfo.FrameInfo initialFrame;
	/**
	 * Refilled from the video view by syncScaleState and again on confirm, when this same object
	 * becomes the clip's mFrameInfo.
	 */
	private VideoPlayInfo.FrameInfo currentFrame;
	/**
	 * True while a tap on the shrink button will call animateCurrentClipOut, false while it will
	 * call refreshCurrentClip.
	 */
	private boolean scaleToMin = true;
	/**
	 * One touch listener shared by the three buttons; it picks the action by comparing the tapped
	 * view with each layout.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if(v == flipVLayout)
			{
				// Cancel then start restarts the grid flash from alpha 0, even if a flash is still
				// running.
				alphaAnimator.cancel();
				alphaAnimator.start();
				// The vertical-flip button passes 1 to setCurrentClipOpacity; the horizontal-flip
				// button below passes 2.
				videoView.setCurrentClipOpacity(1);
			}
			else if(v == shrinkLayout)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				// Example: with scaleToMin true, a tap animates the clip out, shows the magnify
				// icon and text, and leaves scaleToMin false; the next tap refreshes the clip and
				// switches back to shrink.
				if(scaleToMin)
				{
					videoView.animateCurrentClipOut();
					iconView.setImageResource(R.drawable.video_frame_magnify);
					labelView.setText(R.string.video_frame_magnify);
				}
				else
				{
					videoView.refreshCurrentClip();
					iconView.setImageResource(R.drawable.video_frame_shrink);
					labelView.setText(R.string.video_frame_shrink);
				}
				scaleToMin = !scaleToMin;
			}
			else if(v == flipHLayout)
			{
				alphaAnimator.cancel();
				alphaAnimator.start();
				videoView.setCurrentClipOpacity(2);
			}
		}
	};

	public FrameAdjustPage(Context context, BaseSite site, VideoEditController controller)
	{
		super(context, site);
		{
			// 打点：进入视频画面页
			MyBeautyStat.onEventById(getContext(), R.string.视频画面页);
		}
		// Throws ClassCastException unless the site is a FrameAdjustSite, the type whose goBack
		// the page calls.
		this.site = (FrameAdjustSite)site;
		this.controller = controller;

		// Must be set before buildViews, which reads the surface offsets and calls syncScaleState.
		videoView = controller.videoView;
		initialFrame = new VideoPlayInfo.FrameInfo();
		// Fills initialFrame with the clip's present state, giving the values that onBack
		// restores.
		videoView.updateCurrentFrame(initialFrame);
		currentFrame = new VideoPlayInfo.FrameInfo();
		// Only a starting value, because buildViews ends in syncScaleState, which sets it again
		// from currentFrame.
		scaleToMin = initialFrame.isScaleToMin();

		buildViews();
		enableControls();
	}

	/**
	 * Reads the video view's frame state into currentFrame. It then sets scaleToMin, iconView and
	 * labelView from isScaleToMin, so the shrink button matches the clip after construction and
	 * after every pinch.
	 */
	private void syncScaleState(){
		videoView.updateCurrentFrame(currentFrame);
		if(currentFrame.isScaleToMin()) {
			scaleToMin = true;
			iconView.setImageResource(R.drawable.video_frame_shrink);
			labelView.setText(R.string.video_frame_shrink);
		} else {
			scaleToMin = false;
			iconView.setImageResource(R.drawable.video_frame_magnify);
			labelView.setText(R.string.video_frame_magnify);
		}
	}

	/**
	 * Adds the tip text, the three buttons and the gesture overlay to this page, then creates
	 * alphaAnimator and syncs the shrink button.
	 */
	private void buildViews()
	{
		{
			TextView tv = new TextView(getContext());
			tv.setText(R.string.video_frame_adjust_tip);
			tv.setTextColor(0xff666666);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The tip sits 297 scaled dp above the bottom, above the button row at 80.
			params.bottomMargin = ScreenUtils2.scaleDp(297);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			addView(tv, params);
		}
		{
			flipHLayout = new LinearLayout(getContext());
			flipHLayout.setOnTouchListener(clickListener);
			flipHLayout.setGravity(Gravity.CENTER);
			flipHLayout.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = ScreenUtils2.scaleDp(80);
			// The buttons share a row 80 scaled dp above the bottom: horizontal flip 96 in from
			// the left, vertical flip centred, shrink 96 in from the right.
			params.leftMargin = ScreenUtils2.scaleDp(96);
			params.gravity = Gravity.BOTTOM;
			addView(flipHLayout, params);

			{
				iconView = new ImageView(getContext());
				iconView.setImageResource(R.drawable.video_frame_flip_h);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.bottomMargin = ScreenUtils2.scaleDpHeight(20);
				flipHLayout.addView(iconView, params1);
			}
			{
				TextView tv = new TextView(getContext());
				tv.setText(R.string.video_frame_flip_h);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv.setTextColor(0xff666666);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				flipHLayout.addView(tv, params1);
			}
		}
		{
			flipVLayout = new LinearLayout(getContext());
			flipVLayout.setOnTouchListener(clickListener);
			flipVLayout.setGravity(Gravity.CENTER);
			flipVLayout.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = ScreenUtils2.scaleDp(80);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			addView(flipVLayout, params);

			{
				iconView = new ImageView(getContext());
				iconView.setImageResource(R.drawable.video_frame_flip_v);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.bottomMargin = ScreenUtils2.scaleDpHeight(20);
				flipVLayout.addView(iconView, params1);
			}
			{
				TextView tv = new TextView(getContext());
				tv.setText(R.string.video_frame_flip_v);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv.setTextColor(0xff666666);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				flipVLayout.addView(tv, params1);
			}
		}
		{
			shrinkLayout = new LinearLayout(getContext());
			shrinkLayout.setOnTouchListener(clickListener);
			shrinkLayout.setGravity(Gravity.CENTER);
			shrinkLayout.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = ScreenUtils2.scaleDp(80);
			params.rightMargin = ScreenUtils2.scaleDp(96);
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			addView(shrinkLayout, params);

			{
				iconView = new ImageView(getContext());
				iconView.setImageResource(R.drawable.video_frame_shrink);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.bottomMargin = ScreenUtils2.scaleDpHeight(29);
				shrinkLayout.addView(iconView, params1);
			}
			{
				labelView = new TextView(getContext());
				labelView.setText(R.string.video_frame_shrink);
				labelView.setTextColor(0xff666666);
				labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				shrinkLayout.addView(labelView, params1);
			}
		}
		{
			frameView = new FrameNinePalacesView(getContext());
			// Stays invisible until a gesture or a button tap brings up the grid.
			frameView.setAlpha(0f);
			// The surface offsets are applied on opposite sides as well, so the grid lines up with
			// the video surface inside the view.
			frameView.setPadding(videoView.getSurfaceLeft(), videoView.getSurfaceTop(), videoView.getSurfaceLeft(), videoView.getSurfaceTop());
			// Spans the screen width and is controller.screenWidth tall, placed just under the top
			// bar.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.WIDTH, controller.screenWidth);
			params.topMargin = controller.topBarHeight;
			addView(frameView, params);

			frameView.setOnViewDragListener(new FrameNinePalacesView.OnViewDragListener()
			{
				@Override
				public void onDragStart()
				{
				}

				@Override
				public void onDrag(float dx, float dy)
				{
					// The clip moves live, and the grid is held fully visible during the drag,
					// with any running flash cancelled.
					videoView.moveCurrentClip(dx, dy);
					alphaAnimator.cancel();
					frameView.setAlpha(1f);
				}

				@Override
				public void onScale(float angle, float scaleX, float scaleY)
				{
					videoView.scaleCurrentClip(scaleX, scaleY, angle);
					alphaAnimator.cancel();
					frameView.setAlpha(1f);
					// Re-reads the frame state so the shrink button reflects the new scale.
					syncScaleState();
				}

				@Override
				public void onClick()
				{
					// A tap while playing pauses playback; otherwise it leaves preview state.
					if(controller.isVideoPlaying())
					{
						controller.pausePlayback();
					}
					else
					{
						controller.setPreviewState(false);
					}
				}

				@Override
				public void onRelease(float x, float y)
				{
					// When the finger lifts, the flash restarts from 0 and ends at 0, so the grid
					// fades away.
					alphaAnimator.cancel();
					alphaAnimator.start();
				}

				@Override
				public void onDoubleClick()
				{
					videoView.animateCurrentClipIn();
				}
			});
			// Keyframes 0, 1, 0 on ALPHA: the grid rises to full and falls back to hidden within
			// the 1000 ms run.
			alphaAnimator = ObjectAnimator.ofFloat(frameView, View.ALPHA, 0, 1, 0);
			alphaAnimator.setDuration(1000);
		}
		syncScaleState();
	}

	@Override
	public void initActionBar()
	{
		// Reset before setup; the left button reports position 0 (back) and the right button
		// reports position 1 (confirm).
		controller.actionBar.reset();
		controller.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
		controller.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
		controller.actionBar.setTitle(getContext().getString(R.string.canvasAdjust), 0xffffffff, 16f);
		controller.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener()
		{
			@Override
			public void onMenuItemClick(int position)
			{
				ActionBar.ActionBarMenuListener.super.onMenuItemClick(position);
				if(position == 0)
				{
					onBack();
				}
				else if(position == 1)
				{
					// Confirm pulls the latest state into currentFrame, hands that same object to
					// the current clip and marks the controller dirty before leaving.
					controller.videoView.updateCurrentFrame(currentFrame);
					controller.currentClip.mFrameInfo = currentFrame;
					controller.dirty = true;
					{
						// 打点：视频画面页-保存视频画面调整
						MyBeautyStat.startPageById(getContext(), R.string.视频画面页_保存画面调整);
					}
					site.goBack(getContext());
				}
			}

		});
	}

	/**
	 * No parameters are read; the page takes everything it needs from the controller.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	@Override
	public void showViews(View topView, View bottomView, boolean smooth, AnimatorListenerAdapter listener)
	{
		// Both bars fade in over 200 ms, and the whole set waits 200 ms before starting.
		ObjectAnimator o1 = ObjectAnimator.ofFloat(topView, "alpha", 0, 1);
		o1.setDuration(200);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(bottomView, "alpha", 0, 1);
		o2.setDuration(200);
		AnimatorSet set = new AnimatorSet();
		set.setStartDelay(200);
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if(listener != null)
		{
			set.addListener(listener);
		}
		if(smooth)
		{
			// When smooth, the three buttons also slide up into place from 150 scaled dp below.
			ObjectAnimator o3 = ObjectAnimator.ofFloat(flipVLayout, "translationY", ScreenUtils2.scaleDpHeight(150), 0);
			o3.setDuration(200);
			ObjectAnimator o4 = ObjectAnimator.ofFloat(shrinkLayout, "translationY", ScreenUtils2.scaleDpHeight(150), 0);
			o4.setDuration(200);
			ObjectAnimator o5 = ObjectAnimator.ofFloat(flipHLayout, "translationY", ScreenUtils2.scaleDpHeight(150), 0);
			o5.setDuration(200);
			set.playTogether(o1, o2, o3, o4, o5);
		}
		else
		{
			set.playTogether(o1, o2);
		}
		// Runs when o1 starts, after the set's delay, so the action bar is configured and the mask
		// shown as the top bar begins to appear.
		o1.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				initActionBar();
				videoView.showMask();
			}
		});
		set.start();
	}

	@Override
	public void hideViews(View topView, View bottomView, boolean smooth, AnimatorListenerAdapter listener)
	{
		ObjectAnimator o1 = ObjectAnimator.ofFloat(topView, "alpha", 1, 0);
		o1.setDuration(200);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(bottomView, "alpha", 1, 0);
		o2.setDuration(200);
		AnimatorSet set = new AnimatorSet();
		// Unlike showViews there is no start delay; when smooth, the buttons slide 150 scaled dp
		// down.
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if(listener != null)
		{
			set.addListener(listener);
		}
		if(smooth)
		{
			ObjectAnimator o3 = ObjectAnimator.ofFloat(flipHLayout, "translationY", 0, ScreenUtils2.scaleDpHeight(150));
			o3.setDuration(200);
			ObjectAnimator o4 = ObjectAnimator.ofFloat(shrinkLayout, "translationY", 0, ScreenUtils2.scaleDpHeight(150));
			o4.setDuration(200);
			ObjectAnimator o5 = ObjectAnimator.ofFloat(flipVLayout, "translationY", 0, ScreenUtils2.scaleDpHeight(150));
			o5.setDuration(200);
			set.playTogether(o1, o2, o3, o4, o5);
		}
		else
		{
			set.playTogether(o1, o2);
		}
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
				// uiEnabled, inherited from the base view, is set once the hide finishes; onBack
				// ignores presses while it is false.
				uiEnabled = true;
			}
		});
		set.start();
		// The mask is hidden as soon as the animation starts, not when it ends.
		videoView.hideMask();
	}

	/**
	 * Turns preview state on; onClose turns it off again.
	 */
	protected void enableControls()
	{
		controller.setPreviewState(true);
	}

	@Override
	public void onBack()
	{
		if(!uiEnabled)
		{
			return;
		}
		{
			// 打点：视频画面页-退出画面调整
			MyBeautyStat.startPageById(getContext(), R.string.视频画面页_退出画面调整);
		}
		// Discards all edits by putting the saved copy back into the video view.
		videoView.setFrameInfo(initialFrame);
		site.goBack(getContext());
	}

	@Override
	public void onClose()
	{
		{
			// 打点：退出视频画面页
			MyBeautyStat.endPageById(getContext(), R.string.视频画面页);
		}
		controller.setPreviewState(false);
		// frameView is detached only when the video view is its parent.
		if(frameView.getParent() == videoView)
		{
			videoView.removeView(frameView);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		controller.resume();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		controller.pauseVideo();
	}
}
