/*
 * Builds a horizontal filter picker: a RecyclerView whose config, adapter and item listener come
 * from the subclass factory methods, plus a hidden loading spinner and a RateView for filter
 * strength. setData posts a new list to the UI thread, marks the header item, rebuilds
 * randomUriMap and refreshes the adapter, and setFilter then opens one item. RateView action
 * changes set uiLocked, which makes the list intercept touches. Its value changes store a 0-100
 * strength per resource id in progressMap and forward it to filterCallback.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.ListItemDecoration;

import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterConfig;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.utils.DensityUtils;

import java.util.ArrayList;

/**
 * des: 滤镜的抽象基类，支持RCY的Adapter的定义。
 */
public abstract class AbsFilterTabView extends BaseTabView
{
	protected RecyclerView recyclerView;
	private FilterAdapter adapter;

	/**
	 * 当前选中滤镜的position
	 */
	public int filterPosition;
	/**
	 * 当前选中的滤镜
	 */
	public IFilterRes filterRes;
	/**
	 * Its padding and item spacing are applied to the RecyclerView in initViews, and the same
	 * object is handed to createAdapter.
	 */
	public FilterConfig layoutConfig;
	/**
	 * While true, the RecyclerView intercepts every touch, so its item views receive none.
	 */
	public boolean uiLocked = false;
	/**
	 * Strength per filter resource id, 0 to 100, written on every RateView value change while a
	 * filter is selected.
	 */
	public SparseIntArray progressMap = new SparseIntArray();
	/**
	 * Maps a running index over all extra uris of the listed items to the uri value; rebuilt by
	 * setRandomUriMap.
	 */
	public SparseIntArray randomUriMap = new SparseIntArray();

	public AbsFilterTabView(@NonNull Context context)
	{
		super(context);
		initRateListener();
		initSizes();
		// initViews calls the abstract factories from this constructor, so subclass
		// implementations run before the subclass's own field initializers and must not rely on
		// them.
		initViews();
	}

	public void release()
	{
		// Empties the adapter and drops the item list; the maps and views are left as they are.
		if (adapter != null)
		{
			adapter.clearAll();
		}
		if (items != null)
		{
			items=null;
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initSizes()
	{
		DensityUtils.getScaledSize(180);
		DensityUtils.getScaledSize(143);
	}


	private void initRateListener()
	{
		rateView = new RateView(getContext(), null);
		rateView.setOnChangeListener(new RateView.OnChangeListener()
		{
			@Override
			public void onActionChanged(int i)
			{
				// Action code 0 locks the list, and any other code unlocks it.
				if (i == 0)
				{
					setUILock(true);
				}
				else
				{
					setUILock(false);
				}
			}

			@Override
			public void onValueChanged(int i, int j)
			{
				// Values are dropped until a filter is selected, because the strength is keyed by
				// that filter's resource id.
				if (filterRes != null)
				{
					//将刻度位置换算为0-100的百分比
					int scale = (int) (((float) j / (float) (rateView.count - 1)) * 100 + 0.5F);
					int resId = filterRes.getResId();
					progressMap.put(resId, scale);
					if (filterCallback != null)
					{
						filterCallback.onFilterRateChanged(resId, scale);
					}
				}
			}
		});
	}

	private void initViews()
	{
		layoutConfig = createConfig(this.getContext());
		layoutConfig.release();
		recyclerView = new RecyclerView(this.getContext())
		{
			public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				if (uiLocked)
				{
					return true;
				}
				else
				{
					return super.onInterceptTouchEvent(ev);
				}
			}
		};
		recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		recyclerView.setHorizontalScrollBarEnabled(false);
		LinearLayoutManager manager = new LinearLayoutManager(this.getContext(),
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new ListItemDecoration(layoutConfig.itemSpacing, 1));
		recyclerView.setPadding(layoutConfig.paddingLeft, layoutConfig.paddingTop, layoutConfig.paddingRight,
				layoutConfig.paddingBottom);
		// Lets items scroll into the padded area instead of being clipped at its edge.
		recyclerView.setClipToPadding(false);

		RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
		// With change animations off, notifyItemChanged redraws an item in place instead of
		// cross-fading it.
		if (animator instanceof SimpleItemAnimator)
		{
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;

		addView(recyclerView, lp);

		// The listener is built before the adapter so it can be attached right after creation;
		// createItemListener may return null.
		adapterListener = createItemListener();
		adapter = createAdapter(getContext(), layoutConfig);
		adapter.setOnItemListener(adapterListener);
		adapter.setItemGravity(Gravity.BOTTOM);
		adapter.dispatchScroll(0.95F);
		adapter.attachRecyclerView(recyclerView);
		recyclerView.setAdapter(adapter);

		// The spinner is added after the list, so it draws on top of it; it stays GONE until
		// setLoadingVisible(true).
		loadingView = new LoadingCircleView(getContext(), null);
		CircularProgressDrawable progressDrawable = new CircularProgressDrawable(getContext());
		progressDrawable.setArrowEnabled(false);
		progressDrawable.setCenterRadius(DensityUtils.getRealPixel(40));
		progressDrawable.setStrokeWidth(DensityUtils.getRealPixel(4));
		progressDrawable.setStrokeCap(Paint.Cap.ROUND);
		progressDrawable.setColorSchemeColors(Color.WHITE);
		loadingView.setImageDrawable(progressDrawable);
		loadingView.setVisibility(GONE);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.getRealPixel(256));
		lp2.gravity = Gravity.CENTER;
		addView(loadingView, lp2);
	}

	public ArrayList<FilterAdapter.ItemInfo> items;
	private RateView rateView;
	private FilterAdapter.OnItemListener adapterListener;

	@Override
	public AbsAdapter getRCYAdapter()
	{
		return adapter;
	}

	@NonNull
	public abstract FilterAdapter createAdapter(Context context, FilterConfig config);

	@Nullable
	public abstract FilterAdapter.OnItemListener createItemListener();

	@NonNull
	public abstract FilterConfig createConfig(Context context);

	/**
	 * 设定所有滤镜数据
	 */
	public void setData(final ArrayList<FilterAdapter.ItemInfo> list, final boolean isSelectBlur, final boolean isSelectDark)
	{
		// Posting defers the update to the UI thread's queue, so it can be called from any thread
		// and the list changes only when the runnable runs.
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				items = list;
				if (items != null && !items.isEmpty())
				{
					FilterAdapter.ItemInfo headerInfo = items.get(0);
					// Only a HeadItemInfo in first position receives the blur and dark flags;
					// otherwise they are ignored.
					if (headerInfo instanceof FilterAdapter.HeadItemInfo)
					{
						((FilterAdapter.HeadItemInfo) headerInfo).isSelectBlur = isSelectBlur;
						((FilterAdapter.HeadItemInfo) headerInfo).isSelectDark = isSelectDark;
					}
				}
				// Runs for a null or empty list too, so the map is cleared.
				setRandomUriMap(list);
				if (adapter != null)
				{
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void setFilter(int pos)
	{
		filterPosition = pos;
		if (adapter != null)
		{
			adapter.openItemAt(pos, 0, true, true, false);
		}
	}

	public void setRandomUriMap(ArrayList<FilterAdapter.ItemInfo> items)
	{
		randomUriMap.clear();
		// Lists of fewer than two entries leave the map empty.
		if (items == null || items.size() == 0 || items.size() == 1)
		{
			return;
		}
		// position keeps counting across items, so the indexes run on without gaps from one item
		// to the next.
		int position = 0;
		for (FilterAdapter.ItemInfo item : items)
		{
			// Null entries and original, recommend, head and download items add nothing to the
			// map.
			if (item == null || item instanceof FilterAdapter.OriginalItemInfo || item instanceof FilterAdapter.RecommendItemInfo ||
					item instanceof FilterAdapter.HeadItemInfo || item instanceof FilterAdapter.DownloadItemInfo)
			{
				continue;
			}
			// The first uri of each item is skipped: items with uris {a, b, c} then {d, e} give
			// 0→b, 1→c, 2→e.
			if (item.m_uris.length > 1)
			{
				for (int i = 0; i < item.m_uris.length - 1; i++)
				{
					randomUriMap.put(position, item.m_uris[i + 1]);
					position++;
				}
			}
		}
	}

	public void setUILock(boolean locked)
	{
		uiLocked = locked;
	}
}
