/*
 * A tab underline that slides between two x positions. onDraw shifts a rectangle, as wide as the
 * width given to setSize, by startX plus progress times the distance to endX; it spans the full
 * view height. Nothing is drawn until setSize has been called. setStartX and setEndX only store
 * values, so setProgress is what triggers the redraw.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.core.view.ViewCompat;

public class TabIndicator extends View
{
	private Paint paint;

	private Rect indicatorRect;

	private float progress;

	private int startX, endX;

	private int height;

	private int color;

	public TabIndicator(Context context)
	{
		super(context);
		initPaint();
	}

	public TabIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		color = 0xff_ffffff;
	}

	public void setSize(int width, int height)
	{
		indicatorRect = new Rect(0, 0, width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setColor(color);
		if (indicatorRect == null)
		{
			return;
		}
		// With startX 0, endX 200 and progress 0.5, the offset is 100, so a 60 px wide indicator
		// is drawn from 100 to 160.
		int offset = (int) ((endX - startX) * progress) + startX;
		canvas.drawRect((indicatorRect.left + offset), 0f, (indicatorRect.right + offset), height, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
	}

	public void setEndX(int endX)
	{
		this.endX = endX;
	}

	public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress)
	{
		this.progress = progress;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void setStartX(int startX)
	{
		this.startX = startX;
	}

}
