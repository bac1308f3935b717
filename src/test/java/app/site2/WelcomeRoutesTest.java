package app.site2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.login.BindConflictView;
import app.login.BindMobileView;
import app.login.FillUserInfoPage;
import app.login.InterestCategoryPage;
import app.login.InterestCategoryView;
import app.login.LoginWelcomeView;
import app.login.MobileLoginView;

import cn.garmevio.bootimg.BootPageView;
import cn.garmevio.bootimg.site.NavigationSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

/**
 * The welcome page as the boot page opens it (NavigationSite.openLogin: WelcomeSite alone, no
 * way back) and as the home router opens its variant for a login link: the routes of its menu,
 * account entry and first sign-in, each to its site, page and params, and back to the home page.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of AppStartTest and StartJobsTest (the app's static set-up stays there)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeRoutesTest
{
	private PocoCamera activity;

	@Before
	public void startToTheHomePage()
	{
		StubServer.start();
		activity = StartTestSupport.startAndAgree();
		for(int i = 0; i < 40 && (activity.getSiteManager() == null || activity.getSiteManager() instanceof BootPageView); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(200));
		}
		top(HomeLaunchSite.class, HomeLaunchPage.class);
	}

	@After
	public void signOut()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void theWelcomeMenuAndAccountRoutesLeadBackHome()
	{
		WelcomeSite welcome = openWelcome();
		assertEquals(false, welcome.params.get("canBack"));

		// the menu: AboutSite's page, whose open pops NotifySite's, whose open goes home
		welcome.openMenu(activity);
		AboutSite about = top(AboutSite.class, InterestCategoryPage.class);
		assertNull(about.params);
		about.open(activity, null);
		NotifySite notify = top(NotifySite.class, InterestCategoryView.class);
		notify.open(activity, null);
		top(HomeLaunchSite.class, HomeLaunchPage.class);

		// the account entry: ReviewSite's phone sign-in, whose open goes on to the profile form
		// (GuestSite) with its params and whose other way to FeedbackSite (no params), whose open
		// pops VipSite's page, whose open goes home
		welcome = openWelcome();
		welcome.openAccount(activity);
		ReviewSite review = top(ReviewSite.class, MobileLoginView.class);
		HashMap<String, Object> params = new HashMap<>();
		params.put("phone", "13800000000");
		review.open(activity, params);
		assertSame(params, top(GuestSite.class, FillUserInfoPage.class).params);
		review.openAlt(activity, params);
		FeedbackSite feedback = top(FeedbackSite.class, InterestCategoryPage.class);
		assertNull(feedback.params);
		feedback.open(activity, null);
		VipSite vip = top(VipSite.class, InterestCategoryView.class);
		vip.open(activity, null);
		top(HomeLaunchSite.class, HomeLaunchPage.class);

		// back on the welcome page goes home too
		openWelcome().goBack(activity);
		top(HomeLaunchSite.class, HomeLaunchPage.class);
	}

	@Test
	public void aFirstSignInBindsItsPhoneThenGoesHomeAndALoginLinkOpensTheWelcomeVariant()
	{
		Application app = RuntimeEnvironment.getApplication();
		UserAccount account = SettingManager.getAccount(app);
		account.setUserId("1001");
		account.setAccessToken("token");
		SettingManager.save(app);

		// a first sign-in: CameraSite's bind page with isNew, whose open pops the conflict page
		// (FirstLaunchSite) with the bind's data; its open goes back to the welcome page and opens
		// itself over it with the data
		WelcomeSite welcome = openWelcome();
		welcome.openNewUser(activity, true);
		CameraSite bind = top(CameraSite.class, BindMobileView.class);
		assertEquals(true, bind.params.get("isNew"));
		HashMap<String, Object> params = new HashMap<>();
		params.put("phone", "13800000000");
		bind.open(activity, params);
		FirstLaunchSite first = top(FirstLaunchSite.class, BindConflictView.class);
		assertSame(params, first.params);
		first.open(activity, params);
		ArrayList<BaseSite> level = activity.getSiteStack().getCurrentStack();
		assertEquals(0, activity.getSiteStack().getCurrentIndex());
		assertSame(welcome, level.get(level.size() - 2));
		assertSame(params, top(FirstLaunchSite.class, BindConflictView.class).params);

		// a bound phone goes home
		bind.bindSuccess(activity);
		top(HomeLaunchSite.class, HomeLaunchPage.class);

		// signed out, the home router's login link opens the welcome variant (ExportSite) with the page to show
		signOut();
		new HomeLaunchSite.UriRouter().onRoute(activity, -1, false, false, "login", "http://127.0.0.1/vip");
		ExportSite export = top(ExportSite.class, LoginWelcomeView.class);
		assertTrue(((String)export.params.get("url")).startsWith("http://127.0.0.1/vip?"));
	}

	/** the boot page's way to the welcome page */
	private WelcomeSite openWelcome()
	{
		new NavigationSite().openLogin(activity, false);
		return top(WelcomeSite.class, LoginWelcomeView.class);
	}

	private <T extends BaseSite> T top(Class<T> siteClass, Class<?> pageClass)
	{
		StartTestSupport.idle(Duration.ofMillis(300));
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		BaseSite site = stack.get(stack.size() - 1);
		assertEquals(siteClass, site.getClass());
		assertTrue(String.valueOf(activity.getSiteManager()), pageClass.isInstance(activity.getSiteManager()));
		return siteClass.cast(site);
	}
}
