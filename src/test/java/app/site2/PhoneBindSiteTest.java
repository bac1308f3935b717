/*
 * Starts the host, opens WebNavSite and reaches it through the welcome page's "site" field.
 * openNewUser(host, true) must bring up the bind page. The PhoneBindSite behind that page, also
 * read from its "site" field, is then told to unbind. The pages come up only after the main looper
 * is idled, so each step idles before checking the top page.
 */
package app.site2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.login.BindMobileView;
import app.login.LoginWelcomeView;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The phone binding of a new account, as the welcome page (WebNavSite) opens it: the bind page
 * comes up, and leaving it unbound takes the flow back past the bind page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneBindSiteTest
{
	@Test
	public void aNewAccountIsAskedToBindItsPhoneAndLeavingUnboundGoesBack()
	{
		StubServer.start();
		Host host = StartTestSupport.startHost();
		SiteLauncher.open(host, WebNavSite.class, null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		LoginWelcomeView welcome = (LoginWelcomeView)host.getSiteManager();
		// The site is taken from the page's private field instead of being created, so the calls
		// below act on the instance that opened the page.
		WebNavSite nav = ReflectionHelpers.getField(welcome, "site");
		nav.openNewUser(host, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSiteManager() instanceof BindMobileView);

		// This site is a different instance from nav: it belongs to the bind page now on top.
		PhoneBindSite bind = ReflectionHelpers.getField(host.getSiteManager(), "site");
		assertNotNull(bind);
		bind.unbind(host);
		shadowOf(Looper.getMainLooper()).idle();
		// Checks only that the bind page has left the top, not which page replaced it.
		assertFalse(host.getSiteManager() instanceof BindMobileView);
	}
}
