/*
 * Shows a full-screen dimmed overlay that points out four camera controls, each with a picture and
 * a text tip that onLayout places by hand. The caller registers a HideListener and calls
 * playEnterAnimation, which fades the overlay in and then reveals the tips one after another. A
 * tap anywhere calls dismiss. dismiss reports to the listener only after the entrance animation
 * has ended, and only once per run, because both methods share the canDismiss flag.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class GuideView extends FrameLayout
{
	/**
	 * Receives the hide event from dismiss; when null, dismissing only clears canDismiss.
	 */
	private HideListener hideListener;
	private Context context;

	private ImageView teachImage;
	private TopGuideView teachTip;
	private ImageView settingImage;
	private TopGuideView moreTip;
	private TopGuideView gestureTip;
	private ImageView filterImage;
	private BottomGuideView filterTip;

	/**
	 * Starts false. The end of the entrance animation sets it true and the first dismiss sets it
	 * back to false, so taps during the animation, or before it is ever played, do nothing.
	 */
	private boolean canDismiss;

	public GuideView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		setBackgroundColor(0xcc000000);

		// The top-row images use this width, which also drives the column spacing in onLayout;
		// onLayout places the top tips at the same toPx(100) as this height, directly under the
		// images.
		int size = ScreenUtils.toPx(120);
		int height = ScreenUtils.toPx(100);

		// 教程
		teachImage = new ImageView(context);
		teachImage.setScaleType(ImageView.ScaleType.CENTER);
		teachImage.setImageResource(R.drawable.camera_teach);
		LayoutParams teachImageLp = new LayoutParams(size, height);
		addView(teachImage, teachImageLp);

		teachTip = new TopGuideView(context);
		teachTip.setTip(R.string.camera_first_teach);
		LayoutParams teachTipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(teachTip, teachTipLp);

		// 设置
		settingImage = new ImageView(context);
		settingImage.setScaleType(ImageView.ScaleType.CENTER);
		settingImage.setImageResource(R.drawable.camera_setting);
		LayoutParams settingImageLp = new LayoutParams(size, height);
		addView(settingImage, settingImageLp);

		moreTip = new TopGuideView(context);
		moreTip.setTip(R.string.camera_first_more);
		LayoutParams moreTipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(moreTip, moreTipLp);

		// 手势
		gestureTip = new TopGuideView(context);
		gestureTip.setImage(R.drawable.camera_video_gesture);
		gestureTip.setTip(R.string.camera_first_gesture);
		LayoutParams gestureTipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(gestureTip, gestureTipLp);

		// 滤镜
		filterImage = new ImageView(context);
		filterImage.setImageResource(R.drawable.camera_filter);
		filterImage.setScaleType(ImageView.ScaleType.CENTER);
		// The filter image is square, height by height, so its centre sits at 24 + 50 = 74 units,
		// the x that onLayout centres filterTip on.
		LayoutParams filterImageLp = new LayoutParams(height, height);
		addView(filterImage, filterImageLp);

		filterTip = new BottomGuideView(context);
		filterTip.setTip(R.string.camera_first_filter);
		LayoutParams filterTipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(filterTip, filterTipLp);

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	public void dismiss()
	{
		// Blocks the callback during the entrance animation and on a second quick tap.
		if(canDismiss)
		{
			canDismiss = false;
			if(hideListener != null)
			{
				hideListener.onHide();
			}
		}
	}

	public void playEnterAnimation()
	{
		final int tx = ScreenUtils.toPx(50);
		// Each view is made transparent before its animator is built, so it stays hidden until its
		// own animator begins.
		setAlpha(0);

		// A 300 ms background fade is followed by four tips, each waiting 300 ms and running 300
		// ms, so canDismiss turns true about 300 + 4 × 600 = 2700 ms after start.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator bgAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
		bgAnim.setDuration(300);

		teachTip.setAlpha(0);
		ObjectAnimator teachTipAnim = ObjectAnimator.ofPropertyValuesHolder(teachTip,
				PropertyValuesHolder.ofFloat("translationY", -tx, 0),
				PropertyValuesHolder.ofFloat("alpha", 0, 1f)
		);
		teachTipAnim.setDuration(300);
		teachTipAnim.setStartDelay(300);

		moreTip.setAlpha(0);
		ObjectAnimator moreTipAnim = ObjectAnimator.ofPropertyValuesHolder(moreTip,
				PropertyValuesHolder.ofFloat("translationY", -tx, 0),
				PropertyValuesHolder.ofFloat("alpha", 0, 1f)
		);
		moreTipAnim.setDuration(300);
		moreTipAnim.setStartDelay(300);

		gestureTip.setAlpha(0);
		ObjectAnimator gestureTipAnim = ObjectAnimator.ofFloat(gestureTip, "alpha", 0f, 1f);
		gestureTipAnim.setDuration(300);
		gestureTipAnim.setStartDelay(300);

		filterTip.setAlpha(0);
		// A positive tx slides the bottom tip up into place, opposite to the downward slide of the
		// two top tips.
		ObjectAnimator filterTipAnim = ObjectAnimator.ofPropertyValuesHolder(filterTip,
				PropertyValuesHolder.ofFloat("translationY", tx, 0),
				PropertyValuesHolder.ofFloat("alpha", 0, 1f)
		);
		filterTipAnim.setDuration(300);
		filterTipAnim.setStartDelay(300);

		animatorSet.playSequentially(bgAnim, teachTipAnim, moreTipAnim, gestureTipAnim, filterTipAnim);
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				canDismiss = true;
			}
		});
		animatorSet.start();
	}

	/**
	 * Positions every child itself instead of calling FrameLayout's layout, so the layout params
	 * supply only measured sizes, not gravity or margins.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// 教程
		int size = ScreenUtils.toPx(120);
		// Gap between four size-wide columns across the screen. For example, with screenWidth 1080
		// and size 240, px = (1080 - 960) / 3 = 40.
		int px = (ScreenUtils.screenWidth - size * 4) / 3;
		int w = teachImage.getMeasuredWidth();
		int h = teachImage.getMeasuredHeight();
		// In that example, with a 1080-wide view, right = 1080 - 240 - 40 = 800, so teachImage
		// spans 560 to 800, the third of the four columns.
		right = getMeasuredWidth() - size - px;
		teachImage.layout(right - w, 0, right, 0 + h);

		w = teachTip.getMeasuredWidth();
		h = teachTip.getMeasuredHeight();
		// Centres the tip on right - size / 2, which is 680 in the example. That is the image's
		// midpoint only because the image width equals size.
		left = right - size / 2 - w / 2;
		top = ScreenUtils.toPx(100);
		teachTip.layout(left, top, left + w, top + h);

		// 设置
		w = settingImage.getMeasuredWidth();
		h = settingImage.getMeasuredHeight();
		// settingImage sits flush against the right edge in the last column, and moreTip is
		// centred under it the same way as teachTip.
		right = getMeasuredWidth();
		settingImage.layout(right - w, 0, right, 0 + h);

		w = moreTip.getMeasuredWidth();
		h = moreTip.getMeasuredHeight();
		left = right - size / 2 - w / 2;
		top = ScreenUtils.toPx(100);
		moreTip.layout(left, top, left + w, top + h);

		// 手势
		w = gestureTip.getMeasuredWidth();
		h = gestureTip.getMeasuredHeight();
		left = (getMeasuredWidth() - w) / 2;
		top = (getMeasuredHeight() - h) / 2;
		gestureTip.layout(left, top, left + w, top + h);

		// 滤镜
		w = filterImage.getMeasuredWidth();
		h = filterImage.getMeasuredHeight();
		left = ScreenUtils.toPx(24);
		bottom = getMeasuredHeight() - ScreenUtils.toPx(58);
		filterImage.layout(left, bottom - h, left + w, bottom);

		w = filterTip.getMeasuredWidth();
		h = filterTip.getMeasuredHeight();
		left = ScreenUtils.toPx(74) - w / 2;
		// 158 is 58 plus the filter image height of 100, so the tip's bottom meets the image's
		// top, centred on the image's x of 74.
		bottom = getMeasuredHeight() - ScreenUtils.toPx(158);
		filterTip.layout(left, bottom - h, left + w, bottom);
	}

	public void setOnHideListener(HideListener hideListener)
	{
		this.hideListener = hideListener;
	}

	public interface HideListener
	{
		void onHide();
	}
}
