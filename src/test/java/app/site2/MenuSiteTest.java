package app.site2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.login.InterestCategoryPage;
import app.login.InterestCategoryView;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	@Test
	public void leavingTheCategoriesOpensTheUsersToFollow()
	{
		// The account hosts point at the stand-in server, as in a test run of the app.
		StubServer.start();
		// As MyApplication does on start.
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, MenuSite.class, null, 1);
		shadowOf(Looper.getMainLooper()).idle();
		InterestCategoryPage page = (InterestCategoryPage)host.getSiteManager();
		assertNotNull(page.findViewById(R.id.interest_category_list));
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSiteManager() instanceof InterestCategoryView);
	}
}
