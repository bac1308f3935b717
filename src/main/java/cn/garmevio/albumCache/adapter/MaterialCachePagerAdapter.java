/*
 * Backs a ViewPager where each page is a vertical RecyclerView of cache items, with one list per
 * key in itemsByPage. The checked items of each page are kept in selectedByPage, keyed by row
 * position. Row adapters report toggles through onCheckChanged, which records them under
 * currentPage, so setCurrentPage must match the page the user sees. saveSelected removes the
 * checked items from that page's list and hands their resources to the store chosen by ResType.
 * Destroyed pages are pooled in canReusePages and reused by instantiateItem, which gives item data
 * only to the page equal to currentPage.
 */
package cn.garmevio.albumCache.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.garmevio.resource.AbstractResCache;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.LightEffectDao;
import cn.garmevio.resource.LightEffectRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.TextRes;
import cn.garmevio.resource.TextResDao;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.resource.VideoHeadManager;
import cn.garmevio.resource.VideoHeadTailRes;
import cn.garmevio.resource.VideoTailManager;
import cn.garmevio.resource.VideoTextDao;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.capition.view.VListSpaceDecoration;

import java.util.ArrayList;

public class MaterialCachePagerAdapter extends PagerAdapter implements MaterialCacheListAdapter.OnItemCheckListener
{
	private Context context;
	/**
	 * Key into both sparse arrays; every selection method acts only on this page.
	 */
	private int currentPage;
	private SparseArray<ArrayList<CacheItem>> itemsByPage;
	/**
	 * Per page, maps row position to the checked item; a page's entry is created on its first
	 * toggle.
	 */
	private SparseArray<SparseArray<CacheItem>> selectedByPage;
	private SelectionListener selectionListener;
	private ArrayList<RecyclerView> canReusePages;//已经不再使用的page

	public MaterialCachePagerAdapter(Context context)
	{
		this.context = context;

		canReusePages = new ArrayList<>();
		selectedByPage = new SparseArray<>();
	}

	/**
	 * Returns null before setItemsByPage is called or when the current page has no list.
	 */
	public ArrayList<CacheItem> getCurrentItems()
	{
		if (itemsByPage != null)
		{
			return itemsByPage.get(currentPage);
		}
		return null;
	}

	public void setCurrentPage(int page)
	{
		currentPage = page;
	}

	public void setItemsByPage(SparseArray<ArrayList<CacheItem>> itemsByPage)
	{
		this.itemsByPage = itemsByPage;
	}

	public void setSelectionListener(SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	/**
	 * Requires a toggle or toggleAll on the current page first, since selectedByPage has no entry
	 * until then. Resources are collected before the items are removed, and the selection is
	 * cleared before the resources are saved.
	 */
	public void saveSelected(ResType resType)
	{
		SparseArray<CacheItem> selected = selectedByPage.get(currentPage);

		//保存好资源
		ArrayList<BaseRes> resList = new ArrayList<>();
		ArrayList<CacheItem> allItems = itemsByPage.get(currentPage);
		final int count = selected.size();
		for (int i = 0; i < count; i++)
		{
			CacheItem item = selected.valueAt(i);
			BaseRes res = item.res;
			resList.add(res);
		}
		//删除选中的item
		for (int i = 0; i < count; i++)
		{
			// Removes by equals, which CacheItem leaves as identity, so each checked item is
			// removed once from the shared list.
			allItems.remove(selected.valueAt(i));
		}
		selected.clear();

		saveResources(resType, resList);
	}

	/**
	 * Copies the list into a list of the concrete type for each ResType and passes it to that
	 * type's store; a cast throws ClassCastException if an item has another type, and ResType
	 * values not listed save nothing.
	 */
	private void saveResources(ResType resType, ArrayList<? extends BaseRes> resList)
	{
		AbstractResCache dao;
		switch (resType)
		{
			case TEXT:
				ArrayList<TextRes> textResList = new ArrayList<>();
				for (BaseRes baseRes : resList)
				{
					TextRes textRes = (TextRes) baseRes;
					textResList.add(textRes);
				}
				dao = TextResDao.getInstance();
				dao.saveResList(context, textResList);
				break;
			case FILTER:
				ArrayList<FilterRes> filterResList = new ArrayList<>();
				ArrayList<ThemeRes> themeResList = new ArrayList<>();
				// One ThemeRes in the batch sends only the themes to the theme store; for example,
				// one filter and one theme saves just the theme.
				boolean isFilter = true;
				for (BaseRes baseRes : resList)
				{
					if (baseRes instanceof FilterRes)
					{
						filterResList.add((FilterRes) baseRes);
					} else if (baseRes instanceof ThemeRes)
					{
						themeResList.add((ThemeRes) baseRes);
						isFilter = false;
					}
				}
				if (isFilter)
				{
					dao = FilterResManager.getInstance();
					dao.saveResList(context, filterResList);
				} else
				{
					ThemeResManager.getInstance().saveThemeResList(context, themeResList);
				}
				break;
			case LIGHT_EFFECT:
				ArrayList<LightEffectRes> effectResList = new ArrayList<>();
				for (BaseRes baseRes : resList)
				{
					LightEffectRes effectRes = (LightEffectRes) baseRes;
					effectResList.add(effectRes);
				}
				dao = LightEffectDao.getInstance();
				dao.saveResList(context, effectResList);
				break;
			case AUDIO_TEXT:
				ArrayList<VideoTextRes> audioTextResList = new ArrayList<>();
				for (BaseRes baseRes : resList)
				{
					VideoTextRes videoTextRes = (VideoTextRes) baseRes;
					audioTextResList.add(videoTextRes);
				}
				dao = VideoTextDao.getInstance();
				dao.saveResList(context, audioTextResList);
				break;
			case VIDEO_HEAD:
				ArrayList<VideoHeadTailRes> headResList = new ArrayList<>();
				for (BaseRes baseRes : resList)
				{
					VideoHeadTailRes videoTextRes = (VideoHeadTailRes) baseRes;
					headResList.add(videoTextRes);
				}
				dao = VideoHeadManager.getInstance();
				dao.saveResList(context, headResList);
				break;
			case VIDEO_TAIL:
				ArrayList<VideoHeadTailRes> tailResList = new ArrayList<>();
				for (BaseRes baseRes : resList)
				{
					VideoHeadTailRes videoTextRes = (VideoHeadTailRes) baseRes;
					tailResList.add(videoTextRes);
				}
				dao = VideoTailManager.getInstance();
				dao.saveResList(context, tailResList);
				break;
		}
	}

	@Override
	public void onCheckChanged(boolean isChecked, int pos)
	{
		// pos is used both as the selection key and as the index into the current page's list, so
		// toggling the same row again replaces or removes the same entry.
		ArrayList<CacheItem> items = itemsByPage.get(currentPage);
		SparseArray<CacheItem> selected = selectedByPage.get(currentPage);
		if (selected == null)
		{
			selected = new SparseArray<>();
			selectedByPage.put(currentPage, selected);
		}
		if (isChecked)
		{
			selected.put(pos, items.get(pos));
		} else
		{
			selected.remove(pos);
		}
		if (selectionListener != null)
		{

			// Single toggles use the no-argument callback; toggleAll uses the int variant.
			selectionListener.onSelectionChanged();
		}
	}

	/**
	 * A ThemeRes adds every id in m_interPlusIDArr, or none if that array is null, and any other
	 * resource adds its m_id. For example, a theme in row 0 with ids {3,4} and a filter in row 1
	 * with id 7 give {3,4,7}, in ascending key order.
	 */
	public int[] getSelectedIds()
	{
		SparseArray<CacheItem> selected = selectedByPage.get(currentPage);
		final int SIZE = selected.size();
		ArrayList<Integer> idList = new ArrayList<>();
		for (int i = 0; i < SIZE; i++)
		{
			if (selected.valueAt(i).res instanceof ThemeRes)
			{
				int[] interPlusIDs = ((ThemeRes) selected.valueAt(i).res).m_interPlusIDArr;
				if (interPlusIDs != null)
				{
					for (int j = 0; j < interPlusIDs.length; j++)
					{
						idList.add(interPlusIDs[j]);
					}
				}
			} else
			{
				idList.add(selected.valueAt(i).res.m_id);
			}
		}

		int[] result = new int[idList.size()];
		for (int i = 0, size = idList.size(); i < size; i++)
		{
			result[i] = idList.get(i);
		}

		return result;
	}

	public boolean isAllSelected()
	{
		SparseArray<CacheItem> selected = selectedByPage.get(currentPage);
		ArrayList<CacheItem> items = itemsByPage.get(currentPage);
		// Compares counts only, so an empty list with an empty selection counts as all selected.
		return selected != null && selected.size() == items.size();
	}

	public boolean hasSelection()
	{
		SparseArray<CacheItem> selected = selectedByPage.get(currentPage);
		return selected != null && selected.size() != 0;
	}

	public boolean isEmpty()
	{
		ArrayList<CacheItem> items = itemsByPage.get(currentPage);
		// Unlike the other queries, this tolerates a page that has no list.
		return items == null || items.size() <= 0;
	}

	/**
	 * Clears the selection when every item is already selected and otherwise selects them all,
	 * also setting each item's selected flag so rows show the state on their next bind.
	 */
	public void toggleAll()
	{
		SparseArray<CacheItem> selected = selectedByPage.get(currentPage);
		ArrayList<CacheItem> items = itemsByPage.get(currentPage);

		if (selected != null && selected.size() == items.size())
		{
			//反选
			selected.clear();
			for (CacheItem cacheItem : items)
			{
				cacheItem.selected = false;
			}

			if (selectionListener != null)
			{
				selectionListener.onSelectionChanged(-1);
			}

		}
		//全选
		else
		{
			if (selected == null)
			{
				selected = new SparseArray<>();
				selectedByPage.put(currentPage, selected);
			}

			// Keys match list indexes, the same positions onCheckChanged uses.
			for (int i = 0, size = items.size(); i < size; i++)
			{
				selected.put(i, items.get(i));
			}

			for (CacheItem cacheItem : items)
			{
				cacheItem.selected = true;
			}

			if (selectionListener != null)
			{
				selectionListener.onSelectionChanged(-1);
			}
		}
	}

	@Override
	public int getCount()
	{
		// Counts entries, while instantiateItem and createPage look lists up with the position as
		// the key.
		if (itemsByPage != null)
		{
			return itemsByPage.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
	{
		// instantiateItem returns the page view itself as the key object.
		return view == o;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
	{
		// Only RecyclerViews are pooled, and only while canReusePages exists.
		if (object instanceof RecyclerView)
		{
			RecyclerView pager = (RecyclerView) object;
			container.removeView(pager);

			//释放掉无用的资源
			pager.setAdapter(null);

			//回收这个view
			if (canReusePages != null)
			{
				pager.setTag(null);//清掉tag
				canReusePages.add(pager);
			}

		}
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position)
	{
		//1.尝试复用pager
		RecyclerView pager = null;
		// A pooled page gets a new adapter, since destroyItem set its adapter to null.
		if (canReusePages.size() > 0)
		{
			// A pooled page keeps the decoration and layout manager from createPage, so only the
			// adapter is replaced.
			pager = canReusePages.remove(0);
			MaterialCacheListAdapter adapter = new MaterialCacheListAdapter(context);
			adapter.setListener(this);
			// Pages other than currentPage get an adapter with no items and show empty, here and
			// in createPage.
			if (position == currentPage)
			{
				adapter.setItems(itemsByPage.get(position));
			}
			pager.setAdapter(adapter);
		}

		//2.未能成功复用老的pager,创建新的
		if (pager == null)
		{
			pager = createPage(position);
		}

		// The position tag is cleared again by destroyItem before pooling.
		pager.setTag(position);
		container.addView(pager);
		return pager;
	}

	private RecyclerView createPage(int position)
	{
		RecyclerView pager = new RecyclerView(context);
		pager.setFocusable(false);
		// Added once per created view; reused pages keep it, which is why the reuse path doesn't
		// add it again.
		pager.addItemDecoration(new VListSpaceDecoration(ScreenUtils2.scaleSize(120)));
		MaterialCacheListAdapter adapter = new MaterialCacheListAdapter(context);
		pager.setAdapter(adapter);
		adapter.setListener(this);

		// 只设置当前页数据
		if (position == currentPage)
		{
			adapter.setItems(itemsByPage.get(position));
		}
		//默认为vertical
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		pager.setLayoutManager(layoutManager);

		return pager;
	}


	/**
	 * onSelectionChanged() follows single toggles; onSelectionChanged(int) is called only by
	 * toggleAll, always with -1.
	 */
	public interface SelectionListener
	{
		void onSelectionChanged();

		void onSelectionChanged(int totalPage);
	}
}
