package app.site2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.login.FillUserInfoPage;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The profile form after a first sign-in, as the phone sign-in's site opens ProfileSite: it comes
 * up with its form, and back asks before skipping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileSiteTest
{
	@Test
	public void theProfileFormOpensAndBackAsksBeforeSkipping()
	{
		// The account hosts point at the stand-in server, as in a test run of the app.
		StubServer.start();
		Host host = StartTestSupport.startHost();
		// The login flow: its first page, the phone sign-in over it, then the form on that level.
		SiteLauncher.open(host, LoginSite.class, null, 0);
		SiteLauncher.popupSite(host, LoginOrBackSite.class, null, 8);
		new BaseNavSite().open(host, null);
		shadowOf(Looper.getMainLooper()).idle();
		FillUserInfoPage page = (FillUserInfoPage)host.getSiteManager();
		assertNotNull(page.findViewById(R.id.fill_info_nickname_input));
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
