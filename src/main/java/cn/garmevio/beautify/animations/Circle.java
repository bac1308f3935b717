/*
 * Draws a filled white circle of radius toPx(15) centred in a square view that asks for toPx(32)
 * per side when the parent allows, taking the smaller measured side so it stays square.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

public class Circle extends View {
	private Paint mPaint;
	private float radius;
	private int size;

	public Circle(Context context) {
		super(context);
		initDimensions();
	}

	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
	}

	public Circle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimensions();
	}

	/**
	 * EXACTLY keeps the parent's size, AT_MOST caps the preferred size at it, and UNSPECIFIED uses
	 * the preferred size; for example AT_MOST 40 with a preferred 64 gives 40.
	 */
	private int measureSize(int spec) {
		int size, specMode;
		size = MeasureSpec.getSize(spec);
		specMode = MeasureSpec.getMode(spec);

		if (specMode == MeasureSpec.EXACTLY) {
			//Be content with whatever size we've got.
		} else if (specMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			size = Math.min(this.size, size);
		} else { //MeasureSpec.UNSPECIFIED, set our own size
			size = this.size;
		}
		return size;
	}

	private void initDimensions() {
		size = ScreenUtils.toPx(32);
		radius = ScreenUtils.toPx(15);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
	}

	/**
	 * The smaller side keeps the view square; if it is under twice the radius the circle runs past
	 * the view's edges.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureSize(widthMeasureSpec);
		int measuredHeight = measureSize(heightMeasureSpec);

		int d = Math.min(measuredWidth, measuredHeight);

		setMeasuredDimension(d, d);
	}
}
