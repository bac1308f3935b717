/*
 * Wraps one scrollable content view and slides a header, holding a hint text and a refresh
 * drawable, down from above it as the user pulls at the top of the content. onInterceptTouchEvent
 * claims a downward drag once the child cannot scroll up; onTouchEvent then moves the header by
 * changing its top margin and passes each finger delta to the drawable and the listener. On
 * release a header pulled past fully visible starts refreshing, otherwise it collapses; both
 * animations run through a Scroller whose positions computeScroll writes back into the top margin.
 * While refreshing, touches are ignored until the owner calls resetRefreshing, which hides the
 * header and stops the drawable.
 */
package com.velrivex.ctrls.pulluptorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.FileUtils2;

import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;

public class SwipeRefreshLayout extends FrameLayout
{
	private Scroller scroller;

	private FrameLayout headerContainer;

	private RefreshDrawable progressDrawable;

	private TextView tipText;

	private ImageView progressImage;

	//item rootview
	private View target;

	//上次手指滑动Y坐标
	private int lastY;
	//点击时的Y坐标,用于计算移动距离
	private int downY;

	private RefreshListener refreshListener;

	private boolean refreshEnabled = true;

	private boolean locked = false;

	private int headerHeight = CommonUtils.scaleByDensity(121);
	private boolean refreshing = false;
	private int progressSize = CommonUtils.scaleByDensity(50);

	public SwipeRefreshLayout(@NonNull Context context)
	{
		this(context, null);
	}

	public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 移动刷新头部
	 */
	private void moveHeader(int dy)
	{
		if(tipText.getVisibility()==View.INVISIBLE)
		{
			tipText.setVisibility(VISIBLE);
		}
		LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();

		//移动步伐
		float val = dy * 0.5f;
		int topMargin = lp.topMargin;
		int realVal;
		if(dy>0)
		{
			realVal = (int) (topMargin + val);
		}
		else
		{
			realVal = (int) (topMargin + dy * 0.9f);
			//不让往上拉超过 头部容器高度
			if(realVal<headerHeight)
			{
				if(realVal<-headerHeight)
				{
					realVal = -headerHeight;
				}
			}
		}
		lp.topMargin = realVal;
		headerContainer.setLayoutParams(lp);
		invalidate();
		//更新头部刷新旋转花的进度
		progressDrawable.movePull(dy);
		if(refreshListener!=null)
		{
			refreshListener.onPull(dy);
		}
	}

	private void init(Context context)
	{
		scroller = new Scroller(context);
		//头部刷新的容器
		headerContainer = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		//初始时头部隐藏在上方
		lp.topMargin = -headerHeight;
		addView(headerContainer, lp);

		//刷新时上方的文字
		tipText = new TextView(context);
		LayoutParams tipParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		tipParam.bottomMargin = CommonUtils.scaleByDensity(2);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		tipText.setTextColor(Color.WHITE);
		tipText.setText("下拉刷新内容");
		//动态添加一个textview 到headerContainer中
		headerContainer.addView(tipText, tipParam);

		//放进度的image
		progressImage = new ImageView(context);
		LayoutParams params = new LayoutParams(CommonUtils.scaleByDensity(120), progressSize);
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		headerContainer.addView(progressImage, params);

		//刷新用的进度圈
		progressDrawable = new ArcRefreshDrawable(context, CommonUtils.scaleByDensity(44));
		createProgressDrawable();
	}

	/**
	 * 判断子View能否继续向上滑动
	 */
	private boolean canChildScrollUp()
	{
		if(target instanceof AbsListView)
		{
			final AbsListView absListView = (AbsListView) target;
			// A list counts as scrolled when its first visible item is not the first one or the
			// first child sits above the top padding; an empty list counts as being at the top.
			return absListView.getChildCount()>0
					&&(absListView.getFirstVisiblePosition()>0
					|| absListView.getChildAt(0).getTop()<absListView.getPaddingTop());
		}
		else
		{
			return target.getScrollY()>0 || target.canScrollVertically(-1);
		}
	}

	private void findTarget()
	{
		if(target==null)
		{
			if(getChildCount()>0)
			{
				// The loop keeps the last child that is not the header, and the search only runs
				// while target is still null.
				for(int i = 0; i<getChildCount(); i++)
				{
					View child = getChildAt(i);
					if(!child.equals(headerContainer))
					{
						target = child;
					}
				}
			}
		}
	}

	//释放滑动，判断是否刷新。
	private void finishPull()
	{//超过一定值则开始刷新，否则关闭刷新布局
		LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
		int topMargin = lp.topMargin;
		// The margin starts at -headerHeight, so it turns positive only after the header is
		// dragged past its full height; since downward moves count half, that takes more than
		// twice headerHeight of finger travel.
		if(topMargin>0)
		{
			startRefreshing();
		}
		else
		{
			collapseHeader();
		}
	}

	private void startRefreshing()
	{
		LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
		int topMargin = lp.topMargin;
		//开启动画，移动到起点0
		scroller.startScroll(0, topMargin, 0, 0-topMargin);
		tipText.setVisibility(INVISIBLE);
		invalidate();
		progressDrawable.start();
		// refreshing becomes true only when a listener is set; without one, touch handling stays
		// active.
		if(refreshListener!=null)
		{
			refreshListener.onRefresh(this);
			refreshing = true;
		}
	}

	private void collapseHeader()
	{
		LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
		int start = lp.topMargin;
		int end = -headerHeight;
		//开启动画，移动到结束位置完全隐藏
		scroller.startScroll(0, start, 0, end - start);
		invalidate();
		if(refreshListener!=null)
		{
			// Also reached from ACTION_CANCEL, so the listener hears about abandoned gestures as
			// well as short pulls.
			refreshListener.onPullCancel();
		}
	}

	public void resetRefreshing()
	{
		LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
		// Snapping to 0 first makes the close animation start from the fully shown position
		// wherever the header was.
		lp.topMargin = 0;
		headerContainer.setLayoutParams(lp);
		scroller.startScroll(0, 0, 0, -headerHeight);
		invalidate();
		refreshing = false;
		progressDrawable.stop();
	}

	public void createProgressDrawable()
	{
		// Replacing the drawable also clears the refreshing flag. getWidth may still be 0 when
		// called from init; BarProgressDrawable reads the canvas width on its first draw instead.
		// The environment value picks bar, ring or arc, and a colour is applied only when the
		// primary colour is non-zero.
		setRefreshing(false);
		if(CircleSdk.environment==3)
		{
			FileUtils2.prepareView(headerContainer);
			progressDrawable = new BarProgressDrawable(getContext(), progressSize, getWidth());
			if(CommonUtils.getPrimaryColor()!=0)
			{
				((BarProgressDrawable) progressDrawable).setGradientColors(CommonUtils.getSecondaryColor(), CommonUtils.getAccentColor());
			}
		}
		else if(CircleSdk.environment==2)
		{
			progressDrawable = new RingProgressDrawable(getContext(), progressSize);
			if(CommonUtils.getPrimaryColor()!=0)
			{
				progressDrawable.setColor(CommonUtils.getPrimaryColor());
			}
		}
		else
		{
			progressDrawable = new ArcRefreshDrawable(getContext(), progressSize);
			if(CommonUtils.getPrimaryColor()!=0)
			{
				progressDrawable.setColor(CommonUtils.getPrimaryColor());
			}
		}
		progressImage.setImageDrawable(progressDrawable);
	}

	@Override
	public void computeScroll()
	{
		if(scroller.computeScrollOffset())
		{
			// The scroller's y holds the animated margin; max keeps it at or above -headerHeight,
			// and invalidate keeps computeScroll running on later frames until the scroll
			// finishes.
			int offset = scroller.getCurrY();
			LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
			lp.topMargin = Math.max(offset, -headerHeight);
			headerContainer.setLayoutParams(lp);
			headerContainer.invalidate();
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	public boolean getIsRefreshing()
	{
		return refreshing;
	}

	/**
	 * 事件拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Interception is considered only when the child is at its top, refreshing is enabled and
		// no refresh is running.
		if(!canChildScrollUp() && refreshEnabled && !refreshing)
		{
			int eventAction = event.getAction();
			int currentY = (int) event.getRawY();
			int currentX = (int) event.getRawX();
			switch(eventAction)
			{
				case MotionEvent.ACTION_DOWN:
					downY = currentY;
					break;
				case MotionEvent.ACTION_MOVE:
					// dy is measured from the down position in raw screen coordinates, and more
					// than 6 pixels downward takes over the gesture; lastY is kept current so the
					// first move handled in onTouchEvent starts from the last intercepted point.
					int dy = currentY - downY;
					lastY = currentY;
					if(dy>6 && !canChildScrollUp() && refreshEnabled)
					{
						return true;
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	//布局发生变化时调用
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		findTarget();
		//放刷新头部的容器
		headerContainer.bringToFront();//把当前的View放到所有View的最前面，这样就不会被其他布局遮住了
		try
		{
			// Exceptions from laying out the children are caught and printed rather than rethrown.
			super.onLayout(changed, left, top, right, bottom);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	//测量组件的尺寸大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		findTarget();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int currentY = (int) event.getRawY();
		int currentX = (int) event.getRawX();
		// Returning false while refreshing or disabled leaves the gesture to other views.
		if(!refreshEnabled || refreshing)
		{
			return false;
		}
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Moves are measured from the touch point, and the header is made visible before
				// any move shifts it.
				lastY = currentY;
				headerContainer.setVisibility(VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				int dy = currentY - lastY;
				if((dy<6&&dy>-1)||!locked)
				{
					moveHeader(dy);
				}
				lastY = currentY;
				break;
			case MotionEvent.ACTION_UP:
				// Release decides between refreshing and collapsing from the current margin.
				finishPull();
				break;
			case MotionEvent.ACTION_CANCEL:
				collapseHeader();
				break;
			default:
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setLoadColor(int t_color)
	{
		// For the bar drawable both gradient ends are first set to the given colour, then replaced
		// by the secondary and accent colours when both are non-zero.
		if(progressDrawable instanceof BarProgressDrawable)
		{
			((BarProgressDrawable) progressDrawable).setGradientColors(t_color, t_color);
			if(CommonUtils.getSecondaryColor()!=0 && (CommonUtils.getAccentColor()!=0))
			{
				((BarProgressDrawable) progressDrawable).setGradientColors(CommonUtils.getSecondaryColor(), CommonUtils.getAccentColor());
			}
		}
		else
		{
			progressDrawable.setColor(t_color);
		}
	}

	public void setLoadingTextColor(int t_textColor)
	{
		tipText.setTextColor(t_textColor);
	}


	/**
	 * 是否开启刷新功能
	 */
	public void setRefreshEnabled(boolean state)
	{
		refreshEnabled = state;
	}

	/**
	 * 刷新监听
	 */
	public void setRefreshListener(RefreshListener i)
	{
		refreshListener = i;
	}

	public void setRefreshing(boolean b)
	{
		refreshing = b;
	}

	/**
	 * onRefresh fires when a refresh starts, onPull with each raw finger delta, and onPullCancel
	 * when the header collapses without refreshing.
	 */
	public interface RefreshListener
	{
		void onRefresh(View view);

		void onPull(int dy);

		void onPullCancel();
	}
}
