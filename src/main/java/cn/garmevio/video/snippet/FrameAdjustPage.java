/*
 * Full-screen page for adjusting how the video picture is framed: pan, rotation, mirroring, and
 * shrink or magnify through a grid overlay drawn over the controller's player. Each gesture or
 * button is applied straight to the player, and a brief flash of the grid confirms it. Done, the
 * action bar and back all end in saveFrameInfo. That method writes the FrameInfo into the player
 * and the controller's VideoInfo, sets frameChanged, and opens the empty alt site. showViews and
 * hideViews fade the page in and out. The end of hideViews sets uiEnabled, which onBack needs
 * before it acts.
 */
package cn.garmevio.video.snippet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.record.preview.VideoPlayerView2;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.site.EmptyAltSite;
import cn.garmevio.video.videoFeature.view.FrameNinePalacesView;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;

public class FrameAdjustPage extends AnimBaseView {
	private VideoPlayerView2 player;
	private FrameAdjustController controller;
	private VideoPlayInfo.FrameInfo frameInfo;
	private boolean scaleToMin = true;
	/**
	 * Touch listener shared by the rotate, shrink and done buttons, told apart by view identity.
	 * The rotate and shrink buttons restart alphaAnimator first so the grid flashes.
	 */
	private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
		@Override
		public void onClick(View v) {
			if (v == rotateButton) {
				alphaAnimator.cancel();
				alphaAnimator.start();
				player.animateMirror(false);
				// Mirroring can change the frame's scale state, so the shrink/magnify label is
				// synced again from frameInfo.
				refreshScaleMode();
			}
			else if (v == shrinkButton) {
				alphaAnimator.cancel();
				alphaAnimator.start();
				// The icon and label always show the action the next tap will take. After
				// shrinking, the button offers magnify; after recentering, it offers shrink again.
				if (scaleToMin) {
					player.animateOut();
					modeIcon.setImageResource(R.drawable.video_frame_magnify);
					modeText.setText(R.string.video_frame_magnify);
				}
				else {
					player.recenter();
					modeIcon.setImageResource(R.drawable.video_frame_shrink);
					modeText.setText(R.string.video_frame_shrink);
				}
				scaleToMin = !scaleToMin;
			}
			else if (v == doneButton) {
				saveFrameInfo();
			}
		}
	};

	private LinearLayout rotateButton;
	private LinearLayout shrinkButton;
	/**
	 * Assigned twice in initViews; the second assignment wins, so every later update changes the
	 * shrink button's icon.
	 */
	private ImageView modeIcon;
	private TextView modeText;
	private TextView doneButton;
	private ObjectAnimator alphaAnimator;
	private int bottomBarHeight;
	private FrameNinePalacesView ninePalacesView;
	private EmptyAltSite pageSite;

	public FrameAdjustPage(Context context, BaseSite options, FrameAdjustController controller) {
		super(context, options);
		MyBeautyStat.onEventById(getContext(), R.string.视频画面页);
		this.pageSite = (EmptyAltSite) options;
		this.controller = controller;
		this.player = controller.player;
		player.showDimMask();
		// Each page starts from a new FrameInfo, and the player and scaleToMin are seeded from it.
		frameInfo = new VideoPlayInfo.FrameInfo();
		player.setFrameInfo(frameInfo);
		scaleToMin = frameInfo.isScaleToMin();
		bottomBarHeight = ScreenUtils2.scale(150);
		// initViews needs bottomBarHeight and the controller's layout values, so it must run after
		// they are set.
		initViews();
		// pausePlayback goes through setPlaying(false). That restarts the player if it is idle and
		// resumes the range animation.
		this.controller.pausePlayback();
	}

	/**
	 * Pushes frameInfo to the player, then sets the shrink button to match isScaleToMin: shrink
	 * when true, magnify when false. The button's views must exist before this is called.
	 */
	private void refreshScaleMode() {
		player.setFrameInfo(frameInfo);
		if (frameInfo.isScaleToMin()) {
			scaleToMin = true;
			modeIcon.setImageResource(R.drawable.video_frame_shrink);
			modeText.setText(R.string.video_frame_shrink);
		}
		else {
			scaleToMin = false;
			modeIcon.setImageResource(R.drawable.video_frame_magnify);
			modeText.setText(R.string.video_frame_magnify);
		}
	}

	/**
	 * frameChanged is left set on the shared controller for whoever reads it after this page
	 * closes.
	 */
	private void saveFrameInfo() {
		controller.player.setFrameInfo(frameInfo);
		controller.videoInfo.mFrameInfo = frameInfo;
		controller.frameChanged = true;
		MyBeautyStat.startPageById(getContext(), R.string.视频画面页_保存画面调整);
		pageSite.openEmptyAlt(getContext());
	}

	@Override
	public void initActionBar() {
		controller.actionBar.resetViews();
		controller.actionBar.setLeftImageBtnVisibility(View.GONE);
		controller.actionBar.setRightImageBtnVisibility(View.GONE);
		controller.actionBar.setTitleText(getResources().getString(R.string.snippt_frame), Color.WHITE, 16f);
		controller.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {

			@Override
			public void onItemClick(int menuIndex) {
				// The default handling runs first; menu index 0 then acts as back and index 1 as
				// save.
				ActionBar.ActionBarMenuListener.super.onItemClick(menuIndex);

				if (menuIndex == 0) {
					onBack();
				}
				else if (menuIndex == 1) {
					saveFrameInfo();
				}
			}
		});
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
	}

	@Override
	public void showViews(View videoView, View commandBar, boolean hasAltBar, AnimatorListenerAdapter endListener) {
		// Both views fade from 0 to 1 over 200 ms after a 200 ms delay. With an alt bar, the two
		// buttons also slide up from a scaled 150 px.
		ObjectAnimator alphaAnimtor1 = ObjectAnimator.ofFloat(videoView, "alpha", 0.0F, 1.0F);
		alphaAnimtor1.setDuration(200L);
		ObjectAnimator alphaAnimtor2 = ObjectAnimator.ofFloat(commandBar, "alpha", 0.0F, 1.0F);
		alphaAnimtor2.setDuration(200L);
		AnimatorSet set = new AnimatorSet();
		set.setStartDelay(200);
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if (endListener != null) {
			set.addListener(endListener);
		}
		if (hasAltBar) {
			ObjectAnimator dy1 = ObjectAnimator.ofFloat(rotateButton, "translationY", ScreenUtils2.scale(150), 0f);
			dy1.setDuration(200L);
			ObjectAnimator dy2 = ObjectAnimator.ofFloat(shrinkButton, "translationY", ScreenUtils2.scale(150), 0f);
			dy2.setDuration(200L);
			set.playTogether(alphaAnimtor1, alphaAnimtor2, dy1, dy2);
		}
		else {
			set.playTogether(alphaAnimtor1, alphaAnimtor2);
		}
		// The action bar and dim mask are set up when the first fade starts, so they change after
		// the start delay and not immediately.
		alphaAnimtor1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(final Animator animation) {
				initActionBar();
				player.showDimMask();
			}
		});
		set.start();
	}

	@Override
	public boolean onVolumeStep(float v) {
		controller.volumeView.setVolumeProgress(v);
		// Returning true marks the volume step as handled by this page.
		return true;
	}

	@Override
	public void hideViews(View videoView, View commandBar, boolean hasAltBar, AnimatorListenerAdapter endListener) {
		ObjectAnimator alphaAnimtor1 = ObjectAnimator.ofFloat(videoView, "alpha", 1F, 0f);
		alphaAnimtor1.setDuration(200L);
		ObjectAnimator alphaAnimtor2 = ObjectAnimator.ofFloat(commandBar, "alpha", 1F, 0f);
		alphaAnimtor2.setDuration(200L);
		AnimatorSet set = new AnimatorSet();
		// Unlike showViews, there is no start delay here.
		set.setInterpolator(new OvershootInterpolator(1.3f));
		if (endListener != null) {
			set.addListener(endListener);
		}
		if (hasAltBar) {
			ObjectAnimator dy1 = ObjectAnimator.ofFloat(rotateButton, "translationY", 0f, ScreenUtils2.scale(150));
			dy1.setDuration(200L);
			ObjectAnimator dy2 = ObjectAnimator.ofFloat(shrinkButton, "translationY", 0f, ScreenUtils2.scale(150));
			dy2.setDuration(200L);
			set.playTogether(alphaAnimtor1, alphaAnimtor2, dy1, dy2);
		}
		else {
			set.playTogether(alphaAnimtor1, alphaAnimtor2);
		}
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// uiEnabled becomes true only once the hide animation has ended.
				uiEnabled = true;
			}
		});
		set.start();
		// The mask is cleared as soon as the hide begins, not when it ends.
		player.clearMask();
	}

	protected void initViews() {
		TextView tip = new TextView(getContext());
		tip.setTextColor(0xff666666);
		tip.getPaint().setFakeBoldText(true);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		tip.setText(R.string.video_frame_adjust_tip);
		tip.setTextColor(0xff666666);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// The tip is pinned a scaled 542 px above the bottom edge.
		params.bottomMargin = ScreenUtils2.scale(542);
		addView(tip, params);

		rotateButton = new LinearLayout(getContext());
		rotateButton.setOnTouchListener(clickListener);
		rotateButton.setGravity(Gravity.CENTER);
		rotateButton.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.BOTTOM;
		// Both mode buttons sit a scaled 40 px above the bottom bar, each inset a scaled 217 px
		// from its side.
		params1.bottomMargin = ScreenUtils2.scale(40) + bottomBarHeight;
		params1.leftMargin = ScreenUtils2.scale(217);
		addView(rotateButton, params1);

		modeIcon = new ImageView(getContext());
		modeIcon.setImageResource(R.drawable.video_frame_rotation);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.bottomMargin = ScreenUtils2.scale(7);
		rotateButton.addView(modeIcon, params2);
		TextView label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
		label.setText(R.string.video_frame_rotation);
		label.setTextColor(0xff666666);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rotateButton.addView(label, params3);
		shrinkButton = new LinearLayout(getContext());
		shrinkButton.setOnTouchListener(clickListener);
		shrinkButton.setGravity(Gravity.CENTER);
		shrinkButton.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params4.bottomMargin = ScreenUtils2.scale(40) + bottomBarHeight;
		params4.rightMargin = ScreenUtils2.scale(217);
		addView(shrinkButton, params4);
		modeIcon = new ImageView(getContext());
		modeIcon.setImageResource(R.drawable.video_frame_shrink);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params5.bottomMargin = ScreenUtils2.scale(7);
		shrinkButton.addView(modeIcon, params5);
		modeText = new TextView(getContext());
		modeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
		modeText.setText(R.string.video_frame_shrink);
		modeText.setTextColor(0xff666666);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		shrinkButton.addView(modeText, params6);

		View divider = new View(getContext());
		divider.setBackgroundColor(BitmapUtils.applyAlpha(Color.WHITE, 0.15f));
		LayoutParams params7 = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
		// A one-pixel line just above the bottom bar, at 15% white.
		params7.bottomMargin = bottomBarHeight + 1;
		addView(divider, params7);

		doneButton = new TextView(getContext());
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		doneButton.getPaint().setFakeBoldText(true);
		// The minimum height equals bottomBarHeight, so the done button fills the bottom bar.
		doneButton.setMinHeight(bottomBarHeight);
		doneButton.setMinWidth(ScreenUtils2.scale(200));
		doneButton.setGravity(Gravity.CENTER);
		doneButton.setText(R.string.Done);
		doneButton.setTextColor(Color.WHITE);
		doneButton.setOnTouchListener(clickListener);
		LayoutParams params8 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params8.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		addView(doneButton, params8);

		ninePalacesView = new FrameNinePalacesView(getContext());
		// Padding by the surface offsets on opposite sides lines the grid up with the video
		// surface. The view's size and topMargin match the controller's preview area.
		ninePalacesView.setPadding(player.getSurfaceLeft(), player.getSurfaceTop(), player.getSurfaceLeft(), player.getSurfaceTop());
		LayoutParams params9 = new LayoutParams(ScreenUtils2.screenWidth, controller.viewHeight);
		params9.topMargin = controller.topOffset;
		addView(ninePalacesView, params9);
		ninePalacesView.setOnViewDragListener(new FrameNinePalacesView.OnViewDragListener() {

			@Override
			public void onDragStart() {
				// The grid hides when a touch begins, shows while dragging or rotating, and
				// onRelease's flash fades it out again.
				ninePalacesView.setAlpha(0);
			}

			@Override
			public void onDrag(float offsetX, float offsetY) {
				// While dragging, the pan goes straight to the player and the grid stays fully
				// visible; any running flash is cancelled.
				player.setPan(offsetX, offsetY);
				alphaAnimator.cancel();
				ninePalacesView.setAlpha(1);
			}

			@Override
			public void onScale(float degree, float pivotX, float pivotY) {
				// A scale gesture rotates the picture about its pivot, which can change the scale
				// mode, so the button label is refreshed.
				player.setRotation(pivotX, pivotY, degree);
				alphaAnimator.cancel();
				ninePalacesView.setAlpha(1);
				refreshScaleMode();
			}

			@Override
			public void onClick() {
				ninePalacesView.setAlpha(0);
				// A single tap hides the grid and toggles playback: a playing video stops, and an
				// idle one resumes through setPlaying(false).
				if (controller.isPlaying()) {
					controller.stopPlayback();
				}
				else {
					controller.setPlaying(false);
				}
			}

			@Override
			public void onRelease(float absDx, float absDy) {
				alphaAnimator.cancel();
				alphaAnimator.start();
			}

			@Override
			public void onDoubleClick() {
				player.animateIn();
			}
		});
		// Flash animation: the grid fades from 0 to 1 and back to 0 over 1000 ms.
		alphaAnimator = ObjectAnimator.ofFloat(ninePalacesView, View.ALPHA, 0f, 1f, 0f);
		alphaAnimator.setDuration(1000);
		// This runs last, after modeIcon and modeText have been created.
		refreshScaleMode();
	}

	@Override
	public void onBack() {
		// Back is ignored until hideViews has finished once and set uiEnabled.
		if (!uiEnabled) return;
		MyBeautyStat.startPageById(getContext(), R.string.视频画面页_退出画面调整);
		saveFrameInfo();
	}

	@Override
	public void onClose() {
		MyBeautyStat.endPageById(getContext(), R.string.视频画面页);
		if (player != null) {
			player.clearMask();
		}
		controller.setPlaying(false);
		// The grid is removed only when the player is its parent; initViews attaches it to this
		// page.
		if (ninePalacesView.getParent() == player) {
			player.removeView(ninePalacesView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lifecycle pause also stops the controller's playback and range animation and shows the
		// play icon outside CANVASADJUST mode.
		controller.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		controller.onResume();
	}
}
