/*
 * Checks that deleting from the material cache pager removes only the checked items of the current
 * tab. Two downloaded filters are saved to the filter store and wrapped as cache items on page 0.
 * The first is checked, and saveSelected for the filter type runs the delete. The test then reads
 * back both the page's list and the store's rows, expecting id 21 gone from each and id 22 still
 * present.
 */
package cn.garmevio.albumCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import cn.garmevio.albumCache.adapter.CacheItem;
import cn.garmevio.albumCache.adapter.MaterialCachePagerAdapter;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.system.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The materials manage page deletes the checked materials of its current tab: they leave the
 * page's list and the material store, the others stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialCacheDeleteTest
{
	/**
	 * Saves a downloaded FilterRes with the given id and name to the filter store, failing the
	 * test if the save reports false. It then wraps the same resource object in a CacheItem titled
	 * with that name, so the adapter's entry and the stored row refer to one resource.
	 */
	private static CacheItem item(int id, String name)
	{
		FilterRes res = new FilterRes();
		res.m_id = id;
		res.m_name = name;
		res.m_type = BaseRes.TYPE_DOWNLOADED;
		assertTrue(FilterResManager.getInstance().saveItem(res));
		CacheItem item = new CacheItem();
		item.title = name;
		item.res = res;
		return item;
	}

	@Test
	public void deletesTheCheckedMaterialsOfTheTab()
	{
		Application app = RuntimeEnvironment.getApplication();
		// App-wide registration, theme colours and resource config are set up before the adapter
		// or the resource store is used.
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);

		ArrayList<CacheItem> filters = new ArrayList<>();
		filters.add(item(21, "Mist"));
		filters.add(item(22, "Amber"));
		SparseArray<ArrayList<CacheItem>> pages = new SparseArray<>();
		pages.put(0, filters);

		MaterialCachePagerAdapter adapter = new MaterialCachePagerAdapter(app);
		adapter.setItemsByPage(pages);
		adapter.setCurrentPage(0);
		// Checks position 0 of the current page, the item Mist with id 21; Amber stays unchecked.
		adapter.onCheckChanged(true, 0);
		adapter.saveSelected(ResType.FILTER);

		// The adapter removes the deleted entry from the very list put into the page array, so the
		// test's own list shrinks from two to one.
		assertEquals(1, filters.size());
		assertEquals("Amber", filters.get(0).title);
		FilterResManager manager = FilterResManager.getInstance();
		// Reads the filters back from the manager's database, so the check covers the persisted
		// rows and not only the adapter's list.
		ArrayList<FilterRes> stored = manager.getResList(manager.getDatabase());
		assertNull(ResourceUtils.getById(stored, 21));
		assertNotNull(ResourceUtils.getById(stored, 22));
	}
}
