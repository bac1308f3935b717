/*
 * WrapAdapter wraps the adapter given to setAdapter and places the header view at position 0 and
 * the footer view last, each only while set and enabled, shifting inner positions and change
 * events by the header count. onTouchEvent passes half of each finger move to the header while the
 * list is at its top, and the end of the gesture decides on a refresh. onScrollStateChanged asks
 * for more when scrolling stops with the last row shown. The caller ends each request with
 * refreshComplete, loadMoreComplete or setNoMore, which reset the loadingMore and noMore flags.
 */
package com.elnenor.videologlibs.vlog.view.xrecyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with a pull-to-refresh header above the items and a load-more footer below them. Pulling
 * the header past its critical height and letting go asks the listener to refresh; reaching the
 * end of the list asks it for more, until setNoMore.
 */
public class CyRecyclerView extends RecyclerView
{
	public interface LoadingListener
	{
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * An inner adapter must not use these two view types, or its rows would be built as the header
	 * or footer.
	 */
	private static final int TYPE_HEADER = 0x7f0fff01;
	private static final int TYPE_FOOTER = 0x7f0fff02;
	/** the pull moves the header by half the finger's way */
	private static final float DRAG_RATE = 0.5f;

	private IRefreshHeader header;
	private ILoadingMoreFooter footer;
	private boolean refreshEnabled;
	private boolean loadMoreEnabled;
	/**
	 * Blocks further onLoadMore calls while a page loads; cleared by loadMoreComplete and
	 * setNoMore.
	 */
	private boolean loadingMore;
	private boolean noMore;
	private LoadingListener loadingListener;
	private WrapAdapter wrapAdapter;
	/**
	 * -1 means no finger is tracked; the next move then takes its own y, giving a delta of 0.
	 */
	private float lastY = -1;

	public CyRecyclerView(@NonNull Context context)
	{
		super(context);
	}

	public void setHeaderView(IRefreshHeader header, boolean enabled)
	{
		this.header = header;
		this.refreshEnabled = enabled;
		if(wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
	}

	public void setFooterView(ILoadingMoreFooter footer, boolean enabled)
	{
		this.footer = footer;
		this.loadMoreEnabled = enabled;
		if(wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
	}

	/**
	 * A refresh header goes above the items, a load-more footer below them.
	 */
	public void addExtraView(View view, boolean enabled)
	{
		// A view implementing both interfaces becomes only the header.
		if(view instanceof IRefreshHeader)
		{
			setHeaderView((IRefreshHeader)view, enabled);
		}
		else if(view instanceof ILoadingMoreFooter)
		{
			setFooterView((ILoadingMoreFooter)view, enabled);
		}
	}

	public void setLoadingListener(LoadingListener listener)
	{
		loadingListener = listener;
	}

	public void refreshComplete()
	{
		if(header != null) header.onRefreshComplete();
		noMore = false;
	}

	public void loadMoreComplete()
	{
		loadingMore = false;
		if(footer != null) footer.onComplete();
	}

	/** no more pages: the end of the list asks for nothing until the next refresh */
	public void setNoMore()
	{
		loadingMore = false;
		noMore = true;
		if(footer != null) footer.onComplete();
	}

	@Override
	public void setAdapter(Adapter adapter)
	{
		wrapAdapter = adapter != null ? new WrapAdapter(adapter) : null;
		super.setAdapter(wrapAdapter);
	}

	@Override
	public void onScrollStateChanged(int state)
	{
		super.onScrollStateChanged(state);
		if(state == SCROLL_STATE_IDLE && loadingListener != null && loadMoreEnabled && footer != null && !loadingMore && !noMore)
		{
			LayoutManager manager = getLayoutManager();
			if(manager instanceof LinearLayoutManager && wrapAdapter != null)
			{
				int last = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
				// Fires once the last wrapped position is visible: with a shown header, 10 items
				// and a footer, 12 positions, it needs position 11. With no items the visible
				// footer is enough.
				if(last >= wrapAdapter.getItemCount() - 1 && manager.getChildCount() > 0)
				{
					loadingMore = true;
					footer.onLoading();
					loadingListener.onLoadMore();
				}
			}
		}
	}

	/** the list shows its first row: the header can be pulled */
	private boolean isOnTop()
	{
		// canScrollVertically(-1) is false when the list cannot scroll further up.
		return header != null && !canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if(refreshEnabled && header != null)
		{
			switch(e.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					lastY = e.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if(lastY == -1) lastY = e.getRawY();
					// Positive when the finger moves down: 40 px down moves the header by 20.
					float delta = e.getRawY() - lastY;
					lastY = e.getRawY();
					if(isOnTop())
					{
						header.onMove(delta * DRAG_RATE);
					}
					break;
				// Up, cancel and any other action, including a second finger's events, end the
				// pull.
				default:
					lastY = -1;
					// onRelease's result decides whether the pull counts as a refresh; noMore is
					// cleared so load-more works again.
					if(isOnTop() && header.onRelease() && loadingListener != null)
					{
						noMore = false;
						loadingListener.onRefresh();
					}
					break;
			}
		}
		// The event still goes to RecyclerView, so the list scrolls as usual during a pull.
		return super.onTouchEvent(e);
	}

	private static class ExtraHolder extends ViewHolder
	{
		ExtraHolder(View itemView)
		{
			super(itemView);
		}
	}

	/** the adapter with the header first and the footer last */
	private class WrapAdapter extends Adapter<ViewHolder>
	{
		private final Adapter inner;

		WrapAdapter(Adapter inner)
		{
			this.inner = inner;
			inner.registerAdapterDataObserver(new AdapterDataObserver()
			{
				@Override
				public void onChanged()
				{
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count)
				{
					notifyItemRangeChanged(start + headerCount(), count);
				}

				@Override
				public void onItemRangeChanged(int start, int count, Object payload)
				{
					notifyItemRangeChanged(start + headerCount(), count, payload);
				}

				@Override
				public void onItemRangeInserted(int start, int count)
				{
					// Inner positions are shifted by the header: an insert at 3 with a header
					// shown is reported at 4.
					notifyItemRangeInserted(start + headerCount(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count)
				{
					notifyItemRangeRemoved(start + headerCount(), count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count)
				{
					notifyDataSetChanged();
				}
			});
		}

		int headerCount()
		{
			// The header takes a position only while refresh is enabled and a header is set.
			return refreshEnabled && header != null ? 1 : 0;
		}

		int footerCount()
		{
			return loadMoreEnabled && footer != null ? 1 : 0;
		}

		@Override
		public int getItemCount()
		{
			return headerCount() + inner.getItemCount() + footerCount();
		}

		@Override
		public int getItemViewType(int position)
		{
			if(position < headerCount()) return TYPE_HEADER;
			int p = position - headerCount();
			if(p >= inner.getItemCount()) return TYPE_FOOTER;
			return inner.getItemViewType(p);
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			// The same header or footer view is reused for each holder, so it is removed from any
			// earlier parent first.
			if(viewType == TYPE_HEADER) return new ExtraHolder(detach(header.getView()));
			if(viewType == TYPE_FOOTER) return new ExtraHolder(detach(footer.getView()));
			return inner.onCreateViewHolder(parent, viewType);
		}

		private View detach(View view)
		{
			if(view.getParent() instanceof ViewGroup)
			{
				((ViewGroup)view.getParent()).removeView(view);
			}
			return view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position)
		{
			int type = getItemViewType(position);
			// Header and footer rows are not bound; inner rows get their position without the
			// header.
			if(type == TYPE_HEADER || type == TYPE_FOOTER) return;
			inner.onBindViewHolder(holder, position - headerCount());
		}
	}
}
