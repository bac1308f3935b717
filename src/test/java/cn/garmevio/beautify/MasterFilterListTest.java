/*
 * Builds the filter page's drag list through BeautifyChecker.getFilterList. Beforehand it stores
 * two master filters and one of another kind, sets the user's order to 12 then 11, and adds a lock
 * for 11. It checks the list's length, order, titles, draggability and lock flags. After setting
 * the tag filter_id_11, it checks that the lock is lifted. tearDown clears the static lock list so
 * this lock does not reach other tests.
 */
package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.system.TagMgr;
import cn.garmevio.system.ThemeColors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The masters' filters of the filter page's drag list: the original photo first, then the stored
 * master filters (not the other kinds) in the user's order; a master's filter stays locked until
 * its share has set "filter_id_" + id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MasterFilterListTest
{
	/**
	 * Builds a downloaded filter with the given id, name and resource type value; the caller
	 * decides whether to save it.
	 */
	private static FilterRes master(int id, String name, int resType)
	{
		FilterRes res = new FilterRes();
		res.m_id = id;
		res.m_name = name;
		res.m_resType = resType;
		res.m_type = BaseRes.TYPE_DOWNLOADED;
		return res;
	}

	@After
	public void tearDown()
	{
		LockResMgr.m_filterLockArr.clear();
	}

	@Test
	public void listsStoredMasterFiltersInTheUsersOrderWithTheirLocks()
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);

		FilterResManager manager = FilterResManager.getInstance();
		assertTrue(manager.saveItem(master(11, "Dawn", ResType.FILTER_MASTER.GetValue())));
		assertTrue(manager.saveItem(master(12, "Dusk", ResType.FILTER_MASTER.GetValue())));
		assertTrue(manager.saveItem(master(13, "Plus", ResType.FILTER_INTERPLUS.GetValue())));
		// The order is changed through the returned list object, which the list builder then
		// reads, placing 12 before 11.
		ArrayList<Integer> order = manager.getOrderList();
		order.clear();
		order.add(12);
		order.add(11);

		LockRes lock = new LockRes();
		lock.m_id = 11;
		LockResMgr.m_filterLockArr.add(lock);

		// Three entries: the original photo plus the two masters, with filter 13 of the other kind
		// left out.
		ArrayList<DragListItemInfo> list = BeautifyChecker.getFilterList(app, false);
		assertEquals(3, list.size());
		assertEquals(BeautifyChecker.ID_ORIGINAL, list.get(0).id);
		assertFalse(list.get(0).isDraggable);
		assertEquals(12, list.get(1).id);
		assertEquals(11, list.get(2).id);
		assertEquals("Dawn", list.get(2).title);
		assertFalse(list.get(1).isLocked);
		assertTrue(list.get(2).isLocked);

		// Sets the tag the share would set; a fresh call then reports filter 11 as unlocked.
		TagMgr.SetTag(app, "filter_id_11");
		assertFalse(BeautifyChecker.getFilterList(app, false).get(2).isLocked);
	}
}
