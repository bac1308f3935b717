package cn.garmevio.bootimg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

/**
 * The boot ad's skip button: "Skip" with the seconds left, counted down once a second from the
 * ad's show time. The click is the page's; the button only shows the time.
 */
public class SkipBtn extends TextView
{
	private int secondsLeft;

	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			if(secondsLeft > 0)
			{
				secondsLeft--;
				showSeconds();
				if(secondsLeft > 0)
				{
					postDelayed(this, 1000);
				}
			}
		}
	};

	public SkipBtn(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		int padH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		int padV = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		setPadding(padH, padV, padH, padV);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0x80000000);
		background.setCornerRadius(padH * 2);
		setBackground(background);
		setText(R.string.boot_skip);
	}

	/**
	 * Shows the whole seconds of showTimeMs, rounded up, and counts them down.
	 */
	public void startCountdown(int showTimeMs)
	{
		removeCallbacks(tick);
		secondsLeft = (showTimeMs + 999) / 1000;
		showSeconds();
		if(secondsLeft > 0)
		{
			postDelayed(tick, 1000);
		}
	}

	protected void showSeconds()
	{
		setText(getResources().getString(R.string.boot_skip_seconds, secondsLeft));
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
