/*
 * Spaces speed stops evenly across the view, inset by the thumb radius, and turns touches into a
 * stop index. During a drag the thumb follows the finger while progress jumps to the nearest stop.
 * On release the thumb snaps to that stop. Stop positions depend on the view size, so
 * onSizeChanged places the thumb again once the size is known.
 */
package cn.garmevio.video.videoSpeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of speed stops (0 to max - 1) with a thumb that snaps to the nearest stop; the origin stop
 * (the normal speed) is marked. While the thumb moves the listener hears the stop under it and
 * the thumb's place (0 to 1 along the bar); on release, the stop chosen.
 */
public class SpeedSeekBar extends View
{
	public interface OnSpeedChangeListener
	{
		void onThumbOffset(float xOffset);

		void onSpeedSelected(SpeedSeekBar seekBar);

		void onSpeedChanged(SpeedSeekBar bar, int index, boolean fromUser);
	}

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint stopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 1;
	private int progress;
	private int originIndex;
	private float thumbX = -1;
	private OnSpeedChangeListener listener;

	public SpeedSeekBar(Context context)
	{
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		trackPaint.setColor(0x66ffffff);
		trackPaint.setStrokeWidth(2 * density);
		stopPaint.setColor(0xffffffff);
		thumbPaint.setColor(0xffffffff);
	}

	/** The number of stops. */
	public void setMax(int max)
	{
		this.max = Math.max(1, max);
		setProgress(progress);
	}

	public void setOriginIndex(int index)
	{
		originIndex = index;
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSpeedChangeListener listener)
	{
		this.listener = listener;
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int index)
	{
		// Clamps into 0..max - 1: with max 5, index 7 gives 4 and -2 gives 0. The listener hears
		// the result even when the stop did not change.
		progress = Math.max(0, Math.min(max - 1, index));
		thumbX = stopX(progress);
		if(listener != null)
		{
			listener.onSpeedChanged(this, progress, false);
			listener.onThumbOffset(offsetOf(thumbX));
		}
		invalidate();
	}

	private float radius()
	{
		return getHeight() > 0 ? getHeight() / 4f : 0;
	}

	private float stopX(int index)
	{
		float left = radius();
		float width = getWidth() - 2 * left;
		// Stops run from one radius in from the left edge to one radius in from the right. With
		// width 400 and height 40 the radius is 10 and the span 380, so with 5 stops, stop 2 sits
		// at 10 + 380 * 2 / 4 = 200. A single stop sits at the left end.
		return max > 1 ? left + width * index / (max - 1) : left;
	}

	private float offsetOf(float x)
	{
		float left = radius();
		float width = getWidth() - 2 * left;
		// Inverse of stopX as a fraction of the span, clamped to 0..1; in the example above, x 200
		// gives 190 / 380 = 0.5.
		return width > 0 ? Math.max(0f, Math.min(1f, (x - left) / width)) : 0f;
	}

	private int nearestStop(float x)
	{
		int[] xs = new int[max];
		for(int i = 0; i < max; i++)
		{
			xs[i] = Math.round(stopX(i));
		}
		return NearestIndexSearch.findNearestIndex(xs, Math.round(x), 0, max - 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		thumbX = stopX(progress);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cy = getHeight() / 2f;
		float r = radius();
		canvas.drawLine(stopX(0), cy, stopX(max - 1), cy, trackPaint);
		for(int i = 0; i < max; i++)
		{
			canvas.drawCircle(stopX(i), cy, i == originIndex ? r / 2 : r / 3, stopPaint);
		}
		canvas.drawCircle(thumbX < 0 ? stopX(progress) : thumbX, cy, r, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float left = stopX(0);
		float right = stopX(max - 1);
		// Touches beyond the first or last stop are pinned to it, so the thumb never leaves the
		// track.
		float x = Math.max(left, Math.min(right, event.getX()));
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			{
				thumbX = x;
				int index = nearestStop(x);
				// onSpeedChanged fires only when the nearest stop changes, while onThumbOffset
				// fires on every move.
				if(index != progress)
				{
					progress = index;
					if(listener != null) listener.onSpeedChanged(this, index, true);
				}
				if(listener != null) listener.onThumbOffset(offsetOf(x));
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				progress = nearestStop(x);
				// The thumb snaps from the finger's x to the chosen stop before the final offset
				// and onSpeedSelected are reported.
				thumbX = stopX(progress);
				if(listener != null)
				{
					listener.onThumbOffset(offsetOf(thumbX));
					listener.onSpeedSelected(this);
				}
				invalidate();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
