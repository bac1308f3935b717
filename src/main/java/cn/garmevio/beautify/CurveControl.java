package cn.garmevio.beautify;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The curve editor's touch events as the filter page hears them: a control point taken, moved and
 * let go, each with the current channel's control points.
 */
public class CurveControl
{
	public interface CurveListener
	{
		void onTouchStart(PointF point, ArrayList<PointF> points);

		void onTouchMove(PointF point, ArrayList<PointF> points);

		void onTouchEnd(PointF point, ArrayList<PointF> points);
	}
}
