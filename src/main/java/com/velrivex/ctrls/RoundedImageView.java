/*
 * onDraw clips the image to a rounded rectangle, then strokes an optional border over it outside
 * the clip. The corner radius is clamped on each draw to half the shorter side. The border is
 * drawn only when both its width and its color are nonzero.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，可带描边。圆角半径不小于边长一半时就是圆形
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius = 0;
	private float mBorderWidth = 0;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// Color 0 means no border until setBorderColor is called.
		mBorderPaint.setColor(0);
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
		mBorderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		// For a 100x60 view with radius Float.MAX_VALUE, the radius becomes 30.
		float radius = Math.min(mCornerRadius, Math.min(getWidth(), getHeight()) / 2f);
		int save = canvas.save();
		if (radius > 0) {
			mClipPath.reset();
			mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
			canvas.clipPath(mClipPath);
		}
		super.onDraw(canvas);
		// Restoring before the border lets the stroke draw outside the rounded clip.
		canvas.restoreToCount(save);
		if (mBorderWidth > 0 && mBorderPaint.getColor() != 0) {
			float half = mBorderWidth / 2f;
			// Insets by half the stroke width so the whole stroke lies inside the view. The corner
			// radius shrinks by the same amount so the border follows the clipped edge.
			mRect.inset(half, half);
			float r = Math.max(0, radius - half);
			canvas.drawRoundRect(mRect, r, r, mBorderPaint);
		}
	}
}
