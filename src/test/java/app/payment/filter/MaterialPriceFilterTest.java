/*
 * Checks which materials survive filterFreeMaterials. The item and group helpers build ThemeItems
 * with an optional price string and wrap them, in order, in typed groups. The test reads one
 * priced item through getMaterialPrice, then filters two groups and checks which group, items and
 * order come back.
 */
package app.payment.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.TypedList;
import cn.garmevio.resource.GoodsInfo;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * What the material store (MaterialStorePage) lists to a user who has paid nothing: only the
 * materials that cost nothing; a priced one is not offered, and a group left empty is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialPriceFilterTest
{
	/**
	 * A null price leaves m_goodsInfo unset, so item 9101 has no goods info at all; this is a
	 * different case from item 9102, whose price is the string "0".
	 */
	private static ThemeItem item(int id, String price)
	{
		ThemeItem item = new ThemeItem();
		item.res = new ThemeRes();
		item.res.m_id = id;
		if(price != null)
		{
			item.res.m_goodsInfo = new GoodsInfo();
			item.res.m_goodsInfo.price = price;
		}
		return item;
	}

	/**
	 * Adds the items in argument order, so the positions the test asserts follow the order of this
	 * call.
	 */
	private static TypedList<ThemeItem> group(ResType type, ThemeItem... items)
	{
		TypedList<ThemeItem> list = new TypedList<>();
		list.resType = type;
		list.items = new ArrayList<>();
		for(ThemeItem item : items)
		{
			list.items.add(item);
		}
		return list;
	}

	@Test
	public void anUnpaidUserIsOfferedOnlyFreeMaterials()
	{
		Context context = RuntimeEnvironment.getApplication();
		ThemeItem free = item(9101, null);
		// Free even though it carries goods info: its price string is "0".
		ThemeItem zero = item(9102, "0");
		ThemeItem priced = item(9103, "6");
		ArrayList<TypedList<ThemeItem>> groups = new ArrayList<>();
		groups.add(group(ResType.FILTER, free, priced, zero));
		// This group holds only a priced item, so it is left empty after filtering and is dropped
		// from the result.
		groups.add(group(ResType.LIGHT_EFFECT, item(9104, "12")));

		// The string "6" comes back as 6f; a tolerance of 0 demands an exact value.
		assertEquals(6f, MaterialPriceFilter.getMaterialPrice(context, priced.res), 0f);
		ArrayList<TypedList<ThemeItem>> shown = MaterialPriceFilter.filterFreeMaterials(context, groups);

		// Only the FILTER group remains. Within it, 9103 is removed from between the two free
		// items and the order of the rest is kept: free, then zero.
		assertEquals(1, shown.size());
		assertSame(ResType.FILTER, shown.get(0).resType);
		assertEquals(2, shown.get(0).items.size());
		assertSame(free, shown.get(0).items.get(0));
		assertSame(zero, shown.get(0).items.get(1));
	}
}
