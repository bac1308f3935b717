/*
 * Draws a letterbox mask over a preview and turns touch input into pan and zoom callbacks. onDraw
 * fits a box of the ratio taken from frameSize inside the view and paints the two bars outside it
 * with the shared paint. animateMask, setMaskColor and setBlackMask all change that paint's color.
 * onTouchEvent tracks up to two pointer ids and their start positions across calls, so each move
 * is measured against the state the last down or pointer-up event left. setUILock(true) makes the
 * view ignore touches until it is unlocked.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;

import cn.garmevio.tianutils.BitmapRounder;

public class GestureMaskView extends View
{
	/**
	 * The one paint for both bars; its color is the current mask color, changed by the fade
	 * animator and by the color setters.
	 */
	Paint paint;
	GestureListener gestureListener;
	MaskAnimListener maskListener;
	int frameSize;

	/**
	 * Translucent variant of maskColor, used as one end of the fade in animateMask.
	 */
	int transparentColor = 0x990D0D0D;
	int maskColor = 0xFF0D0D0D;
	int blackColor = 0xFF000000;
	Rect clipRect = new Rect();
	private float rotation;

	/**
	 * Start positions of the tracked pointers; ACTION_MOVE measures pan and zoom against these,
	 * and only down and pointer-up events rebase them.
	 */
	private float touchX1;
	private float touchY1;
	private float touchX2;
	private float touchY2;
	private int pointerId1;
	private int pointerId2;
	private boolean uiLocked;

	public GestureMaskView(Context context)
	{
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(maskColor);
	}

	public void setFrameSize(int frameSize)
	{
		this.frameSize = frameSize;
		invalidate();
	}

	public void setGestureDetector(GestureListener listener)
	{
		this.gestureListener = listener;
	}

	public void setMaskAnimListener(MaskAnimListener listener)
	{
		this.maskListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// r is used as width over height, since rh = w / r. In a 1080x1920 view with r = 1, rh =
		// 1080 fits, so the bars are 0..420 and 1500..1920. With r = 0.5, rh = 2160 exceeds 1920,
		// so rh = 1920 and rw = 960, giving side bars 0..60 and 1020..1080.
		int frame = frameSize;
		float r = RatioConverter.toRatioValue(frame);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int rw = w;
		int rh = (int) (w / r);
		if (rh > h)
		{
			rh = h;
			rw = (int) (h * r);
		}
		// Draws into an offscreen layer that restoreToCount composites back; rotate turns the bars
		// about the view's top-left corner, not its center.
		int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
		canvas.rotate(rotation);
		if (rw == w)
		{
			clipRect.setEmpty();
			clipRect.set(0, 0, rw, (h - rh) / 2);
			canvas.drawRect(clipRect, paint);
			clipRect.setEmpty();
			clipRect.set(0, (rh + h) / 2, rw, h);
		}
		else
		{
			clipRect.setEmpty();
			clipRect.set(0, 0, (w - rw) / 2, h);
			canvas.drawRect(clipRect, paint);
			clipRect.setEmpty();
			clipRect.set((rw + w) / 2, 0, w, h);
		}
		// Draws the second bar, whichever branch set it.
		canvas.drawRect(clipRect, paint);
		canvas.restoreToCount(sc);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false leaves the event unconsumed, so it can reach views beneath.
		if (uiLocked)
		{
			return false;
		}
		boolean result = false;
		final int action = event.getAction();
		final int actionIndex = event.getActionIndex(); // 获取动作索引
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// 记录初始触点位置和ID
				result = true;
				pointerId1 = event.getPointerId(actionIndex); // 第一个触点ID
				touchX1 = event.getX();
				touchY1 = event.getY();
				if (gestureListener != null)
				{
					gestureListener.onTouchDown();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// 检测第二个触点
				// 记录第二个触点ID和初始位置
				result = true;
				pointerId2 = event.getPointerId(actionIndex); // 第二个触点ID
				int pindex = event.findPointerIndex(pointerId1);
				touchX1 = event.getX(pindex);
				touchY1 = event.getY(pindex);
				pindex = event.findPointerIndex(pointerId2);
				touchX2 = event.getX(pindex);
				touchY2 = event.getY(pindex);
				if (gestureListener != null)
				{
					gestureListener.onPointerAdded();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 处理缩放手势
				if (event.getPointerCount() >= 2)
				{
					result = true;
					// 获取第一个触点
					int index = event.findPointerIndex(pointerId1);
					float x1 = event.getX(index);
					float y1 = event.getY(index);
					// 获取第二个触点
					index = event.findPointerIndex(pointerId2);
					float x2 = event.getX(index);
					float y2 = event.getY(index);
					// The scale is relative to the recorded start points, not the previous move:
					// if distance gives 200 for the start offset and 300 now, onZoom receives 1.5.
					float scale = BitmapRounder.distance(x2 - x1, y2 - y1) /
							BitmapRounder.distance(touchX2 - touchX1, touchY2 - touchY1);
					if (gestureListener != null)
					{
						gestureListener.onZoom(scale);
					}
				}
				else
				{
					result = true;
					// With one pointer, getX() reads pointer index 0 and compares it with touchX1.
					float dx = event.getX() - touchX1;
					float dy = event.getY() - touchY1;

					if (gestureListener != null)
					{
						// Scaled so a drag across the full width gives 2; for example, 270 px in a
						// 1080 px wide view gives 0.5.
						gestureListener.onPan(dx * 2 / getMeasuredWidth(), dy * 2 / getMeasuredHeight());
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 最后一个触点抬起
				result = true;
				if (gestureListener != null)
				{
					gestureListener.onTouchUp();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 非最后一个触点抬起时，用剩余的触点继续手势
				result = true;
				int index1 = event.findPointerIndex(pointerId1);
				int index2 = event.findPointerIndex(pointerId2);
				int pointerCount = event.getPointerCount();
				int liftedPointerId = event.getPointerId(actionIndex);
				// The event still counts the lifted pointer, hence pointerCount - 1 slots for the
				// ids that stay down.
				int[] remainingIds = new int[pointerCount - 1];
				int count = 0;
				for (int i = 0; i < pointerCount; i++) {
					int id = event.getPointerId(i);
					if (id != liftedPointerId && count < remainingIds.length) {
						remainingIds[count++] = id;
					}
				}
				// Rebases only when a tracked pointer lifted. The survivors become the new pair,
				// or a single pointer with pointerId2 = -1, and their current positions become the
				// new start. The next move therefore begins at scale 1 and zero pan instead of
				// jumping.
				if (index1 == actionIndex || index2 == actionIndex)
				{
					int index;
					if (remainingIds.length > 1)
					{
						pointerId1 = remainingIds[0];
						pointerId2 = remainingIds[1];
						index = event.findPointerIndex(pointerId1);
						touchX1 = event.getX(index);
						touchY1 = event.getY(index);
						index = event.findPointerIndex(pointerId2);
						touchX2 = event.getX(index);
						touchY2 = event.getY(index);
						if (gestureListener != null)
						{
							gestureListener.onPointerRemoved();
						}
					}
					else
					{
						pointerId1 = remainingIds[0];
						pointerId2 = -1;
						index = event.findPointerIndex(pointerId1);
						touchX1 = event.getX(index);
						touchY1 = event.getY(index);
						if (gestureListener != null)
						{
							gestureListener.onPointerRemoved();
						}
					}
				}
				break;
		}
		// Short-circuit: onTrackballEvent is consulted only for actions not handled above, such as
		// cancel.
		return result || onTrackballEvent(event);
	}

	public interface GestureListener
	{
		void onPan(float dx, float dy);

		void onZoom(float scaleRatio);

		void onTouchUp();

		void onTouchDown();

		void onPointerAdded();

		void onPointerRemoved();

	}

	public interface MaskAnimListener
	{
		void onMaskAnimStart(boolean isShow);

		void onMaskAnimEnd(boolean isShow);
	}

	public void resetListener()
	{
		gestureListener = null;
		maskListener = null;
	}

	public void setMaskRotation(float rotation)
	{
		this.rotation = rotation;
		invalidate();
	}

	public void animateMaskIn(final boolean show)
	{
		animateMask(show);
	}

	/**
	 * Fades the paint over 300 ms. show = true goes from opaque maskColor to translucent
	 * transparentColor, and show = false the other way. onAnimationStart snaps to the start color
	 * first. Both listener calls get the same show flag. Each call starts a separate animator.
	 */
	private void animateMask(final boolean show)
	{
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float ratio = (float) animation.getAnimatedValue();
				paint.setColor(show ?
						ColorUtils.blendARGB(maskColor, transparentColor, ratio) :
						ColorUtils.blendARGB(transparentColor, maskColor, ratio));
				invalidate();
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				paint.setColor(show ? maskColor : transparentColor);
				if (maskListener != null)
				{
					maskListener.onMaskAnimStart(show);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (maskListener != null)
				{
					maskListener.onMaskAnimEnd(show);
				}
			}
		});

		valueAnimator.setDuration(300);
		valueAnimator.start();
	}

	/**
	 * Sets the opaque mask color at once, without a fade; the null check guards the paint.
	 */
	public void setMaskColor()
	{
		if (paint != null)
		{
			paint.setColor(maskColor);
			invalidate();
		}
	}

	public void setBlackMask()
	{
		if (paint != null)
		{
			paint.setColor(blackColor);
			invalidate();
		}
	}

	public void resetRotation()
	{
		rotation = 0;
		invalidate();
	}

	/**
	 * While locked, onTouchEvent returns false at once, so no gesture callbacks fire.
	 */
	public void setUILock(boolean uiLocked)
	{
		this.uiLocked = uiLocked;
	}
}
