/*
 * Draws a draggable selection frame over a horizontally scrolling timeline and turns drags on its
 * edges or body into callbacks. `leftX` and `rightX` are content pixels, and `rightX` is stored
 * with two edge paddings added, which `getRightX` removes. Touch down picks the left handle, the
 * right handle or the whole frame. Once the finger passes the touch slop, dragging starts: edges
 * snap to a given position or to segment boundaries built from `times * scale`, then are clamped
 * to `minLeft`/`maxRight` and a minimum width. While a drag runs, a repeating runnable moves the
 * selection when the finger is near a screen edge. Nothing is drawn or handled until
 * `setSelection` sets `active`; `reset` stops the runnable.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import cn.garmevio.tianutils.DisplayUtils;

class TextSelectedView extends View
{
	/**
	 * True when the last move hit a limit; onDraw then paints the frame red with white handles.
	 */
	private boolean clamped = false;
	private boolean active = false;
	private RectF rect = new RectF();
	private boolean dragged = false;
	/**
	 * Screen x from which the touch slop and the drag direction are measured.
	 */
	private float anchorX;
	private boolean movingLeft = false;
	/**
	 * Cleared when an auto-scroll step is fully blocked; then steps toward that edge resume only
	 * after a move event finds the finger a touch slop further toward it.
	 */
	private boolean directionConfirmed = false;
	private SelectionListener listener;
	private Handler handler;

	// Keeps moving the selection while the finger stays near a screen edge
	private Runnable autoScroller = new Runnable()
	{
		private final int maxStep = DisplayUtils.toPx(40);
		// The outer sixth of the screen on each side triggers auto-scroll.
		private final int edgeZone = DisplayUtils.screenWidth / 6;
		private AccelerateInterpolator interpolator = new AccelerateInterpolator();

		@Override
		public void run()
		{
			boolean left = false;
			float f = 0;
			if(touchX <= edgeZone)
			{
				// 0 at the inner border of the zone, 1 at the screen edge; with an edge zone of
				// 180 and touchX 90, f is 0.5, and the accelerate curve (f squared) makes it 0.25,
				// a quarter of maxStep.
				f = Math.max(0, Math.min(1 - touchX * 1.0f / edgeZone, 1));
				f = interpolator.getInterpolation(f);
				left = true;
			}
			else if(touchX >= DisplayUtils.screenWidth - edgeZone)
			{
				f = Math.max(0, Math.min((touchX - (DisplayUtils.screenWidth - edgeZone)) * 1.0f / edgeZone, 1));
				f = interpolator.getInterpolation(f);
			}
			final float eps = 0f;
			if(Math.abs(f) > eps)
			{
				// Negative near the left edge, positive near the right.
				int step = (int)(f * maxStep) * (left ? -1 : 1);
				// A step against the current drag direction is skipped unless the direction has
				// been confirmed.
				if(directionConfirmed || !((step > 0 && movingLeft) || (step < 0 && !movingLeft)))
				{
					int skip = 0;
					switch(touchMode)
					{
					case LEFT:
						skip = moveLeft(step);
						break;
					case RIGHT:
						skip = moveRight(step);
						break;
					case WHOLE:
						skip = moveWhole(step);
						break;
					}
					// A nonzero step that moved nothing means a limit was reached, so the
					// direction is flipped and the anchor placed one slop beyond the finger.
					if(step != 0 && skip == 0)
					{
						directionConfirmed = false;
						anchorX = touchX;
						movingLeft = !left;
						anchorX = touchX + (movingLeft ? touchSlop : -touchSlop);
					}
					if(listener != null)
					{
						listener.onAutoScroll(getLeftX(), getRightX(), skip);
					}
				}
			}
			// Reposts itself every 5 ms, doing nothing while the finger is outside the edge zones,
			// until reset removes it.
			handler.postDelayed(this, 5);
		}
	};

	private float scale;

	public TextSelectedView(Context context, long[] times, float scale)
	{
		super(context);
		this.scale = scale;
		handler = new Handler();
		init();
		// Set before setScale so the snap points are built from these times.
		this.times = times;
		setScale(scale, 1);
	}

	private int edgePadding;
	private int topInset;
	private int leftTouchSlop;
	private int rightTouchSlop;
	private int handleWidth = DisplayUtils.toPx(15);
	private int edgeTouchWidth;
	private int minSelectionWidth;

	private void init()
	{
		// Band beside the frame on each side; rightX and maxRight carry it twice.
		edgePadding = VideoTextTrackPage.segmentGap;
		topInset = VideoTextTrackPage.trackPadding;
		leftTouchSlop = DisplayUtils.toPx(30);
		rightTouchSlop = DisplayUtils.toPx(30);
		edgeTouchWidth = DisplayUtils.toPx(10);
		handlePaint = new Paint();
		handlePaint.setAntiAlias(true);
		handlePaint.setColor(0xff000000);
		handlePaint.setStyle(Paint.Style.FILL);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(0xffffffff);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private float toContentX(float x)
	{
		// Includes edgePadding to match the translation used in onDraw.
		return x - DisplayUtils.screenWidth / 2 + scrollX + edgePadding;
	}

	/**
	 * x is in getRightX terms; the stored value adds the padding back.
	 */
	private void setRightEdge(int x, boolean clamp)
	{
		rightX = x + edgePadding * 2;
		if(clamp)
		{
			clampRight();
		}
		invalidate();
	}

	/**
	 * Shifts both edges by step, keeping the width, and stops at minLeft or maxRight. Returns the
	 * actual shift: leftX 100, minLeft 80 and step -40 give leftX 80 and a result of -20.
	 */
	private int moveWhole(int step)
	{
		float preLeftX = leftX;
		int width = rightX - leftX;
		leftX += step;
		clamped = false;
		if(leftX <= minLeft)
		{
			leftX = minLeft;
			clamped = true;
		}
		else if(leftX + width >= maxRight)
		{
			leftX = maxRight - width;
			clamped = true;
		}
		rightX = leftX + width;
		return (int)(leftX - preLeftX);
	}

	private int moveLeft(int step)
	{
		float preLeftX = leftX;
		leftX += step;
		clamped = clampLeft();
		invalidate();
		return (int)(leftX - preLeftX);
	}

	private int moveRight(int step)
	{
		float preRightX = rightX;
		rightX += step;
		clamped = clampRight();
		invalidate();
		return (int)(rightX - preRightX);
	}

	/**
	 * Keeps leftX between minLeft and minSelectionWidth before the visible right edge; returns
	 * whether it had to move it.
	 */
	private boolean clampLeft()
	{
		if(leftX < minLeft)
		{
			leftX = minLeft;
			return true;
		}
		else if(leftX > (getRightX() - minSelectionWidth))
		{
			leftX = getRightX() - minSelectionWidth;
			return true;
		}
		return false;
	}

	/**
	 * Keeps the stored right edge within maxRight and the visible right edge at least
	 * minSelectionWidth past leftX; returns whether it moved it.
	 */
	private boolean clampRight()
	{
		if(rightX > maxRight)
		{
			rightX = maxRight;
			return true;
		}
		else if(getRightX() < leftX + minSelectionWidth)
		{
			rightX = leftX + minSelectionWidth + edgePadding * 2;
			return true;
		}
		return false;
	}

	enum TouchMode
	{
		NONE,
		LEFT,
		RIGHT,
		WHOLE
	}

	public void deactivate()
	{
		active = false;
		invalidate();
	}

	private int touchSlop;
	private long[] times;
	/**
	 * scale 0.5 with ratio 1 gives a minimum width of 150 and a snap threshold of 30. Inner
	 * boundaries are offset by one pixel so a left edge lands just after a boundary and a right
	 * edge just before; with no times both arrays hold a single 0.
	 */
	public void setScale(float scale, float ratio)
	{
		this.scale = scale;
		minSelectionWidth = (int)(this.scale * 300);
		snapThreshold = (int)(minSelectionWidth / ratio / 5);
		if(times != null)
		{
			leftSnapPoints = new int[times.length];
			rightSnapPoints = new int[times.length];
			for(int i = 0; i < times.length; i++)
			{
				if(i == 0 || i == times.length - 1)
				{
					leftSnapPoints[i] = (int)((int)times[i] * this.scale);
					rightSnapPoints[i] = (int)((int)times[i] * this.scale);
				}
				else
				{
					leftSnapPoints[i] = (int)((int)times[i] * this.scale + 1);
					rightSnapPoints[i] = (int)((int)times[i] * this.scale - 1);
				}
			}
		}
		else
		{
			leftSnapPoints = new int[1];
			rightSnapPoints = new int[1];
		}
		invalidate();
	}

	private int snapLeft;
	private int snapRight;
	private int[] leftSnapPoints;
	private int[] rightSnapPoints;
	/**
	 * The right edge snaps one pixel past the left snap position.
	 */
	public void setSnapPosition(int left)
	{
		snapLeft = left;
		snapRight = left + 1;
	}

	/**
	 * Takes visible coordinates and adds the padding to the right edge and its limit.
	 */
	public void setSelection(int left, int right, int min, int max)
	{
		leftX = left;
		rightX = right + edgePadding * 2;
		minLeft = min;
		maxRight = max + edgePadding * 2;
		active = true;
		invalidate();
	}

	public void setListener(SelectionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Leaves dragged and touchMode as they are; they are set again on the next down.
	 */
	public void reset()
	{
		clamped = false;
		draggingLeft = false;
		draggingRight = false;
		draggingWhole = false;
		handler.removeCallbacks(autoScroller);
	}

	public int getLeftX()
	{
		return leftX;
	}

	public int getRightX()
	{
		return rightX - edgePadding * 2;
	}

	public int getScreenLeft()
	{
		return leftX + DisplayUtils.screenWidth / 2 - scrollX;
	}

	public int getScreenRight()
	{
		return rightX + DisplayUtils.screenWidth / 2 - scrollX;
	}

	public int getSelectionWidth()
	{
		return getRightX() - getLeftX();
	}

	private int leftX;
	private int rightX;
	private int minLeft;
	private int maxRight;
	private boolean draggingLeft;
	private boolean draggingRight;
	private boolean draggingWhole;
	private int touchX;
	private float dragOffset;
	private Paint handlePaint;
	private Paint maskPaint;
	private int snapThreshold;

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(active)
		{
			// Translates the canvas so content coordinates land on screen.
			int offset = DisplayUtils.screenWidth / 2 - scrollX - edgePadding;
			canvas.save();
			canvas.translate(offset, 0);
			// Limit the drawn area to just outside the visible screen
			int drawLeftX = getScreenLeft() < edgePadding * -2 ? (int)toContentX(edgePadding * -2) : leftX;
			int drawRightX = getScreenRight() > DisplayUtils.screenWidth + edgePadding * 2 ? (int)toContentX(DisplayUtils.screenWidth + edgePadding * 2) : rightX;
			rect.set(drawLeftX, 0, drawRightX, getHeight());
			// Inside the layer, the inner rounded rect is drawn first in white; the outer rect,
			// drawn with SRC_OUT, keeps only the parts the inner one does not cover, leaving a
			// frame.
			final int layer = canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
			maskPaint.setColor(0xffffffff);
			rect.set(drawLeftX + edgePadding, topInset, drawRightX - edgePadding, getHeight() - topInset);
			canvas.drawRoundRect(rect, DisplayUtils.toPx(6), DisplayUtils.toPx(6), maskPaint);
			if(clamped)
			{
				maskPaint.setColor(0xfffc171c);
				handlePaint.setColor(0xffffffff);
			}
			else
			{
				maskPaint.setColor(0xffffffff);
				handlePaint.setColor(0xff000000);
			}
			// Frame: outer rounded rect with the inner area cut out
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			rect.set(drawLeftX, 0, drawRightX, getHeight());
			canvas.drawRoundRect(rect, handleWidth, handleWidth, maskPaint);
			canvas.restoreToCount(layer);
			maskPaint.setXfermode(null);

			float secondLine = DisplayUtils.toPx(5);
			float firstLine = DisplayUtils.toPx(5);
			float lineHeight = DisplayUtils.toPx(37);
			float gap = DisplayUtils.toPx(5);
			float leftPadding = DisplayUtils.toPx(17);
			float rightPadding = DisplayUtils.toPx(17);
			// Two grip bars sit inside each edge, drawn after the layer is restored in
			// handlePaint's color.
			float x = leftX + leftPadding;
			float y = (getHeight() - lineHeight) / 2;
			canvas.drawRect(x, y, x + firstLine, y + lineHeight, handlePaint);
			x += firstLine + gap;
			canvas.drawRect(x,y, x + secondLine, y + lineHeight, handlePaint);

			x = rightX - rightPadding;
			canvas.drawRect(x - firstLine, y, x, y + lineHeight, handlePaint);
			x -= firstLine + gap;
			canvas.drawRect(x - secondLine, y, x, y + lineHeight, handlePaint);
			canvas.restore();
		}
	}

	private int scrollX;

	@Override
	public void setScrollX(int scrollX)
	{
		this.scrollX = scrollX;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		if(active)
		{
			int action = event.getActionMasked();
			touchX = (int)event.getX();
			float contentX = toContentX(touchX);
			float y = event.getY();
			switch(action)
			{
			case MotionEvent.ACTION_DOWN:
				// Narrow selections get smaller inner touch areas for the edges
				if(getSelectionWidth() <= minSelectionWidth * 2)
				{
					edgeTouchWidth = 0;
				}
				else if(getSelectionWidth() <= minSelectionWidth * 4)
				{
					edgeTouchWidth = DisplayUtils.toPx(10);
				}
				else
				{
					edgeTouchWidth = DisplayUtils.toPx(20);
				}
				anchorX = touchX;
				dragged = false;
				draggingLeft = false;
				draggingRight = false;
				draggingWhole = false;
				directionConfirmed = false;
				// The left zone runs from leftTouchSlop outside the frame to the padding plus
				// edgeTouchWidth inside, and is tested first, so it wins where zones overlap.
				if(leftX - leftTouchSlop <= contentX
					&& contentX <= leftX + edgeTouchWidth + edgePadding
					&& y >= 0 && y <= getHeight())
				{
					draggingLeft = true;
					dragOffset = contentX - leftX;
					handled = true;
					// Stops the parent from taking over the gesture, e.g. to scroll.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				else if(rightX - edgePadding - edgeTouchWidth <= contentX
					&& contentX <= rightX + rightTouchSlop
					&& y >= 0 && y <= getHeight())
				{
					draggingRight = true;
					dragOffset = contentX - rightX;
					handled = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				else if(leftX <= contentX
					&& rightX >= contentX)
				{
					getParent().requestDisallowInterceptTouchEvent(true);
					draggingWhole = true;
					dragOffset = contentX - leftX;
					handled = true;
				}
				touchMode = TouchMode.NONE;
				if(draggingLeft)
				{
					touchMode = TouchMode.LEFT;
				}
				else if(draggingRight)
				{
					touchMode = TouchMode.RIGHT;
				}
				else if(draggingWhole)
				{
					touchMode = TouchMode.WHOLE;
				}
				if(listener != null)
				{
					listener.onTouchDown(touchMode);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Edges move only after the finger has passed the touch slop.
				if(dragged)
				{
					if(!directionConfirmed)
					{
						if(movingLeft && touchX - anchorX >= 0)
						{
							directionConfirmed = true;
						}
						else if(!movingLeft && touchX - anchorX <= 0)
						{
							directionConfirmed = true;
						}
						if(!directionConfirmed && Math.abs(touchX - anchorX) > touchSlop)
						{
							anchorX = touchX + (movingLeft ? touchSlop : -touchSlop);
						}
					}
					if(draggingLeft)
					{
						float preLeftX = leftX;
						leftX = (int)(contentX - dragOffset);
						// Snap to the given position or to the nearest segment boundary
						if(Math.abs(leftX - snapLeft) > snapThreshold)
						{
							for(int i = 0; i < leftSnapPoints.length; i++)
							{
								if(Math.abs(leftX - leftSnapPoints[i]) <= snapThreshold)
								{
									leftX = leftSnapPoints[i];
									break;
								}
							}
						}
						else
						{
							leftX = snapLeft;
						}
						clamped = clampLeft();
						if(listener != null)
						{
							// dx is the change after snapping and clamping.
							listener.onLeftDrag(leftX, getRightX(), touchX, (int)(leftX - preLeftX));
						}
						invalidate();
						handled = true;
					}
					else if(draggingRight)
					{
						float preRightX = rightX;
						rightX = (int)(contentX - dragOffset);
						// Compares the visible right edge, as the snap points use it.
						if(Math.abs(getRightX() - snapRight) > snapThreshold)
						{
							for(int i = 0; i < rightSnapPoints.length; i++)
							{
								if(Math.abs(getRightX() - rightSnapPoints[i]) <= snapThreshold)
								{
									setRightEdge(rightSnapPoints[i], false);
									break;
								}
							}
						}
						else
						{
							setRightEdge(snapRight, false);
						}
						clamped = clampRight();
						if(listener != null)
						{
							listener.onRightDrag(leftX, getRightX(), touchX, (int)(rightX - preRightX));
						}
						invalidate();
						handled = true;
					}
					else if(draggingWhole)
					{
						// Moves by the distance from the current left edge; when a limit stops the
						// frame, dragOffset is kept inside the grab range so the frame follows
						// again as soon as the finger turns back.
						int skip = moveWhole((int)(contentX - dragOffset - leftX));
						if(contentX - dragOffset < leftX)
						{
							dragOffset = Math.max(edgePadding + edgeTouchWidth, contentX - leftX);
						}
						else if(contentX - dragOffset > leftX)
						{
							dragOffset = Math.min((rightX - leftX) - edgePadding - edgeTouchWidth, contentX - leftX);
						}
						if(listener != null)
						{
							listener.onWholeDrag(leftX, getRightX(), touchX, skip);
						}
						invalidate();
						handled = true;
					}
				}
				else if(draggingRight || draggingLeft || draggingWhole)
				{
					// The first move past the slop fixes the direction and rebases dragOffset so
					// the frame does not jump by the slop distance. The auto-scroll loop then
					// starts after 200 ms.
					if(Math.abs(anchorX - touchX) > touchSlop)
					{
						if(touchX < anchorX)
						{
							movingLeft = true;
						}
						else
						{
							movingLeft = false;
						}
						dragged = true;
						if(draggingRight)
						{
							dragOffset = contentX - rightX;
						}
						else
						{
							dragOffset = contentX - leftX;
						}
						handler.postDelayed(autoScroller, 200);
					}
					handled = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// An up inside the frame counts as a tap only if no drag started.
				if(leftX <= contentX
					&& rightX >= contentX
					&& !dragged)
				{
					if(listener != null)
					{
						listener.onTap();
					}
				}
				if(listener != null)
				{
					listener.onTouchUp(touchMode);
				}
				reset();
				handled = true;
				invalidate();
				break;
			// Reports the end of touch without a tap and returns unhandled.
			case MotionEvent.ACTION_CANCEL:
				if(listener != null)
				{
					listener.onTouchUp(touchMode);
				}
				reset();
				invalidate();
				break;
			}
		}
		if(handled)
		{
			return true;
		}
		return super.onTouchEvent(event);
	}

	protected interface SelectionListener
	{
		void onTouchDown(TouchMode touchMode);
		void onTouchUp(TouchMode touchMode);

		void onTap();

		void onAutoScroll(int fromLeft, int fromRight, int scrollDx);

		void onLeftDrag(int left, int right, int touchX, int dx);
		void onRightDrag(int left, int right, int touchX, int dx);
		void onWholeDrag(int left, int right, int touchX, int dx);
	}

	private TouchMode touchMode;
}
