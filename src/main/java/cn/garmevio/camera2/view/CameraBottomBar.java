/*
 * Bottom strip of four image buttons (back, switch, teach, setting) that sends taps to a
 * BottomBarListener and turns all four icons together to a requested angle. setRotate stores the
 * target and starts animateRotation only when no rotation is running. When a run ends, its
 * listener starts another run if the target changed meanwhile, so quick angle changes chain one
 * after another instead of overlapping. Taps reach the listener only after setUiEnable(true),
 * because uiEnabled starts false; switch taps also need switchEnabled.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

public class CameraBottomBar extends FrameLayout
{
	private Context context;

	private ImageView backButton;
	private ImageView switchButton;
	private ImageView teachButton;
	private ImageView settingButton;

	/**
	 * Checked only for the switch button; the other three buttons ignore it.
	 */
	private boolean switchEnabled = true;
	/**
	 * Target angle in degrees, already reduced by % 360 in setRotate, so it keeps the sign of the
	 * input: -90 stays -90 and 450 becomes 90.
	 */
	private float rotationAngle = 0.0f;
	private BottomBarListener listener;

	public CameraBottomBar(@NonNull Context context)
	{
		super(context);
		this.context = context;
		buildButtons();
	}

	private void animateRotation()
	{
		// switch between -90 and 270 so the buttons turn the short way
		if(backButton.getRotation() == -90.0f && rotationAngle != 0.0f)
		{
			setViewRotation(270.0f);
		}
		else if(backButton.getRotation() == 270.0f && rotationAngle == 0.0f)
		{
			setViewRotation(-90.0f);
		}
		// Each run takes the current rotation as its start value, so it picks up from wherever the
		// last run or the jump above left the icons.
		rotateAnimator = new AnimatorSet();
		ObjectAnimator ba = ObjectAnimator.ofFloat(backButton, "rotation", backButton.getRotation(), rotationAngle);
		ObjectAnimator sa = ObjectAnimator.ofFloat(switchButton, "rotation", switchButton.getRotation(), rotationAngle);
		ObjectAnimator sta = ObjectAnimator.ofFloat(settingButton, "rotation", settingButton.getRotation(), rotationAngle);
		ObjectAnimator ta = ObjectAnimator.ofFloat(teachButton, "rotation", teachButton.getRotation(), rotationAngle);
		rotateAnimator.playTogether(ba,sa,sta,ta);
		rotateAnimator.addListener(rotateEndListener);
		rotateAnimator.setDuration(500);
		rotateAnimator.start();
		// Set true again only by rotateEndListener or cancelRotateAnimation; while it is false,
		// setRotate only records the new target.
		rotationIdle = false;
	}

	private void buildButtons()
	{
		FrameLayout.LayoutParams layParams;
		setClickable(true);

		// Four equal slots with three equal gaps across the screen width. For example, if
		// toPx(120) gave 200 px on a 1080 px wide screen, each gap is (1080 - 800) / 3 = 93 px.
		int partWidth = ScreenUtils2.toPx(120);
		int spaceWidth = (ScreenUtils2.screenWidth - partWidth * 4) / 3;

		backButton = new ImageView(context);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		backButton.setImageResource(R.drawable.camera_back);
		addView(backButton, new FrameLayout.LayoutParams(partWidth, FrameLayout.LayoutParams.MATCH_PARENT));

		backButton.setOnTouchListener(touchListener);

		switchButton = new ImageView(context);
		switchButton.setScaleType(ImageView.ScaleType.CENTER);
		switchButton.setImageResource(R.drawable.camera_switch);
		addView(switchButton, layParams = new FrameLayout.LayoutParams(partWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		// Second slot from the left: one slot plus one gap in from the left edge.
		layParams.leftMargin = spaceWidth + partWidth;

		switchButton.setOnTouchListener(touchListener);


		teachButton = new ImageView(context);
		teachButton.setScaleType(ImageView.ScaleType.CENTER);
		teachButton.setImageResource(R.drawable.camera_teach);
		addView(teachButton, layParams = new FrameLayout.LayoutParams(partWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		// Mirrors the switch button from the right edge, so teach takes the third slot and
		// setting, with no margin, the last.
		layParams.gravity = Gravity.END;
		layParams.rightMargin = spaceWidth + partWidth;

		teachButton.setOnTouchListener(touchListener);


		settingButton = new ImageView(context);
		settingButton.setScaleType(ImageView.ScaleType.CENTER);
		settingButton.setImageResource(R.drawable.camera_setting);
		addView(settingButton, layParams = new FrameLayout.LayoutParams(partWidth, FrameLayout.LayoutParams.MATCH_PARENT));
		layParams.gravity = Gravity.END;

		settingButton.setOnTouchListener(touchListener);

	}

	private void setViewRotation(float angle)
	{
		backButton.setRotation(angle);
		switchButton.setRotation(angle);
		settingButton.setRotation(angle);
		teachButton.setRotation(angle);
	}

	public void cancelRotateAnimation()
	{
		if(rotateAnimator != null)
		{
			// Listeners are removed before end() so the end callback does not run and chain a new
			// rotation; end() jumps the icons straight to the target.
			rotateAnimator.removeAllListeners();
			rotateAnimator.end();
			rotateAnimator = null;
			rotationIdle = true;
		}
	}

	public void setListener(BottomBarListener l)
	{
		listener = l;
	}

	private boolean uiEnabled;

	public void setRotate(float a)
	{
		float ra = a % 360;
		// Only a changed target does anything; if a run is active, the new value is picked up when
		// that run ends.
		if(rotationAngle != ra)
		{
			rotationAngle = ra;
			if(rotationIdle)
			{
				animateRotation();
			}
		}
	}

	private AnimatorSet rotateAnimator;
	private boolean rotationIdle = true;

	private AnimatorListenerAdapter rotateEndListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			rotationIdle = true;
			if(rotateAnimator != null)
			{
				rotateAnimator.removeAllListeners();
				rotateAnimator.end();
				rotateAnimator = null;
			}
			// Starts another run if the target moved during this one. A rotation of 270 counts as
			// reaching a target of -90, because the short-way jump can leave the icons there.
			if(rotationAngle != backButton.getRotation() && rotationAngle + 360.0f != backButton.getRotation())
			{
				animateRotation();
			}
		}
	};

	public void setSwitchEnable(boolean enable)
	{
		switchEnabled = enable;
	}

	public void setUiEnable(boolean enable)
	{
		uiEnabled = enable;
	}

	public interface BottomBarListener
	{
		void onBackClicked();
		void onSwitchClicked();
		void onTeachClicked();
		void onSettingClicked();
	}

	private View.OnTouchListener touchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			// With uiEnabled false or no listener, taps on every button are dropped.
			if(uiEnabled && listener != null)
			{
				if(v == backButton)
				{
					listener.onBackClicked();
				}
				else if(v == switchButton)
				{
					if(switchEnabled)
					{
						listener.onSwitchClicked();
					}
				}
				else if(v == teachButton)
				{
					listener.onTeachClicked();
				}
				else if(v == settingButton)
				{
					listener.onSettingClicked();
				}
			}
		}
	};
}
