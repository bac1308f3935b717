/*
 * Draws a stroked ring as a grey track with a theme-colored arc over it, in one of three modes. In
 * scan mode a runnable that reposts itself turns an arc of a tenth of the circle by 30 degrees
 * every 50 ms. In progress mode the arc grows clockwise from the top in proportion to a 0–100
 * value. onSizeChanged builds the ring path and its measured length, so onDraw relies on it having
 * run first.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class CircleProgressView extends View
{

	private Path circlePath;

	private Path segmentPath;

	private Paint paint;

	private int backgroundColor;

	private int progressColor;

	private float strokeWidth;

	private PathMeasure pathMeasure;

	private float pathLength;

	private float progress;

	private float scanAngle;

	private State state;

	public CircleProgressView(Context context)
	{
		super(context);
		backgroundColor = 0xff4d4d4d;
		progressColor = ThemeColors.themeColor;
		progress = 0;
		state = State.NONE;
		scanAngle = 0;
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		strokeWidth = ScreenUtils2.dpToPx(7);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void startScan()
	{
		state = State.SCAN;
		// Starts at -30 so the immediate first run bumps it to 0 before the first frame is drawn.
		scanAngle = -30;
		scanRunnable.run();
	}

	public void startProgress()
	{
		scanAngle = 0;
		state = State.PROGRESS;
	}

	public float getProgress()
	{
		return progress;
	}

	private Runnable scanRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The loop ends by itself: once the state is no longer SCAN, for example after
			// startProgress, the pending run neither redraws nor reposts.
			if (state == State.SCAN)
			{
				scanAngle += 30;
				invalidate();
				postDelayed(scanRunnable, 50);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		paint.setColor(backgroundColor);
		canvas.drawPath(circlePath, paint);
		segmentPath.reset();
		if (state == State.PROGRESS)
		{
			canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);
			// progress is a percentage, so 25 cuts a quarter of pathLength. The -90 rotation above
			// makes that arc begin at twelve o'clock.
			pathMeasure.getSegment(0, progress / 100 * pathLength, segmentPath, true);
			paint.setColor(progressColor);
			canvas.drawPath(segmentPath, paint);
		}
		else if (state == State.SCAN)
		{
			canvas.rotate((scanAngle - 90) % 360, getWidth() / 2f, getHeight() / 2f);
			pathMeasure.getSegment(0, 0.1f * pathLength, segmentPath, true);
			paint.setColor(progressColor);
			canvas.drawPath(segmentPath, paint);
		}
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Insetting by half the stroke keeps the stroke inside the view: with w 100 px and a 20 px
		// stroke, the radius is 40 and the outer edge lands at 50.
		float radius = (w - strokeWidth) / 2;
		circlePath = new Path();
		circlePath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		pathMeasure = new PathMeasure(circlePath, true);
		pathLength = pathMeasure.getLength();
		segmentPath = new Path();
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
		invalidate();
	}


	public enum State
	{
		NONE, SCAN, PROGRESS
	}
}
