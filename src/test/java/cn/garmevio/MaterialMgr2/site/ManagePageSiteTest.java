package cn.garmevio.MaterialMgr2.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.MaterialMgr2.ManagePage;
import cn.garmevio.MaterialMgr2.MgrPageType;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The downloaded materials' manage page as ManagePageSite1 opens it: in manage mode it shows its
 * select and delete bar, and its back button leaves it for the page it was opened from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagePageSiteTest
{
	@Test
	public void theManagePageOffersItsBarAndLeavesByItsBackButton()
	{
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		ThemePageSiteTest.Host host = Robolectric.buildActivity(ThemePageSiteTest.Host.class).setup().get();
		SiteLauncher.open(host, ThemePageSiteTest.OpenerSite.class, new HashMap<String, Object>(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		HashMap<String, Object> params = new HashMap<>();
		params.put("page", MgrPageType.PAGE_MANAGE);
		SiteLauncher.open(host, ManagePageSite1.class, params, 1);
		shadowOf(Looper.getMainLooper()).idle();

		ManagePage page = (ManagePage)host.getSiteManager();
		// list, top bar, prompt, then the bottom bar of select all and delete
		ViewGroup bottomBar = (ViewGroup)page.getChildAt(3);
		assertEquals(View.VISIBLE, bottomBar.getVisibility());
		assertEquals(2, bottomBar.getChildCount());

		ViewGroup topBar = (ViewGroup)page.getChildAt(1);
		topBar.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSiteManager() instanceof ThemePageSiteTest.OpenerPage);
	}
}
