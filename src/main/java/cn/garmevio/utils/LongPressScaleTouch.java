/*
 * Adds a long press to the scaling touch listener. Each down schedules longPressRunnable. If it
 * runs while the view is still pressed and allowed, it ends the press without a click, and the
 * listener ignores the rest of that gesture.
 */
package cn.garmevio.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 监听长按的封装，在长按时取消点击事件
 */
public abstract class LongPressScaleTouch extends ScaleTouchListener
{
	protected boolean longPressTriggered = false; // 触摸时间中，出发长按后，就不返回点击事件
	protected int longPressDelay = 500;
	protected boolean enabled = true; // 是否启用长按（有时候只有部分情况支持长按）

	@Override
	protected void onDown(MotionEvent e)
	{
		handler.removeCallbacks(longPressRunnable);
		longPressTriggered = false;

		super.onDown(e);

		// 长按延时不短于按下动画时长
		int delay = longPressDelay > animDuration ? longPressDelay : animDuration;
		handler.postDelayed(longPressRunnable, delay);
	}

	@Override
	protected void onUp(MotionEvent e)
	{
		// 按下动画播放时，弹起会直接取消长按runnable
		handler.removeCallbacks(longPressRunnable);
		// After a long press, the release must not also count as a click.
		if(!longPressTriggered)
		{
			super.onUp(e);
		}
	}

	@Override
	protected void onCancel(MotionEvent event)
	{
		handler.removeCallbacks(longPressRunnable);
		super.onCancel(event);
	}

	@Override
	protected void performClick(View v)
	{
		handler.removeCallbacks(longPressRunnable);
		super.performClick(v);
	}

	/**
	 * 在这里控制每个长按控件是否支持长按，例如当前视图是否需要显示控件，是否是某些情况下才可使用之类的
	 */
	protected abstract boolean canLongPress(View v);

	public void setLongPressDelay(int longPressDelay)
	{
		this.longPressDelay = longPressDelay;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Created with the looper of the thread that constructs the listener, so the runnable runs on
	 * that thread.
	 */
	protected Handler handler = new Handler();
	protected Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(pressed && enabled && canLongPress(targetView))
			{
				longPressTriggered = true;
				targetView.setPressed(false);
				pressed = false;
				onPressEnd(targetView);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 长按触发后不再处理后续事件
		if((longPressTriggered && event.getAction() != MotionEvent.ACTION_DOWN))
		{
			return false;
		}
		else
		{
			return super.onTouch(v, event);
		}
	}
}
