/*
 * Turns horizontal finger drags into a value clamped to 0..1 for subclasses. A press records the
 * start x and the subclass's current value. Once movement passes the system touch slop, a drag
 * starts. Each further move maps the x offset, as a fraction of ScreenUtils2.screenWidth, onto
 * that start value through setValue. Subclasses supply getValue, setValue and the drag start and
 * end hooks.
 */
package cn.garmevio.video.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garmevio.tianutils.ScreenUtils2;

public abstract class DragSeekTouchListener implements View.OnTouchListener
{
	private float touchDownX;
	private float touchAnchor;
	private float value;
	private boolean dragging = false;

	/**
	 * The result is the start value plus the finger's shift since the anchor. On clamping, value
	 * and anchor are reset, so reversing moves off the edge at once. With width 1000, down at 500
	 * and value 0.8, x=800 gives 1.1, clamped to 1.0 with anchor 0.8; then x=700 gives 0.9.
	 */
	private void applyDelta(float x)
	{
		float delta = x / ScreenUtils2.screenWidth;
		float v = value + delta - touchAnchor;
		if(v < 0)
		{
			v = 0;
			value = v;
			touchAnchor = delta;
		}
		else if(v > 1.0f)
		{
			v = 1.0f;
			value = v;
			touchAnchor = delta;
		}

		setValue(v);
	}

	protected abstract float getValue();

	protected abstract void setValue(float value);

	protected abstract void onDragStart();

	protected abstract void onDragEnd();

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				dragging = false;

				touchDownX = event.getX();
				touchAnchor = touchDownX / ScreenUtils2.screenWidth;

				value = getValue();
			}
			break;

			case MotionEvent.ACTION_MOVE:
			{
				float x = event.getX();
				if(dragging)
				{
					applyDelta(x);
				}
				else
				{
					//判断是否已经拖动
					if(Math.abs(x - touchDownX) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop())
					{
						onDragStart();
						dragging = true;
					}
				}
			}
			break;

			case MotionEvent.ACTION_UP:
			{
				if(dragging)
				{
					onDragEnd();
				}
			}
			break;

			case MotionEvent.ACTION_CANCEL:
			{
				onDragEnd();
			}
			break;
		}

		// Events are reported as consumed only once a drag has begun.
		return dragging;
	}
}
