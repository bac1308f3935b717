/*
 * Keeps one time range selected over a timeline RecyclerView and lets the user drag its left edge,
 * its right edge or the whole box by touch. Touch events from the item touch listener go to a
 * GestureDetector: onDown picks the touch mode from hit rectangles around the box and its handles.
 * onScroll turns the finger position into a time and calls adjustStart, adjustEnd or
 * moveSelection, which clamp the result and report each change to the listener. While a drag runs,
 * a runnable on the handler scrolls the list when the finger is near a screen edge, and handler
 * message 2 turns a held press inside the box into a whole-box drag. setSelection must come before
 * touches are handled, because onDown reads the selection.
 */
package cn.garmevio.video.videomaterial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 全局选取
 */

public abstract class AbsMaterialSelectBoxDecoration extends AbsMaterialDecoration
{
	public interface SelectBoxListener<T extends TimeRange>
	{
		void onSelectionChanged(T segment, long oldStart, long oldEnd);

		void onDragStart(TouchMode touchMode);

		void onDragEnd(TouchMode touchMode);

		void onDragCancel(TouchMode touchMode);
	}

	//选择器的模式
	public enum TouchMode
	{
		NONE, LEFT, RIGHT, WHOLE
	}

	/**
	 * Half the system long-press timeout, so holding inside the box starts a whole-box drag sooner
	 * than a normal long press would.
	 */
	private static final int HALF_LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout() / 2;
	private final Vibrator vibrator;
	/**
	 * The drag methods change this object's start and end in place, so whoever passed it to
	 * setSelection sees every change.
	 */
	private TimeRange selection;//选择器对应的时间
	private long minTime;//最小时间
	private long maxTime;//最大时间
	private SelectBoxListener listener;
	private TouchMode touchMode = TouchMode.NONE;//选择器的模式

	/**
	 * False until the first onScroll of a gesture; that first call only records the direction and
	 * starts auto-scroll, and later calls move the selection.
	 */
	private boolean scrolled = false;
	/**
	 * scrollRight is the direction of the first move; directionConfirmed turns true once a later
	 * move goes the same way, and auto-scroll checks both before scrolling.
	 */
	private boolean directionConfirmed = false;
	private boolean scrollRight = false;
	/**
	 * Set by every adjust or move call: true when the last change hit a limit; drawContent passes
	 * it on to drawSelectBox.
	 */
	protected boolean clamped = false;

	private boolean active = false;//当前选择器是否处于选择状态

	private float touchX;
	private float anchorX;
	private int touchSlop;

	private GestureDetector gestureDetector;
	private boolean longPressed;
	private boolean vibrated;
	/**
	 * For RIGHT mode this is measured from the end time instead, so the dragged edge keeps its
	 * distance from the finger.
	 */
	private long grabOffset;//按下的时间与（开始、结束 、中间）时间的差值
	private RectF hitRect = new RectF();//选择框的触摸范围

	/**
	 * 构造函数
	 *
	 * @param recyclerView recyclerView
	 */
	public AbsMaterialSelectBoxDecoration(ScrollRecyclerView recyclerView, long ratio)
	{
		super(recyclerView, ratio);
		touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
		gestureDetector = new GestureDetector(recyclerView.getContext(), gestureListener);
		// The built-in long press stays off because handler message 2 does that job with the
		// shorter timeout.
		gestureDetector.setIsLongpressEnabled(false);
		vibrator = (Vibrator) recyclerView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	//移动选择器,返回移动的时间间隙
	private long moveSelection(long deltaUs)
	{
		if (selection == null)
		{
			return 0;
		}
		long oldStart = selection.getStartTime();
		long oldEnd = selection.getEndTime();
		long origStart = selection.getStartTime();
		long duration = selection.getEndTime() - origStart;
		long newStart = origStart + deltaUs;
		if (newStart < minTime)
		{
			newStart = minTime;
			clamped = true;
		}
		else if (newStart + duration > maxTime)
		{
			newStart = maxTime - duration;
			clamped = true;
		}
		else
		{
			clamped = false;
		}

		selection.setStartTime(newStart);
		selection.setEndTime(newStart + duration);
		if (listener != null)
		{
			listener.onSelectionChanged(selection, oldStart, oldEnd);
		}
		return newStart - origStart;
	}

	//调整开始时间,返回调整前后的时间戳的差值
	protected long adjustStart(long newStart)
	{
		if (selection == null)
		{
			return 0;
		}
		long oldStart = selection.getStartTime();
		long oldEnd = selection.getEndTime();
		if (newStart < minTime)
		{
			newStart = minTime;
			clamped = true;
		}
		else if (newStart > selection.getEndTime() - getMinDuration())
		{
			newStart = selection.getEndTime() - getMinDuration();
			clamped = true;
		}
		else
		{
			clamped = false;
		}
		selection.setStartTime(newStart);
		if (listener != null)
		{
			listener.onSelectionChanged(selection, oldStart, oldEnd);
		}
		return newStart - oldStart;
	}

	//调整结束时间
	protected long adjustEnd(long newEnd)
	{
		if (selection == null)
		{
			return 0;
		}
		long oldStart = selection.getStartTime();
		long oldEnd = selection.getEndTime();
		if (newEnd > maxTime)
		{
			newEnd = maxTime;
			clamped = true;
		}
		else if (newEnd < selection.getStartTime() + getMinDuration())
		{
			newEnd = selection.getStartTime() + getMinDuration();
			clamped = true;
		}
		else
		{
			clamped = false;
		}
		selection.setEndTime(newEnd);
		if (listener != null)
		{
			listener.onSelectionChanged(selection, oldStart, oldEnd);
		}
		return newEnd - oldEnd;
	}

	//开始拖拉
	public void startDrag(float touchX, float touchY)
	{
		longPressed = true;
		touchMode = TouchMode.WHOLE;
		if (canVibrate() && vibrator.hasVibrator())
		{
			vibrator.vibrate(50);
		}
		this.touchX = touchX;
		anchorX = touchX;
		scrolled = false;
		touchMode = TouchMode.WHOLE;
		grabOffset = viewXToPosition(touchX) - selection.getStartTime();
		if (listener != null)
		{
			listener.onDragStart(touchMode);
		}
	}

	@Override
	protected void drawContent(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state, @NonNull RectF bounds)
	{
		// Draws only while a selection is set. bounds keeps the caller's top and bottom, but its
		// left and right are replaced by the on-screen x of the start and end.
		if (active)
		{
			float startInView = timeToViewX(selection.getStartTime());//开始位置
			float endInView = timeToViewX(selection.getEndTime());//结束位置
			bounds.left = startInView;
			bounds.right = endInView;
			drawSelectBox(c, selection, bounds, clamped);
		}
	}

	//绘制
	protected abstract void drawSelectBox(Canvas canvas, TimeRange segment, RectF bounds, boolean clamped);

	public void setListener(SelectBoxListener listener)//设置监听
	{
		this.listener = listener;
	}

	/**
	 * Marks the decorator active, so drawing and touch interception start from now on.
	 */
	public void setSelection(TimeRange selection, long minTime, long maxTime)//设置选择器
	{
		this.selection = selection;
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.active = true;
	}

	protected abstract int getMinDuration();//最短时间

	protected abstract int getLeftHandleWidth();//左边hand的宽度

	protected abstract int getRightHandleWidth();//右边hand的宽度

	/**
	 * Extra pixels around the box that still count as inside it; 0 by default.
	 */
	protected int getHitPadding()//手势识别距离
	{
		return 0;
	}

	public RecyclerView.OnItemTouchListener getTouchListener()//获取手势的监听
	{
		return touchListener;
	}

	public TimeRange getSelection()
	{
		return selection;
	}

	public void clearSelection()//清除选区
	{
		// Resetting first removes any pending auto-scroll and long-press message before the
		// selection is dropped.
		resetTouchState();
		selection = null;
		active = false;
		recyclerView.invalidate();
	}

	protected boolean canLongPress()//长按
	{
		return true;
	}

	protected boolean canVibrate()//震动
	{
		return true;
	}

	public TouchMode getTouchMode()
	{
		return touchMode;
	}

	/**
	 * scrolled, longPressed and directionConfirmed are left as they are here; onDown sets them
	 * again at the start of the next gesture.
	 */
	public void resetTouchState()
	{
		vibrated = false;
		touchMode = TouchMode.NONE;
		clamped = false;
		recyclerView.invalidate();
		handler.removeCallbacks(autoScrollRunnable);
		handler.removeMessages(2);
	}

	private RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener()
	{
		@Override
		public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent)
		{
			// Only while active. Returning the detector's result means the list takes over the
			// gesture once onDown or onScroll returns true, that is once a box or handle drag is
			// under way.
			if (active)
			{
				switch (motionEvent.getAction())
				{
					case MotionEvent.ACTION_CANCEL:
						if (touchMode != TouchMode.NONE && listener != null)
						{
							listener.onDragCancel(touchMode);
						}
						resetTouchState();
						break;
					case MotionEvent.ACTION_UP:
						if (touchMode != TouchMode.NONE && listener != null)
						{
							listener.onDragEnd(touchMode);
						}
						resetTouchState();
						break;
				}
				// The event still goes to the detector after a reset, so the detector sees the end
				// of the gesture.
				return gestureDetector.onTouchEvent(motionEvent);
			}
			return false;
		}

		@Override
		public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
		{
			switch (e.getAction())
			{
				case MotionEvent.ACTION_CANCEL:
					if (touchMode != TouchMode.NONE && listener != null)
					{
						listener.onDragCancel(touchMode);
					}
					resetTouchState();
					break;
				case MotionEvent.ACTION_UP:
					if (touchMode != TouchMode.NONE && listener != null)
					{
						listener.onDragEnd(touchMode);
					}
					resetTouchState();
					break;
			}
			gestureDetector.onTouchEvent(e);
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean b)
		{
		}
	};

	/**
	 * Reposts itself every 5 ms until resetTouchState removes it, and repeats its edge test even
	 * while the finger rests.
	 */
	private Runnable autoScrollRunnable = new Runnable()
	{
		private final int maxScroll = ScreenUtils2.toPixelSize(40);//滑动的最大距离
		private final int edgeWidth = ScreenUtils2.screenWidth / 6;//区域
		private AccelerateInterpolator interpolator = new AccelerateInterpolator();

		@Override
		public void run()
		{
			if (selection == null)
			{
				return;
			}
			float amount = 0f;
			boolean left = false;
			if (touchX <= edgeWidth)
			{
				// The strength grows toward the screen edge. Example: screen 1080, edgeWidth 180,
				// touchX 90 gives 0.5, and the interpolator with its default factor squares it to
				// 0.25.
				amount = 1f - touchX * 1f / edgeWidth;
				amount = Math.max(0, Math.min(amount, 1));
				amount = interpolator.getInterpolation(amount);
				left = true;
			}
			else if (touchX >= ScreenUtils2.screenWidth - edgeWidth)
			{
				amount = touchX - (ScreenUtils2.screenWidth - edgeWidth) * 1f;
				amount = Math.max(0, Math.min(amount / edgeWidth, 1));
				amount = interpolator.getInterpolation(amount);
			}

			if (Math.abs(amount) > 0)
			{
				// The int cast truncates toward zero, and the sign is negative for the left edge.
				int distance = (int) (amount * maxScroll) * (left ? -1 : 1);

				//检查方向
				boolean directionMatches = directionConfirmed || distance >= 0 && !scrollRight || distance <= 0 && scrollRight;
				if (directionMatches)
				{
					// The pixel distance becomes a time, that time moves the edge or the box, and
					// the list then scrolls by the time that was really applied.
					long deltaPast = scrollToTime(distance);
					long dTime = 0;

					switch (touchMode)
					{
						case LEFT:
							dTime = adjustStart(selection.getStartTime() + deltaPast);
							break;
						case RIGHT:
							dTime = adjustEnd(selection.getEndTime() + deltaPast);
							break;
						case WHOLE:
							dTime = moveSelection(deltaPast);
							break;
					}

					// A scroll was asked for but the selection could not move because it is at a
					// limit. The direction is then set again from the edge being touched, and the
					// anchor is pushed one touchSlop further.
					if (distance != 0 && dTime == 0)
					{
						directionConfirmed = false;
						anchorX = touchX;
						scrollRight = !left;
						anchorX += scrollRight ? touchSlop : -touchSlop;
					}

					if (dTime != 0)
					{
						// Adds or subtracts 0.5 before the int cast so the value rounds to the
						// nearest pixel: 12.6 gives 13.1, then 13; -12.6 gives -13.1, then -13.
						float scrollDx = timeToScroll(dTime) + (dTime > 0 ? 0.5f : -0.5f);
						recyclerView.scrollBy((int) scrollDx, 0);
					}
				}
			}

			handler.postDelayed(autoScrollRunnable, 5);
		}
	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Clears the state of the last gesture, then tests in order: a rectangle widened by
			// the handle width or padding, the box with padding (long press or whole drag), the
			// left handle around the start, then the right handle around the end.
			longPressed = false;
			vibrated = false;
			directionConfirmed = false;
			final float x = e.getX();
			final float y = e.getY();
			touchX = e.getX();
			anchorX = touchX;
			scrolled = false;
			touchMode = TouchMode.NONE;
			//手势作用点
			int hitPadding = Math.max(getLeftHandleWidth(), getHitPadding());
			// Vertically the hit area is the drawn strip, from getOffsetY() down by
			// getDrawHeight().
			hitRect.set(timeToViewX(selection.getStartTime()) - hitPadding, getOffsetY(), timeToViewX(selection.getEndTime()) + hitPadding, getOffsetY() + getDrawHeight());
			if (hitRect.contains(x, y))
			{
				long time = viewXToPosition(touchX);//获取当前触碰点的时间
				//hitrect的范围:开始手势识别范围-结束手势识别范围
				hitRect.left = timeToViewX(selection.getStartTime()) - getHitPadding();
				hitRect.right = timeToViewX(selection.getEndTime()) + getHitPadding();
				grabOffset = time - selection.getStartTime();//触碰点的时间和开始时间的差值
				if (hitRect.contains(x, y))
				{
					if (canLongPress())
					{
						handler.removeMessages(2);
						// getDownTime and sendEmptyMessageAtTime both use uptime, so the message
						// fires half a long-press timeout after the finger went down. touchMode
						// stays NONE until then, so this onDown returns false.
						handler.sendEmptyMessageAtTime(2, e.getDownTime() + HALF_LONG_PRESS_TIMEOUT);
					}
					else
					{
						touchMode = TouchMode.WHOLE;
					}
				}
				else
				{
					//按下的地方不在选择框内部,重新调整手势识别的范围为开始手势的左边和右边范围
					hitRect.left = timeToViewX(selection.getStartTime()) - getLeftHandleWidth();
					// The left handle spans getLeftHandleWidth() left of the start to
					// getRightHandleWidth() right of it.
					hitRect.right = timeToViewX(selection.getStartTime()) + getRightHandleWidth();
					if (hitRect.contains(x, y))
					{
						touchMode = TouchMode.LEFT;
					}
					else
					{
						//按下的地方不在开始手势识别范围,重新调整手势识别的范围为结束手势的左边和右边范围
						hitRect.left = timeToViewX(selection.getEndTime()) - getRightHandleWidth();
						// The right handle uses the widths the other way round:
						// getRightHandleWidth() inside the end and getLeftHandleWidth() outside
						// it.
						hitRect.right = timeToViewX(selection.getEndTime()) + getLeftHandleWidth();
						if (hitRect.contains(x, y))
						{
							touchMode = TouchMode.RIGHT;
							grabOffset = time - selection.getEndTime();
						}
					}

				}
			}


			if (touchMode != TouchMode.NONE)
			{
				if (listener != null)
				{
					listener.onDragStart(touchMode);
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			if (touchMode != TouchMode.NONE && selection != null)
			{
				// When a long press is required, moving inside the box before it fires returns
				// false, so the list does not take over the gesture.
				if (touchMode == TouchMode.WHOLE && canLongPress() && !longPressed)
				{
					return false;
				}

				touchX = (int) e2.getX();

				//手指滑动时,改变开始、结束、中间的位置
				if (scrolled)
				{
					if (!directionConfirmed)
					{
						// GestureDetector's distanceX is previous x minus current x, so a value of
						// zero or less means the finger moved right.
						if (scrollRight && distanceX <= 0 || !scrollRight && distanceX >= 0)
						{
							directionConfirmed = true;
						}

						if (!directionConfirmed && Math.abs(touchX - anchorX) > touchSlop)
						{
							anchorX = touchX;
							anchorX += scrollRight ? touchSlop : -touchSlop;
						}
					}

					long startScroll = scrollToTime(recyclerView.getMyScrollX());
					long touchTime = viewXToPosition(touchX);
					long deltaTime;
					long deltaTimeNew;

					switch (touchMode)
					{
						case LEFT:
							//接近当前滚动位置时吸附并震动
							deltaTimeNew = touchTime - grabOffset;
							deltaTime = deltaTimeNew - scrollToTime(recyclerView.getMyScrollX());
							// Snapping: if the dragged edge comes within getMinDuration()/5 of the
							// time at the current scroll position, it jumps there and vibrates
							// once per gesture. Example: a minimum of 1000 snaps within 200.
							if (Math.abs(deltaTime) <= getMinDuration() / 5)
							{
								if (!vibrated && canVibrate() && vibrator.hasVibrator())
								{
									vibrated = true;
									vibrator.vibrate(50);
								}
								deltaTimeNew = startScroll;
							}
							adjustStart(deltaTimeNew);
							break;
						case RIGHT:
							//接近当前滚动位置时吸附并震动
							deltaTimeNew = touchTime - grabOffset;
							deltaTime = deltaTimeNew - scrollToTime(recyclerView.getMyScrollX());
							if (Math.abs(deltaTime) <= getMinDuration() / 5)
							{
								if (!vibrated && canVibrate() && vibrator.hasVibrator())
								{
									vibrated = true;
									vibrator.vibrate(50);
								}
								deltaTimeNew = startScroll;
							}
							adjustEnd(deltaTimeNew);
							break;
						case WHOLE:
							deltaTimeNew = touchTime - grabOffset;
							deltaTime = deltaTimeNew - selection.getStartTime();
							//移动选取框
							moveSelection(deltaTime);
							// After clamping, grabOffset is kept between 0 and the duration.
							// Example: box 2000..5000 held at minTime 2000, finger at 1500 with
							// offset 500: the target 1000 stays clamped at 2000, and the offset
							// becomes 0, so the box moves again only once the finger passes its
							// start.
							if (deltaTimeNew < selection.getStartTime())
							{
								grabOffset = Math.max(0, touchTime - selection.getStartTime());
							}
							else if (deltaTimeNew > selection.getStartTime())
							{
								grabOffset = Math.min(selection.getEndTime() - selection.getStartTime(), touchTime - selection.getStartTime());
							}

							break;
					}
				}
				else
				{
					// The first move records its direction, and auto-scroll begins 200 ms later.
					if (distanceX < 0)
					{
						scrollRight = true;
					}
					else
					{
						scrollRight = false;
					}
					scrolled = true;
					//开始移动
					handler.postDelayed(autoScrollRunnable, 200);
				}

				recyclerView.invalidate();
				return true;
			}
			// The gesture has no drag mode, so a long press still waiting is dropped.
			handler.removeMessages(2);
			return false;
		}
	};
	/**
	 * Message 2 is the shortened long press: if still allowed, it switches to a whole-box drag,
	 * vibrates and tells the listener. resetTouchState removes it on up or cancel, and onScroll
	 * removes it while no mode is set.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 2)
			{
				if (canLongPress())
				{
					longPressed = true;
					touchMode = TouchMode.WHOLE;
					if (canVibrate() && vibrator.hasVibrator())
					{
						vibrator.vibrate(50);
					}
					if (listener != null)
					{
						listener.onDragStart(touchMode);
					}
				}
			}
		}
	};
}
