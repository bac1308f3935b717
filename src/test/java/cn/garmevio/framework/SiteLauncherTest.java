/*
 * Uses a minimal host activity, a site class and pages that record what SiteLauncher hands them,
 * then checks the stack after each move. Opening a second site keeps both on level 0. A popup
 * raises the current index to 1, and closing it passes a result map to the page below. Going back
 * from the only page finishes the activity.
 */
package cn.garmevio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The moves every site makes through SiteLauncher: open replaces the page on its level, popup
 * stacks a level and closing it returns params to the page below, back on the last page finishes
 * the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteLauncherTest
{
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
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	/**
	 * Page that only records: data keeps the params from SetData, while resultSite and result keep
	 * the last onPageResult call, with -1 meaning no result has come yet.
	 */
	public static class RecordingPage extends KeyHandlingPage
	{
		HashMap<String, Object> data;
		int resultSite = -1;
		HashMap<String, Object> result;

		public RecordingPage(Context context, BaseSite site)
		{
			super(context, site);
		}

		@Override
		public void SetData(HashMap<String, Object> params)
		{
			data = params;
		}

		@Override
		public void onPageResult(int siteId, HashMap<String, Object> params)
		{
			resultSite = siteId;
			result = params;
		}

		@Override
		public void onBack()
		{
			// Back from this page goes through SiteLauncher with no params, the same path the last
			// test calls directly.
			SiteLauncher.back(getContext(), null, 0);
		}
	}

	public static class FirstSite extends BaseSite
	{
		public FirstSite()
		{
			// Both sites share id 1001, since SecondSite only subclasses FirstSite; the tests tell
			// them apart by class, not by id.
			super(1001);
		}

		@Override
		public KeyHandlingPage createPage(Context context)
		{
			return new RecordingPage(context, this);
		}
	}

	public static class SecondSite extends FirstSite
	{
	}

	/**
	 * Builds the host and idles the main looper so its start-up work has run before a test opens
	 * sites.
	 */
	private static Host start()
	{
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void openReplacesThePageAndPassesItsParams()
	{
		Host host = start();
		HashMap<String, Object> params = new HashMap<>();
		params.put("k", "v");
		SiteLauncher.open(host, FirstSite.class, null, 0);
		SiteLauncher.open(host, SecondSite.class, params, 0);
		RecordingPage page = (RecordingPage)host.getSiteManager();
		// The second page must get the very map that was passed in, not a copy, and after two
		// opens the stack holds two sites on level 0.
		assertSame(params, page.data);
		assertEquals(0, host.getSiteStack().getCurrentIndex());
		assertEquals(2, host.getSiteStack().getCurrentStack().size());
	}

	@Test
	public void closingAPopupHandsItsParamsToThePageBelow()
	{
		Host host = start();
		SiteLauncher.open(host, FirstSite.class, null, 0);
		RecordingPage below = (RecordingPage)host.getSiteManager();
		SiteLauncher.popup(host, SecondSite.class, null, 0);
		// The popup opens level 1. closePopup is expected to return to the page below and call its
		// onPageResult with the map.
		assertEquals(1, host.getSiteStack().getCurrentIndex());
		HashMap<String, Object> result = new HashMap<>();
		result.put("picked", 3);
		SiteLauncher.closePopup(host, result, 0);
		assertSame(below, host.getSiteManager());
		assertEquals(3, below.result.get("picked"));
	}

	@Test
	public void backOnTheOnlyPageFinishesTheActivity()
	{
		Host host = start();
		SiteLauncher.open(host, FirstSite.class, null, 0);
		// With only one page on the stack, back has nothing to return to and finishes the
		// activity.
		SiteLauncher.back(host, null, 0);
		assertTrue(host.isFinishing());
	}
}
