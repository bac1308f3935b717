/*
 * Turns raw pen positions into a smoothed stroke with evenly spaced points. Each addSmoothPoint
 * call builds a quadratic Bezier curve. The curve runs from the last anchor to the midpoint of the
 * previous and current input, and the previous input acts as its control point. The call returns
 * the points sampled along that curve in one shared list, which the next call clears. Call reset
 * before a stroke so that rawPoints collects every emitted point, and call clearRawPoints to stop
 * that collection. setMinDistance sets the spacing that both drops tiny moves and thins out the
 * samples.
 */
package cn.garmevio.graffiti;

import android.graphics.PointF;

import cn.garmevio.tianutils.BitmapRounder;

import java.util.ArrayList;

public class StrokeSmoother
{
	/**
	 * Spacing between emitted points; setMinDistance keeps it at 1 or more.
	 */
	protected float minDistance;

	/**
	 * Holds the output of a single addSmoothPoint call and is cleared when the next call starts,
	 * so callers must copy what they need before calling again.
	 */
	protected ArrayList<PointF> points = new ArrayList<PointF>();
	protected ArrayList<PointF> rawPoints;
	protected ArrayList<PointF> pathPoints; // track pen path without adjusting
	protected float prevX;
	protected float prevY;
	protected float anchorX;
	protected float anchorY;
	protected float lastX;
	protected float lastY;
	protected boolean firstPoint;

	public StrokeSmoother()
	{
		setMinDistance(2);
		firstPoint = true;
	}

	public void reset()
	{
		clearRawPoints();
		rawPoints = new ArrayList<PointF>();
		firstPoint = true;
	}

	/**
	 * Sets the minimum distance between two generated points in the stroke
	 */
	public void setMinDistance(float minDistance)
	{
		this.minDistance = minDistance;
		if (minDistance < 1)
		{
			this.minDistance = 1;
		}
	}

	protected void addPoint(float x, float y)
	{
		PointF p = new PointF(x, y);
		if (rawPoints != null)
		{
			rawPoints.add(p);
		}
		points.add(p);
	}

	/**
	 * Computes the point at t on a quadratic Bezier, one axis at a time; t=0 gives a and t=1 gives
	 * c. Example: a=0, b=10, c=15, t=0.5 gives 0 + 5 + 3.75 = 8.75.
	 */
	public static float quadraticBezier(float a, float b, float c, float t)
	{
		float s = 1 - t;
		return s * s * a + 2 * s * t * b + t * t * c;
	}

	public ArrayList<PointF> addSmoothPoint(float x, float y)
	{
		points.clear();
		if (!firstPoint)  // already have one point
		{
			float converterX0 = prevX;
			float converterY0 = prevY;
			float converterX1 = x;
			float converterY1 = y;
			float converterX = (converterX0 + converterX1) / 2f;
			float converterY = (converterY0 + converterY1) / 2f;

			float deltaX = converterX - lastX;
			float deltaY = converterY - lastY;

			float dist = BitmapRounder.distance(deltaX, deltaY);
			// Rounds dist/minDistance to the nearest whole number. The result is below 1 when dist
			// is under half of minDistance; the method then returns an empty list and leaves
			// prevX/prevY unchanged, so the input is ignored. Example: with minDistance 2 and dist
			// 15, (int)(7.5 + 0.5) gives 8.
			int numSteps = (int)(dist / minDistance + 0.5f);
			if (numSteps < 1)
			{
				return points;
			}

			anchorX = converterX;
			anchorY = converterY;

			if (numSteps > 1)
			{
				// This branch runs only when dist is at least 1.5, so N is at least 1 and step
				// never divides by zero.
				int N = (int)dist;
				float step = 1.0f / N;
				float preX = lastX;
				float preY = lastY;
				for (int i = 1; i < N; i++)
				{
					float t = i * step;
					float curX = quadraticBezier(lastX, prevX, anchorX, t);
					float curY = quadraticBezier(lastY, prevY, anchorY, t);
					float dist2 = BitmapRounder.distance(preX - curX, preY - curY);
					if (dist2 >= minDistance)
					{
						preX = curX;
						preY = curY;
						addPoint(curX, curY);
					}
				}

				// Drops the last sample when it lies within half of minDistance of the new anchor,
				// so the anchor added next is not crowded by it.
				float dist2 = BitmapRounder.distance(preX - anchorX, preY - anchorY);
				if (dist2 < minDistance / 2 && points.size() > 0)
				{
					if (rawPoints != null)
					{
						rawPoints.remove(rawPoints.size() - 1);
					}
					points.remove(points.size() - 1);  // "delete last point"
				}
			}

			addPoint(converterX, converterY);
		}
		else
		{
			// The first input has no curve yet, so it becomes the anchor and is emitted unchanged.
			firstPoint = false;

			anchorX = x;
			anchorY = y;

			addPoint(x, y);
		}
		// The current input becomes the control point for the next curve, and the new anchor
		// becomes that curve's start.
		prevX = x;
		prevY = y;
		lastX = anchorX;
		lastY = anchorY;
		if (pathPoints != null)
		{
			pathPoints.add(new PointF(x, y));
		}
		return points;
	}

	public void clearRawPoints()
	{
		if (rawPoints != null)
		{
			rawPoints.clear();
			rawPoints = null;
		}
	}

	/**
	 * The smoothed points added so far, in order: the path the stroke draws.
	 */
	public ArrayList<PointF> getPathPoints()
	{
		return rawPoints;
	}

	public ArrayList<PointF> getRawPoints()
	{
		return rawPoints;
	}
}
