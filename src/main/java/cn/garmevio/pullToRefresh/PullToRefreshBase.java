package cn.garmevio.pullToRefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that can be pulled down to refresh: the HeaderView above the refreshable view follows
 * the finger once the refreshable view is at its top; released past the header's height, the
 * header shows "refreshing" and the listener is told, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	public interface OnRefreshListener<V extends View>
	{
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The pull moves the header by half the finger's way. */
	private static final float OFFSET_RADIO = 2.0f;

	protected HeaderView m_header;
	protected T m_refreshView;
	private OnRefreshListener<T> m_listener;
	private int m_headerHeight;
	private float m_lastY = -1;
	private boolean m_pulling;
	private final int m_touchSlop;

	public PullToRefreshBase(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_header = new HeaderView(context);
		addView(m_header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		m_refreshView = createRefreshableView(context);
		addView(m_refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** The refreshable view shows its top, so a pull down may begin. */
	protected abstract boolean isReadyForPull();

	public T getRefreshView()
	{
		return m_refreshView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener)
	{
		m_listener = listener;
	}

	public boolean isRefreshing()
	{
		return m_header.getState() == State.REFRESHING;
	}

	/** Ends a refresh: the header says so and hides again. */
	public void onRefreshComplete()
	{
		m_header.setState(State.RESET);
		setHeaderOffset(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		int height = m_header.getHeight();
		if(height != m_headerHeight)
		{
			m_headerHeight = height;
			// the header sits above the top until it is pulled in
			if(!m_pulling && !isRefreshing())
			{
				setPadding(getPaddingLeft(), -m_headerHeight, getPaddingRight(), getPaddingBottom());
			}
		}
	}

	private void setHeaderOffset(int offset)
	{
		setPadding(getPaddingLeft(), offset - m_headerHeight, getPaddingRight(), getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				m_lastY = ev.getY();
				m_pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - m_lastY;
				if(dy > m_touchSlop && !isRefreshing() && isReadyForPull())
				{
					m_pulling = true;
					m_lastY = ev.getY();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!m_pulling)
		{
			return super.onTouchEvent(ev);
		}
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_MOVE:
			{
				int offset = (int)Math.max(0, (ev.getY() - m_lastY) / OFFSET_RADIO);
				setHeaderOffset(offset);
				m_header.setState(offset >= m_headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_pulling = false;
				if(m_header.getState() == State.RELEASE_TO_REFRESH)
				{
					m_header.setState(State.REFRESHING);
					setHeaderOffset(m_headerHeight);
					if(m_listener != null)
					{
						m_listener.onRefresh(this);
					}
				}
				else
				{
					m_header.setState(State.NONE);
					setHeaderOffset(0);
				}
				return true;
		}
		return true;
	}

	public void releaseMem()
	{
		m_listener = null;
	}
}
