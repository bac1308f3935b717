package app.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.site2.LoginOrBackSite;
import app.site2.LoginSite;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The phone sign-in view as the login site opens it: its layout comes up with the back button,
 * the banner pager and the page holder, and back closes it onto
 * the page below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileLoginPageTest
{
	@Test
	public void theLoginViewOpensWithItsLayout()
	{
		// The account hosts point at the stand-in server, as in a test run of the app.
		StubServer.start();
		Host host = StartTestSupport.startHost();
		// The login flow's first page, then the phone sign-in over it as LoginSite hands on.
		SiteLauncher.open(host, LoginSite.class, null, 0);
		SiteLauncher.popupSite(host, LoginOrBackSite.class, null, 8);
		shadowOf(Looper.getMainLooper()).idle();
		MobileLoginPage page = (MobileLoginPage)host.getSiteManager();
		assertNotNull(page.findViewById(R.id.back));
		assertNotNull(page.findViewById(R.id.viewpager));
		assertNotNull(page.findViewById(R.id.pageContainer));
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSiteManager() instanceof BindConflictView);
	}
}
