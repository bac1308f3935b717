/*
 * Builds a camera top bar with a back button at the start edge, a centered row holding the
 * camera-switch and flip buttons, and a flash button at the end edge. All four buttons share one
 * touch listener, which reports taps to the ControlListener only after setUiEnable(true) and
 * setListener have both been called. setRotate records a target angle and, when no rotation is
 * running, animateRotation turns the back, switch and flash buttons together over 500 ms. When a
 * rotation ends, the end listener compares the buttons with the latest target and starts another
 * turn if they differ, so targets set mid-animation are applied one after another.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.ui.AnimUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

/**
 * 上方控制栏
 */
public class TopControlView extends FrameLayout
{
	/**
	 * 控制栏接口
	 */
	public interface ControlListener
	{
		/**
		 * 返回点击
		 */
		void onBackClick();
		/**
		 * 翻转点击
		 */
		void onFlipClick();
		/**
		 * 摄像头切换点击
		 */
		void onSwitchClick();
		/**
		 * 闪光灯开关切换
		 * @param open 开关状态
		 */
		void onFlashChanged(boolean open);
	}

	//控件
	private ImageView backButton;
	private ImageView switchButton;
	private ImageView flashButton;
	private ImageView flipButton;

	//变量
	private Context context;
	/**
	 * Starts false, so every tap is ignored until setUiEnable(true) is called.
	 */
	private boolean uiEnabled = false;
	private boolean switchEnabled = true;
	private boolean flashEnabled = true;
	/**
	 * Tracks which flash icon is shown; both the tap toggle and setFlashMode change it together
	 * with the icon.
	 */
	private boolean flashOn = false;
	private ControlListener listener;
	/**
	 * Target angle, kept between -360 and 360 by setRotate's modulo and compared against
	 * backButton's actual rotation.
	 */
	private float rotation = 0;
	private AnimatorSet rotateAnimatorSet;

	//旋转结束监听器
	private AnimatorListenerAdapter rotateEndListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			// 每次旋转结束后若角度与目标角度不同，则重新旋转到目标角度
			rotateIdle = true;
			// Listeners are removed before end() so ending the set cannot call back into this
			// method.
			if(rotateAnimatorSet != null)
			{
				rotateAnimatorSet.removeAllListeners();
				rotateAnimatorSet.end();
				rotateAnimatorSet = null;
			}
			// A target and a button angle that differ by 360 count as reached: for target -90 with
			// the button left at 270 by animateRotation's swap, -90 + 360 equals 270 and no new
			// turn starts.
			if(rotation != backButton.getRotation() && rotation + 360 != backButton.getRotation())
			{
				animateRotation();
			}
		}
	};

	//旋转属性
	private boolean rotateIdle = true;
	/**
	 * 点击事件监听器
	 */
	private View.OnTouchListener touchListener = new ViewClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A disabled bar or a missing listener also leaves the flash state and icon unchanged.
			if(!uiEnabled || listener == null) return;
			if(v == backButton)
			{
				listener.onBackClick();
			}
			else if(v == switchButton)
			{
				// While switching is disabled the tap is swallowed; the button looks the same
				// either way.
				if(switchEnabled) listener.onSwitchClick();
			}
			else if(v == flashButton)
			{
				if(flashEnabled)
				{
					// The state is flipped first so the icon and the callback both get the new
					// value.
					flashOn = !flashOn;
					flashButton.setImageResource(flashOn ? R.drawable.camera_flash_open : R.drawable.camera_flash_close);
					listener.onFlashChanged(flashOn);
				}
			}
			else if(v == flipButton)
			{
				// Only reachable once setFlipEnable(true) has made the button visible.
				listener.onFlipClick();
			}
		}
	};

	/**
	 * The child views are built here, so the setters can be called as soon as the view exists.
	 */
	public TopControlView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * 按钮旋转动画播放
	 */
	private void animateRotation()
	{
		// -90 与 270 等价，按目标角度换成合适的一个，避免反向转一大圈
		if(backButton.getRotation() == -90 && rotation != 0)
		{
			// -90 and 270 look the same, so this jump is invisible; from -90 toward 180 the
			// buttons then turn 90 degrees back rather than 270 forward.
			setViewRotation(270);
		}
		else if(backButton.getRotation() == 270 && rotation == 0)
		{
			// Likewise 270 becomes -90 when heading to 0, giving a 90 degree turn instead of 270.
			setViewRotation(-90);
		}
		float target = rotation;
		// From 180 toward -90 the animation ends at 270, a 90 degree turn; rotation stays -90,
		// which the end listener accepts through its +360 check.
		if(backButton.getRotation() == 180 && rotation == -90)
		{
			target = 270;
		}
		else if(backButton.getRotation() == 0 && rotation == 270)
		{
			target = -90;
		}
		// Every animator starts at its button's current angle, so a chained turn continues from
		// wherever the last one stopped.
		rotateAnimatorSet = new AnimatorSet();
		ObjectAnimator btnRotate = ObjectAnimator.ofFloat(backButton, "rotation", backButton.getRotation(), target);
		ObjectAnimator switchRotate = ObjectAnimator.ofFloat(switchButton, "rotation", switchButton.getRotation(), target);
		ObjectAnimator flashRotate = ObjectAnimator.ofFloat(flashButton, "rotation", flashButton.getRotation(), target);
		rotateAnimatorSet.playTogether(btnRotate, switchRotate, flashRotate);
		rotateAnimatorSet.addListener(rotateEndListener);
		rotateAnimatorSet.setDuration(500);
		rotateAnimatorSet.start();
		// While this is false, setRotate only stores new targets; the end listener picks them up.
		rotateIdle = false;
	}

	/**
	 * 初始化界面
	 */
	private void initViews(){
		setClickable(true);
		// Every button gets this same width.
		int buttonWidth = ScreenUtils.toPx(120);
		backButton = new ImageView(context);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		backButton.setImageResource(R.drawable.camera_back);
		// With no gravity set, FrameLayout places the back button at the top start corner, and it
		// spans the bar's full height.
		LayoutParams backParams = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
		addView(backButton, backParams);
		backButton.setOnTouchListener(touchListener);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		// The row wraps its content and is centered, so the switch button, and the flip button
		// when shown, stay in the middle of the bar.
		LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		linearParams.gravity = Gravity.CENTER;
		addView(linearLayout, linearParams);
		switchButton = new ImageView(context);
		switchButton.setScaleType(ImageView.ScaleType.CENTER);
		switchButton.setImageResource(R.drawable.camera_switch);
		LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
		switchParams.gravity = Gravity.LEFT;
		linearLayout.addView(switchButton, switchParams);
		switchButton.setOnTouchListener(touchListener);
		flipButton = new ImageView(context);
		// GONE rather than INVISIBLE, so the hidden flip button takes no space and the switch
		// button alone is centered.
		flipButton.setVisibility(GONE);
		flipButton.setScaleType(ImageView.ScaleType.CENTER);
		flipButton.setImageResource(R.drawable.camera_flip);
		LinearLayout.LayoutParams filpParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
		// Keeps a gap between the switch and flip buttons once the flip button is shown.
		filpParams.leftMargin = ScreenUtils.toPx(140);
		linearLayout.addView(flipButton, filpParams);
		flipButton.setOnTouchListener(touchListener);
		flashButton = new ImageView(context);
		flashButton.setScaleType(ImageView.ScaleType.CENTER);
		flashButton.setImageResource(R.drawable.camera_flash_close);
		LayoutParams flashParams = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
		// Places the flash button at the end edge, opposite the back button.
		flashParams.gravity = Gravity.END;
		addView(flashButton, flashParams);
		flashButton.setOnTouchListener(touchListener);
	}

	/**
	 * 将三个按钮的角度设置为同一个角度
	 */
	private void setViewRotation(float degree)
	{
		// Only these three buttons follow the angle; the flip button keeps its own.
		backButton.setRotation(degree);
		switchButton.setRotation(degree);
		flashButton.setRotation(degree);
	}
	/**
	 * 显示按钮
	 */
	public void showButtons()
	{
		// Only the switch and flash buttons fade; the back button stays visible.
		AnimUtils.fadeIn(switchButton, 250L);
		AnimUtils.fadeIn(flashButton, 250L);
	}

	/**
	 * 取消旋转
	 */
	public void cancelRotation(){
		// Listeners are removed before end(), so no follow-up turn starts and the buttons jump to
		// the current animation's end angle; the stored target is kept.
		if(rotateAnimatorSet != null)
		{
			rotateAnimatorSet.removeAllListeners();
			rotateAnimatorSet.end();
			rotateAnimatorSet = null;
			rotateIdle = true;
		}
	}

	/**
	 * 隐藏按钮
	 */
	public void hideButtons()
	{
		AnimUtils.fadeOut(switchButton, 250L);
		AnimUtils.fadeOut(flashButton, 250L);
	}

	/**
	 * 淡出动画的实现
	 */
	public void fadeOut(){
		// Fades the whole bar; the ViewPropertyAnimator starts by itself.
		animate().alpha(0).setDuration(250L);
	}

	/**
	 * 淡入动画的实现
	 */
	public void fadeIn(){
		animate().alpha(1).setDuration(250L);
	}

	/**
	 * Returns the target angle, not the angle currently shown.
	 */
	public float getRotate(){
		return rotation;
	}

	/**
	 * 闪光灯功能的开关
	 */
	public void setFlashEnable(boolean enable){
		flashEnabled = enable;
		if(enable){
			// The dimmed alpha is only a visual cue; taps are blocked by the flashEnabled check in
			// the touch listener.
			flashButton.setAlpha(1);
		}else{
			flashButton.setAlpha(0.3f);
		}
	}

	/**
	 * 设置闪光灯的开关状态
	 */
	public void setFlashMode(boolean flashOn){
		// Changes only state and icon; onFlashChanged fires only on user taps.
		if(this.flashOn!=flashOn){
			this.flashOn = flashOn;
			flashButton.setImageResource(flashOn ? R.drawable.camera_flash_open : R.drawable.camera_flash_close);
		}
	}

	/**
	 * 翻转按钮的开关
	 */
	public void setFlipEnable(boolean enable){
		if(enable){
			flipButton.setVisibility(VISIBLE);
		}else{
			flipButton.setVisibility(GONE);
		}
	}

	/**
	 * 设置UI变化监听器
	 */
	public void setListener(ControlListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 设置角度
	 */
	public void setRotate(float rotation){
		// Java's % keeps the sign: 450 becomes 90, -450 becomes -90, and 360 becomes 0.
		rotation = rotation%360;
		if(this.rotation != rotation){
			this.rotation = rotation;
			// While a turn is running, only the target is stored and the end listener goes on to
			// it.
			if(rotateIdle){
				animateRotation();
			}
		}
	}

	/**
	 * 设置摄像头切换按钮的开关
	 */
	public void setSwitchEnable(boolean enable){
		// Only gates the tap callback; the button's look is not changed.
		switchEnabled = enable;
	}

	/**
	 * 设置拥有操作权限
	 */
	public void setUiEnable(boolean enable){
		uiEnabled = enable;
	}
}
