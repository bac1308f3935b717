/*
 * Draws a crop frame as a stroked rectangle over a translucent mask that covers the rest of the
 * view. It turns touches into pan or pinch values for a DragListener without moving the frame
 * itself. The frame edges are set once from the image size on the first draw after setImageSize,
 * by setFrameRect, or by animateFrame, which interpolates them over 300 ms. getFinalRect derives a
 * separate rect from ratio and scale. Single-finger drags are reported as offsets normalized to
 * the view size, and two-finger moves as a ratio of pointer distances.
 */
package com.velrivex.common.iamgeclip.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.BitmapRounder;

import com.velrivex.utils.CommonUtils;

public class FrameRectView extends View {

	/**
	 * Stroke width; the mask bands leave half of it clear on each side of the frame edges, and
	 * getFinalRect insets by half of it.
	 */
	private int lineWidth = CommonUtils.scaleByDensity(4);
	private int lineColor = Color.WHITE;

	private int bgColor = 0x66000000;

	private boolean needsLayout = true;

	/**
	 * Width/height ratio used by getFinalRect, and by onDraw to choose how the mask bands are laid
	 * out.
	 */
	private float ratio = 1.7777778f;
	/**
	 * Fraction of the padded width or height that the frame takes when it must be shrunk to fit.
	 */
	private float scale = .9f;
	private DragListener dragListener;
	private float touchX;
	private float touchY;
	private float touchX2;
	private float touchY2;
	private float frameLeft;
	private float frameRight;
	private float frameTop;
	private float frameBottom;

	private Paint borderPaint;
	private Paint fillPaint;
	private int imageWidth;
	private int imageHeight;
	private ValueAnimator animator;
	/**
	 * When set, the next two-finger move re-reads both pointers as the pinch anchor, so that move
	 * reports a scale of 1.
	 */
	boolean anchorPending;

	public FrameRectView(Context context) {
		this(context, null);
	}

	public FrameRectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrameRectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(context);
	}

	private void initPaints(Context context) {
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(lineColor);
		borderPaint.setStrokeWidth(lineWidth);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(bgColor);
	}

	/**
	 * Coordinates lie within the padded content area, starting at 0 without adding the left or top
	 * padding. An image that fits is centred at its own size; otherwise it is shrunk by scale
	 * along its limiting side. For example, a 1000x800 area with a 2000x1000 image has 1.25 < 2,
	 * so w = 900, h = 450, left 50 and top 175.
	 */
	public RectF computeFrameRect(int width, int height) {
		RectF rect;

		float viewRatio = 0;
		float ratio = width / (float) height;
		viewRatio = getRealWidth() / (getRealHeight() * 1f);
		if (width <= getRealWidth() && height <= getRealHeight()) {
			float left = (getRealWidth() - width) / 2f;
			float right = left + width;
			float top = (getRealHeight() - height) / 2f;
			float bottom = top + height;
			rect = new RectF(left, top, right, bottom);
		} else {
			if (viewRatio > ratio) {
				int h = (int) (getRealHeight() * scale);
				int w = (int) (h * ratio);
				float left = (getRealWidth() - w) / 2f;
				float right = left + w;
				float top = (getRealHeight() - h) / 2f;
				float bottom = top + h;
				rect = new RectF(left, top, right, bottom);
			} else {
				int w = (int) (getRealWidth() * scale);
				int h = (int) (w / ratio);
				float left = (getRealWidth() - w) / 2f;
				float top = (getRealHeight() - h) / 2f;
				float bottom = top + h;
				float right = left + w;
				rect = new RectF(left, top, right, bottom);
			}
		}
		return rect;
	}

	public void cancelAnimation()
	{
		if(animator != null)
		{
			animator.cancel();
			animator = null;
		}
	}
	public void setImageSize(int w, int h)
	{
		this.imageWidth = w;
		this.imageHeight = h;
	}
	public void setFrameRect(int width, int height) {
		RectF rect = computeFrameRect(width, height);
		frameLeft = rect.left;
		frameRight = rect.right;
		frameTop = rect.top;
		frameBottom = rect.bottom;
	}

	public void animateFrame(int width, int height) {
		// A running animation is stopped and its listener removed, so its last update cannot
		// overwrite the new edges.
		if (animator != null && animator.isRunning()) {
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
		}
		final RectF target = computeFrameRect(width, height);
		final RectF last = getFinalRect();
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();
				// At value 0 the edges equal the computed target and at value 1 they equal the
				// rect from getFinalRect, moving linearly in between.
				frameLeft = (last.left - target.left) * value + target.left;
				frameTop = (last.top - target.top) * value + target.top;
				frameRight = (last.right - target.right) * value + target.right;
				frameBottom = (last.bottom - target.bottom) * value + target.bottom;
				ViewCompat.postInvalidateOnAnimation(FrameRectView.this);
			}
		});
		animator.start();
	}

	/**
	 * 得到编辑框的区域
	 * 
	 * @return 编辑款的区域
	 */
	public RectF getFinalRect() {
		RectF rect;
		// The rect is inset by half the stroke so the border drawn on it stays within the frame
		// size. For example, padded width 1000, scale 0.9 and a ratio above 1 give a frame 900
		// wide whose height is 900 / ratio, truncated.
		if (ratio > 1) {
			int width = (int) (getRealWidth() * scale);
			int height = (int) (width / ratio);
			float left = (getRealWidth() - width) / 2f + lineWidth / 2f;
			float right = left + width - lineWidth;
			float top = (getRealHeight() - height) / 2f + lineWidth / 2f;
			float bottom = top + height - lineWidth;
			rect = new RectF(left, top, right, bottom);
		} else {
			int height = (int) (getRealWidth() * scale);
			int width = (int) (height * ratio);
			float left = (getRealWidth() - width) / 2f + lineWidth / 2f;
			float right = left + width - lineWidth / 2f;
			float top = (getRealHeight() - height) / 2f + lineWidth / 2f;
			float bottom = top + height - lineWidth;
			rect = new RectF(left, top, right, bottom);
		}
		return rect;
	}

	public int getRealHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	public int getRealWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Frame edges come from the image size only on the first draw after an image size is
		// known; later draws use whatever edges were last set or animated.
		if(needsLayout && imageHeight > 0)
		{
			needsLayout = false;
			setFrameRect(imageWidth,imageHeight);
		}
		canvas.save();
		canvas.drawRect(frameLeft, frameTop, frameRight, frameBottom, borderPaint);

		// Both layouts cover the same area outside the frame. Here the top and bottom bands span
		// the full width and the side bands fill between them; in the else branch the side bands
		// span the full height.
		if (ratio >= getRealWidth() / getRealHeight()) {
			// 上边
			canvas.drawRect(0, 0, getRealWidth(), frameTop - lineWidth / 2f, fillPaint);
			// 下边
			canvas.drawRect(0, frameBottom + lineWidth / 2f, getRealWidth(), getRealHeight(), fillPaint);
			// 左边
			canvas.drawRect(0, frameTop - lineWidth / 2f, frameLeft - lineWidth / 2f, frameBottom + lineWidth / 2f,
					fillPaint);
			// 右边
			canvas.drawRect(frameRight + lineWidth / 2f, frameTop - lineWidth / 2f, getRealWidth(),
					frameBottom + lineWidth / 2f, fillPaint);
		} else {
			// 左边
			canvas.drawRect(0, 0, frameLeft - lineWidth / 2f, getRealHeight(), fillPaint);
			// 右边
			canvas.drawRect(frameRight + lineWidth / 2f, 0, getRealWidth(), getRealHeight(), fillPaint);
			// 上边
			canvas.drawRect(frameLeft - lineWidth / 2f, 0, frameRight + lineWidth / 2f, frameTop - lineWidth / 2f,
					fillPaint);
			// 下边
			canvas.drawRect(frameLeft - lineWidth / 2f, frameBottom + lineWidth / 2f, frameRight + lineWidth / 2f,
					getRealHeight(), fillPaint);
		}
		canvas.restore();
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Start gesture
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			if(dragListener != null) {
				dragListener.onDragStart();
			}
			consumed = true;
			break;
		// An event occurred for another pointer than the current action
		case MotionEvent.ACTION_POINTER_DOWN:
            touchX = event.getX(0);
            touchY = event.getY(0);
            touchX2 = event.getX(1);
            touchY2 = event.getY(1);
			if(dragListener != null) {
				dragListener.onSecondPointerDown();
			}
            consumed = true;
			break;
		// Motion event
		case MotionEvent.ACTION_MOVE:
			float dX = 0;
			float dY = 0;
			float scale = 1;
			// Multi-touch
			if (event.getPointerCount() >= 2) {
                if(anchorPending)
                {
                    touchX = event.getX(0);
                    touchY = event.getY(0);
                    touchX2 = event.getX(1);
                    touchY2 = event.getY(1);
                    anchorPending = false;
                }
                // The scale is the current distance between pointers 0 and 1 divided by the
                // anchored distance, and the offsets stay 0.
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                scale = BitmapRounder.distance(x2 - x1,y2 - y1) / BitmapRounder.distance(touchX2 - touchX,touchY2 - touchY);
            } else {
                // The offset is measured from the down or pointer-up anchor, not from the previous
                // move, and is doubled over the measured size so that a drag across the whole
                // width gives 2. For example, 250 px in a 1000 px view gives 0.5.
                dX = 2f * (event.getX() - touchX) / getMeasuredWidth();
                dY = 2f * (event.getY() - touchY) / getMeasuredHeight();
			}
			if(dragListener != null)
			{
				dragListener.onTransform(scale, dX, dY);
			}
			consumed = true;
			break;
		// Re-anchors the single-finger drag at the remaining pointer so the next move does not jump.
		case MotionEvent.ACTION_POINTER_UP:
			touchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			touchY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			if(dragListener != null) {
				dragListener.onSecondPointerUp();
			}
			consumed = true;
			break;
		case MotionEvent.ACTION_UP:
			if(dragListener != null) {
				dragListener.onDragEnd();
			}
			consumed = true;
			break;

		}

		// Actions not handled above, such as a cancel, fall through to onTrackballEvent.
		return consumed || onTrackballEvent(event);
	}

	public void setOnViewDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public interface DragListener {
		/**
		 * 开始拖拽
		 */
		public void onDragStart();
		/**
		 * 2个手指按下
		 */
		public void onSecondPointerDown();

		/**
		 * 2个手指放开
		 */

		public void onSecondPointerUp();
		/**
		 * 结束拖拽
		 */
		public void onDragEnd();

		/**
		 * onTouchEvent passes the pinch scale and the normalized X and Y offsets in these three
		 * positions.
		 */
		public void onTransform(float scale,float rotate,float angle);
	}
}
