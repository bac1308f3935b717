/*
 * Draws a fixed time ruler: the labels 0S to 3S along one line, with a dot of radius circleRadius
 * between each pair. The spacing is a sixth of the view width, computed in onSizeChanged. Text
 * height comes from measuring "0S", and every label is drawn at that baseline.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class VideoTimeView extends View
{
	private float circleRadius;
	private Paint textPaint;
	private int viewWidth;
	private float spacing;

	public VideoTimeView(Context context)
	{
		super(context);
		textPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		String text = "0S";
		Rect textBound = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), textBound);
		int textHeight = textBound.height();
		int textWidth = textBound.width();
		float spacing2 = this.spacing;
		// Each dot sits spacing past the previous label's start, and the next label starts 2 *
		// spacing - textWidth after it. With spacing 100 and textWidth 20, labels start at 0, 180,
		// 360 and 540.
		float translateX = spacing2 - textWidth;
		canvas.save();

		canvas.drawText("0S", 0, textHeight, textPaint);
		canvas.translate(spacing2, 0);
		canvas.drawCircle(circleRadius, textHeight / 2, circleRadius, textPaint);
		canvas.translate(translateX, 0);
		canvas.drawText("1S", 0, textHeight, textPaint);
		canvas.translate(spacing2, 0);
		canvas.drawCircle(circleRadius, textHeight / 2, circleRadius, textPaint);
		canvas.translate(translateX, 0);
		canvas.drawText("2S", 0, textHeight, textPaint);
		canvas.translate(spacing2, 0);
		canvas.drawCircle(circleRadius, textHeight / 2, circleRadius, textPaint);
		canvas.translate(translateX, 0);
		canvas.drawText("3S", 0, textHeight, textPaint);

		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Zero sizes are ignored, so spacing keeps its previous value.
		if ( w != 0 && h != 0 )
		{
			viewWidth = w;
			// Integer division, so a 1000-pixel width gives spacing 166 rather than 166.67.
			spacing = viewWidth / 6;
		}
	}
}
