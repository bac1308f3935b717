/*
 * Starts the launcher activity in a native-graphics sandbox and walks the start-up a user sees.
 * Until the privacy dialog is accepted there is no page and no appSourceCode; after that comes the
 * boot page, and after the splash the home page. The before-hook nulls appSourceCode and starts
 * StubServer, so each test begins with the SDK set-up undone and a backend to reach.
 * StartTestSupport.startAndAgree and idle carry the later tests past consent and the splash.
 */
package cn.garmevio.interphoto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.garmevio.bootimg.BootPageView;
import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.home.ShareAppPage;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.home.site.HomeSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.system.PrivacyDialog;

import com.elnenor.beautypaylibrary.BeautyPayConstant;
import com.garnefen.circle.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sdk.modules.config.SdkConfig;
import stubserver.StubServer;

/**
 * The app's start as a user meets it: the privacy consent, the SDKs' set-up after it, the splash,
 * then the home page; and the moves the home page makes.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of StartScreenTest: the app's set-up (its static settings) stays out of the other tests' sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest
{
	@Before
	public void freshSetUp()
	{
		// Nulled before each test, so the check that consent comes first is not fooled by a value
		// set in an earlier test.
		BeautyPayConstant.appSourceCode = null;
		// the app's backends go to the stand-in server of this sandbox (the SDK set-up reads its root)
		StubServer.start();
	}

	@Test
	public void theConsentComesFirstThenTheSdksAreSetUpAndTheBootPageOpens()
	{
		PocoCamera activity = Robolectric.buildActivity(PocoCamera.class).setup().get();
		StartTestSupport.idle(Duration.ofMillis(50));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
		// Before consent no page is shown and the SDK set-up has not run.
		assertNull(activity.getSiteManager());
		assertNull(BeautyPayConstant.appSourceCode);

		// Accepts consent by clicking the dialog's OK button; the idle lets the set-up and the
		// boot page that follow it run.
		dialog.findViewById(R.id.dialog_private_ok_btn).performClick();
		StartTestSupport.idle(Duration.ofMillis(50));

		assertFalse(UserPrefs.isGuideShown(activity, "private_dialog_2.3.20"));
		// The SDK set-up is expected to copy the configured app id into appSourceCode.
		assertEquals(SdkConfig.getAppId(), BeautyPayConstant.appSourceCode);
		assertTrue(activity.getSiteManager() instanceof BootPageView);
	}

	@Test
	public void afterTheSplashTheHomePageShowsWithItsDrawer()
	{
		PocoCamera activity = StartTestSupport.startAndAgree();
		// Two seconds of looper time lets the splash pass before the home page is checked.
		StartTestSupport.idle(Duration.ofSeconds(2));
		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
		assertNotNull(activity.findViewById(R.id.slide_setting));
	}

	@Test
	public void theHomeSiteOpensTheShareAppPage()
	{
		PocoCamera activity = StartTestSupport.startAndAgree();
		StartTestSupport.idle(Duration.ofSeconds(2));
		// openHome with an empty map is expected to switch the page to ShareAppPage, and
		// HomeSite.open to bring back the home launch page. Both are checked right away, with no
		// idling.
		new HomeLaunchSite().openHome(activity, new java.util.HashMap<>());
		assertTrue(activity.getSiteManager() instanceof ShareAppPage);
		new HomeSite().open(activity, null);
		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
	}

	@Test
	public void aWebLinkOfTheHomeRouterOpensTheWebActivity()
	{
		PocoCamera activity = StartTestSupport.startAndAgree();
		new HomeLaunchSite.UriRouter().onOpenWeb(activity, "http://127.0.0.1/page");
		// The intent is read from the application's shadow, and the test expects the link to
		// arrive unchanged in the url extra.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("http://127.0.0.1/page", started.getStringExtra("url"));
	}
}
