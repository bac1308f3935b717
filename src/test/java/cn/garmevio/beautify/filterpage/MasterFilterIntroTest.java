/*
 * Sets up one locked master filter and checks that its intro opens and then closes again without
 * switching pages. A FilterRes with id 21 and the master resource type is saved through
 * FilterResManager. A LockRes with the same id goes into LockResMgr's shared lock list, which
 * tearDown empties after each test. The test opens MaterialSite on a small grey JPEG in a minimal
 * framework host and finds the list entry whose id is 21. It then asks the page for that entry's
 * detail and checks the author and detail text before going back.
 */
package cn.garmevio.beautify.filterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.beautify.site.MaterialSite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.system.ThemeColors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/**
 * The master filters' intro on the photo filter page (MaterialSite's BeautyFilterPage): a locked
 * master filter of the list opens its master's intro over the page; leaving it while still locked
 * closes the intro and selects nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MasterFilterIntroTest
{
	/**
	 * Minimal site whose only job is to name Host as its activity, so Robolectric can build the
	 * framework activity directly.
	 */
	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		/**
		 * The package is taken from the running context, which under Robolectric is the test
		 * application's package.
		 */
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	/**
	 * m_filterLockArr is static, so without this the lock added in the test would still be present
	 * for the next test in the same process.
	 */
	@After
	public void tearDown()
	{
		LockResMgr.m_filterLockArr.clear();
	}

	/**
	 * Depth-first search of a view tree for the first TextView whose text equals the given string,
	 * checking the view itself before its children; returns null when nothing matches.
	 * contentEquals compares against the CharSequence without needing it to be a String.
	 */
	private static TextView findText(View view, String text)
	{
		if(view instanceof TextView && text.contentEquals(((TextView)view).getText())) return (TextView)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				TextView found = findText(((ViewGroup)view).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aLockedMastersFilterOpensItsIntroAndLeavingItKeepsTheLock() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		FilterRes master = new FilterRes();
		// The id ties the filter to the lock below and to the list entry looked up later; all
		// three use 21.
		master.m_id = 21;
		master.m_name = "Dawn";
		master.m_authorName = "Ansel";
		master.m_authorInfo = "Landscapes in black and white";
		master.m_filterDetail = "A cold, clear morning";
		master.m_resType = ResType.FILTER_MASTER.GetValue();
		master.m_type = BaseRes.TYPE_DOWNLOADED;
		// saveItem must report success, otherwise the list would have no entry 21 and the lookup
		// below would call get with -1.
		assertTrue(FilterResManager.getInstance().saveItem(master));
		LockRes lock = new LockRes();
		lock.m_id = 21;
		LockResMgr.m_filterLockArr.add(lock);

		File photo = new File(app.getCacheDir(), "photo.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GRAY);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		// MaterialSite reads the photo from "imgs" as an array of Payload; the two zeros are
		// passed as given.
		params.put("imgs", new Payload[]{new Payload(photo.getAbsolutePath(), 0, 0)});
		SiteLauncher.open(host, MaterialSite.class, params, 0);
		StartTestSupport.idle(Duration.ofMillis(300));
		assertTrue(String.valueOf(host.getSiteManager()), host.getSiteManager() instanceof BeautyFilterPage);
		BeautyFilterPage page = (BeautyFilterPage)host.getSiteManager();

		// Starts at -1 so a missing entry makes get(-1) throw instead of quietly picking another
		// filter; if several entries had id 21, the last one would win.
		int position = -1;
		for(int i = 0; i < page.filterItems.size(); i++)
		{
			if(page.filterItems.get(i).id == 21) position = i;
		}
		DragListItemInfo item = page.filterItems.get(position);
		assertTrue(item.isLocked);

		// The page is called directly with a null view, as no real list row is tapped.
		page.onItemDetail(null, item, position);
		StartTestSupport.idle(Duration.ofMillis(500));
		assertNotNull(page.detailPage);
		assertNotNull(findText(page.detailPage, "Ansel"));
		assertNotNull(findText(page.detailPage, "A cold, clear morning"));

		// Going back from the intro while the filter is still locked must clear detailPage and
		// leave the filter page as the site manager.
		page.detailPage.onBack();
		StartTestSupport.idle(Duration.ofMillis(200));
		assertNull(page.detailPage);
		assertEquals(page, host.getSiteManager());
	}
}
