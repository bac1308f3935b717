/*
 * Interpolates a Point linearly, with deltas truncated toward zero, so (0,0) to (10,-10) at 0.25
 * gives (2,-2).
 */
package cn.garmevio.utils;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class PointEvaluator implements TypeEvaluator<Point>
{
	@Override
	public Point evaluate(float fraction, Point startValue, Point endValue)
	{
		int deltaX = (int)((endValue.x - startValue.x) * fraction);
		int deltaY = (int)((endValue.y - startValue.y) * fraction);
		return new Point(startValue.x + deltaX, startValue.y + deltaY);
	}
}
