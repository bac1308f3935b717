package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The tone-curve editor of the filter pages: CurveView at a fixed size, with the channel called
 * the curve model (1 red, 2 blue, 3 green, 4 all), the level under the finger shown while a point
 * is dragged, and the control points of all channels to read and to set.
 */
public class CurveView2 extends CurveView
{
	/**
	 * A control point of a channel, on the curve view's scale.
	 */
	public static class CurvePoint
	{
		public int channel;
		public float x;
		public float y;

		public CurvePoint(int channel, float x, float y)
		{
			this.channel = channel;
			this.x = x;
			this.y = y;
		}
	}

	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int touchLevelX = -1, touchLevelY = -1;
	private boolean editing;
	private boolean touching;

	public CurveView2(Context context)
	{
		super(context, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources().getDisplayMetrics()));
		labelPaint.setColor(0xffffffff);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
	}

	public int getCurveSize()
	{
		return viewSize;
	}

	public void setCurveListener(CurveListener listener)
	{
		setCallback(listener);
	}

	/**
	 * The filter page's listener: a point taken is a touch start, a point moved a touch move, and
	 * a point dropped (or a channel change) a touch end.
	 */
	public void setCurveListener(final CurveControl.CurveListener listener)
	{
		setCallback(listener == null ? null : new CurveListener()
		{
			@Override
			public void onPointSelected(PointF point, ArrayList<PointF> points)
			{
				listener.onTouchStart(point, points);
			}

			@Override
			public void onPointMoved(PointF point, ArrayList<PointF> points)
			{
				listener.onTouchMove(point, points);
			}

			@Override
			public void onPointRemoved(PointF point, ArrayList<PointF> points)
			{
				listener.onTouchEnd(point, points);
			}
		});
	}

	public int getChannel()
	{
		return channel;
	}

	public int getCurveModel()
	{
		return channel;
	}

	public void setCurveModel(int model)
	{
		setChannel(model);
	}

	/**
	 * The input and output level (0..255) of the point being dragged, shown over the curve.
	 */
	public void setTouchPoint(int x, int y)
	{
		touchLevelX = x;
		touchLevelY = y;
		invalidate();
	}

	public void setEditing(boolean editing)
	{
		this.editing = editing;
		if(!editing)
		{
			touchLevelX = touchLevelY = -1;
		}
		invalidate();
	}

	public void setTouching(boolean touching)
	{
		this.touching = touching;
		setEditing(touching);
	}

	/**
	 * The control points of every channel, red, green, blue then all.
	 */
	public ArrayList<CurvePoint> getPoints()
	{
		ArrayList<CurvePoint> out = new ArrayList<>();
		addPoints(out, 1, redCurve);
		addPoints(out, 3, greenCurve);
		addPoints(out, 2, blueCurve);
		addPoints(out, 4, masterCurve);
		return out;
	}

	private static void addPoints(ArrayList<CurvePoint> out, int channel, CurveChannel curve)
	{
		if(curve != null)
		{
			for(PointF p : curve.controlPoints)
			{
				out.add(new CurvePoint(channel, p.x, p.y));
			}
		}
	}

	public CurveChannel getRedControlInfo()
	{
		return redCurve;
	}

	public CurveChannel getGreenControlInfo()
	{
		return greenCurve;
	}

	public CurveChannel getBlueControlInfo()
	{
		return blueCurve;
	}

	public CurveChannel getRgbControlInfo()
	{
		return masterCurve;
	}

	/**
	 * Sets the control points of the four channels; a null list keeps that channel as it is.
	 */
	public void setControlInfo(ArrayList<PointF> red, ArrayList<PointF> green, ArrayList<PointF> blue, ArrayList<PointF> rgb)
	{
		setPoints(redCurve, red);
		setPoints(greenCurve, green);
		setPoints(blueCurve, blue);
		setPoints(masterCurve, rgb);
		invalidate();
	}

	private static void setPoints(CurveChannel curve, ArrayList<PointF> points)
	{
		if(curve != null && points != null && points.size() >= 2)
		{
			curve.controlPoints.clear();
			for(PointF p : points)
			{
				curve.controlPoints.add(new PointF(p.x, p.y));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if((editing || touching) && touchLevelX >= 0 && touchLevelY >= 0)
		{
			canvas.drawText(String.format(Locale.US, "%d / %d", touchLevelX, touchLevelY), paddingLeft, paddingTop + labelPaint.getTextSize(), labelPaint);
		}
	}
}
