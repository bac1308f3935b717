/*
 * Supplies a plain ListView as the refreshable view and lets a pull begin only when the list shows
 * its first row at its very top.
 */
package cn.garmevio.pullToRefresh;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that can be pulled down to refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context)
	{
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull()
	{
		// An empty list has nothing scrolled away, so a pull may always begin.
		if(m_refreshView.getChildCount() == 0)
		{
			return true;
		}
		View first = m_refreshView.getChildAt(0);
		return m_refreshView.getFirstVisiblePosition() == 0 && first.getTop() >= m_refreshView.getPaddingTop();
	}
}
