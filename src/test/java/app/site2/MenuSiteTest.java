package app.site2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.login.InterestCategoryPage;
import app.login.InterestCategoryView;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The interest categories page as the settings open MenuSite: it comes up with its list, and
 * leaving it goes on to the users to follow (BaseAccountSite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuSiteTest
{
	@Test
	public void leavingTheCategoriesOpensTheUsersToFollow()
	{
		// The account hosts point at the stand-in server, as in a test run of the app.
		StubServer.start();
		Host host = StartTestSupport.startHost();
		SiteLauncher.open(host, MenuSite.class, null, 1);
		shadowOf(Looper.getMainLooper()).idle();
		InterestCategoryPage page = (InterestCategoryPage)host.getSiteManager();
		assertNotNull(page.findViewById(R.id.interest_category_list));
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSiteManager() instanceof InterestCategoryView);
	}
}
