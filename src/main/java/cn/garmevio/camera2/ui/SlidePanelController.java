/*
 * Drives a settings panel in two separate parts. show and hide add the overlay to a FrameLayout
 * and slide the anchor view in, or slide it out and then remove the overlay; the shown and
 * animating flags make any call during a slide do nothing. setTargetRotation turns and shifts the
 * content view toward an angle, and the end listener re-checks the newest target, so changes that
 * arrive during a rotation are applied once it finishes. Page start and end are reported to the
 * statistics helper.
 */
package cn.garmevio.camera2.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 控制镜头设置面板的展开、收起以及内容的旋转
 */
public class SlidePanelController {
	private Context context;
	/**
	 * shown turns true as soon as show starts, but turns false only when the slide-out ends;
	 * animating blocks both show and hide until the current slide finishes.
	 */
	private boolean shown = false;
	private boolean animating = false;

	// 主体内容的旋转
	private View rotatedView;
	private AnimatorSet rotationSet; // 旋转的动画
	private float targetRotation = 0f; // 目标旋转角度
	/**
	 * When a rotation finishes, this clears the set and then starts another rotation if the view's
	 * angle differs from the newest target. The target plus 360 is also accepted, so a target of
	 * -90 with the view at 270 stops here.
	 */
	private AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animator) {
			rotationSettled = true;
			if(rotationSet != null) {
				rotationSet.removeAllListeners();
				rotationSet.end();
				rotationSet = null;
			}
			if(targetRotation == rotatedView.getRotation() || (targetRotation + 360) == rotatedView.getRotation()) return;
			applyRotation();
		}
	};
	private boolean rotationSettled = true; // 标记旋转动画结束

	// 控制展开上下文的View
	private View overlayView;  // 展开的view
	private View anchorView; // 执行动画的view

	/**
	 * This is added to the toPixels(142) shift for sideways angles, and is read only when a
	 * rotation starts.
	 */
	private int extraOffset = 0;
	public SlidePanelController(Context context, View animViewSrc, View rotatedView, View overlayView) {
		this.context = context;
		anchorView = animViewSrc;
		this.rotatedView = rotatedView;
		this.overlayView = overlayView;
	}

	/**
	 * 应用旋转的动画
	 */
	private void applyRotation() {
		float angleFinal = targetRotation;

		// Swaps between the equivalent angles -90 and 270 so that the turn is short. From -90
		// toward 180, the view first becomes 270 and turns 90 degrees, not 270; from 270 back to
		// 0, it becomes -90.
		if(rotatedView.getRotation() == -90f && targetRotation != 0) rotatedView.setRotation(270);
		else if(rotatedView.getRotation() == 270f && targetRotation == 0) rotatedView.setRotation(-90);

		// 根据角度定义内容的偏移量
		int offset = 0;
		// Adding 360 makes negative angles positive: -90 gives 270 % 180 = 90, so it is shifted,
		// while 0 and 180 slide back to 0.
		if ((angleFinal + 360) % 180 != 0) {
			offset = ScreenUtils2.toPixels(142) + extraOffset;
		}
		rotationSet = new AnimatorSet();
		ObjectAnimator objAnim1 = ObjectAnimator.ofFloat(rotatedView, "rotation", rotatedView.getRotation(), angleFinal);
		ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(rotatedView, "translationY", rotatedView.getTranslationY(),offset);
		rotationSet.playTogether(objAnim1, objAnim2);
		rotationSet.addListener(endListener);
		rotationSet.setDuration(500);
		rotationSet.start();
		// Marked unsettled after the start, so setTargetRotation only records new targets until
		// the end listener runs.
		rotationSettled = false;
	}

	/**
	 * 隐藏镜头设置面板
	 */
	public void hide() {
		if (!shown || animating) return;
		animating = true;
		Animation animSlideOut = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_out_top);
		animSlideOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// remove view
				ViewParent v = overlayView.getParent();
				if (v instanceof ViewGroup) {
					ViewGroup vg = ((ViewGroup) v);
					vg.removeView(overlayView);
				}
				shown = false;
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		anchorView.startAnimation(animSlideOut);
		MyBeautyStat.onPageEndByRes(context, R.string.拍照镜头设置);
	}

	public void setTargetRotation(float rotation) {
		// Java's % keeps the sign, so -90 stays -90 and 450 becomes 90.
		rotation %= 360f;
		if (targetRotation != rotation) {
			targetRotation = rotation;
			if (rotationSettled) {
				applyRotation();
			}
		}
	}

	public void setExtraOffset(int offset) {
		extraOffset = offset;
	}

	public void show(FrameLayout layout) {
		if (!shown && !animating) {
			animating = true;
			FrameLayout.LayoutParams flp;
			flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			if (ScreenUtils2.hasStatusBar) {
				flp.topMargin = ScreenUtils2.statusBarHeight;
			}

			// The overlay fills the layout, with a top margin that keeps it below the status bar
			// when there is one.
			layout.addView(overlayView, flp);

			Animation animSlideIn = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_in_top);

			animSlideIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			anchorView.startAnimation(animSlideIn);
			// shown is set at once, so a toggle during the slide-in goes to hide, and hide then
			// does nothing because animating is still true.
			shown = true;
			MyBeautyStat.onPageStartByRes(context, R.string.拍照镜头设置);
		}
	}

	public void toggle(FrameLayout layout) {
		if (shown) {
			hide();
		} else {
			show(layout);
		}
	}

	public boolean getShown() {
		return shown;
	}

	/**
	 * Ends the running rotation without its listener, so the view jumps to the final values and no
	 * follow-up rotation starts; the next setTargetRotation then animates at once.
	 */
	public void cancelRotation() {
		if(rotationSet == null) return;
		rotationSet.removeAllListeners();
		rotationSet.end();
		rotationSet = null;
		rotationSettled = true;
	}
}
