/*
 * Checks the in-app web path end to end. The home router's web-link handler is called on a plain
 * activity, and the intent it starts is captured. WebActivity is then built from that same intent,
 * and the page held by its site manager is checked for the loaded link. Back is then expected to
 * finish the activity.
 */
package cn.garmevio.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * An in-app web page: a web link of the home's router starts WebActivity, whose page loads the
 * link and leaves with back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest
{
	@Test
	public void aWebLinkOpensInTheWebActivityPage()
	{
		Application app = RuntimeEnvironment.getApplication();
		MyFramework2App.getInstance().register(app);
		// A bare Activity is the caller, so the started intent can be read back from its shadow
		// instead of going through a real home screen.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite.UriRouter().onOpenWeb(home, "http://127.0.0.1/agreement");
		// The intent is only recorded, not launched; building WebActivity from it below carries
		// its extras to the page.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// Gives queued main-thread work time to run before the page's url is read.
		StartTestSupport.idle(Duration.ofMillis(300));
		WebViewPage page = (WebViewPage)web.getSiteManager();
		// startsWith leaves room for anything the page adds after the link. The next check ties
		// the page's reported url to the one its WebView last loaded.
		assertTrue(page.getUrl().startsWith("http://127.0.0.1/agreement"));
		assertTrue(page.getUrl().equals(shadowOf(page.getWebView()).getLastLoadedUrl()));

		page.onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		// isFinishing turns true once finish has been called, so it shows that back ended the
		// activity.
		assertTrue(web.isFinishing());
	}
}
