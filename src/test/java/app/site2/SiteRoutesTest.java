package app.site2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.login.AvatarEditView;
import app.login.BindConflictView;
import app.login.BindMobileView;
import app.login.InterestCategoryPage;
import app.login.InterestCategoryView;
import app.login.LoginWelcomeView;
import app.login.MobileLoginView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.setting.site.SettingMainSite;
import cn.garmevio.video.videotext.site.ResultSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

/**
 * The routes of the small app.site2 sites as the program's own callers open them (the settings,
 * the account page, the caption page's result site) and as their pages ask them to move on: each
 * step checks the site on top, the page it shows and the params it was handed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteRoutesTest
{
	private Host host;

	@Before
	public void setUp()
	{
		StubServer.start();
		host = StartTestSupport.startHost();
	}

	@After
	public void signOut()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void theSettingsSignUpRouteHandsItsParamsOnToTheSettingsLogin()
	{
		// SettingPageViewModel's home photo entry: the welcome page variant with the screenshot
		new SettingMainSite().openHomePhoto(host);
		NewUserSite newUser = top(NewUserSite.class, LoginWelcomeView.class);
		assertTrue(newUser.params.containsKey("img"));

		// a new user goes to SignUpSite's bind page, whose open hands the params to SettingSite,
		// whose open hands them to SettingNavSite's phone sign-in
		newUser.openNewUser(host, true);
		SignUpSite signUp = top(SignUpSite.class, BindMobileView.class);
		assertEquals(true, signUp.params.get("isNew"));
		HashMap<String, Object> params = params("phone", "13800000000");
		signUp.open(host, params);
		SettingSite setting = top(SettingSite.class, BindConflictView.class);
		assertSame(params, setting.params);
		setting.open(host, params);
		SettingNavSite nav = top(SettingNavSite.class, MobileLoginView.class);
		assertSame(params, nav.params);
	}

	@Test
	public void theAccountPageRoutesToTheWelcomeAndUnbindSites()
	{
		app.userinfo.site.ProfileSite account = new app.userinfo.site.ProfileSite();
		account.params = params("img", "/shot.jpg");
		// logging out: the welcome page variant with only the screenshot
		account.openWithImage(host);
		TrialSite trial = top(TrialSite.class, LoginWelcomeView.class);
		assertEquals(params("img", "/shot.jpg"), trial.params);

		// a signed-in user changing an unbound phone: UnbindSite's bind page over it, whose open
		// leads on to MainSite and then HomeWhiteSite with the same params
		signIn();
		account.openWorkCenter(host);
		UnbindSite unbind = top(UnbindSite.class, BindMobileView.class);
		assertNull(unbind.params);
		HashMap<String, Object> params = params("phone", "13800000000");
		unbind.open(host, params);
		MainSite main = top(MainSite.class, BindConflictView.class);
		assertSame(params, main.params);
		main.open(host, params);
		HomeWhiteSite white = top(HomeWhiteSite.class, MobileLoginView.class);
		assertSame(params, white.params);
	}

	@Test
	public void theWelcomePageMenuStepsBackPastItsPages()
	{
		// the caption page's home (ResultSite.startHome): the welcome page variant, no params
		SiteLauncher.open(host, WebNavSite.class, null, 0);
		new ResultSite().startHome(host);
		LightSite light = top(LightSite.class, LoginWelcomeView.class);
		assertNull(light.params);

		// its menu: PrivacySite, whose open pops CacheSite, whose open steps back three times
		light.openMenu(host);
		PrivacySite privacy = top(PrivacySite.class, InterestCategoryPage.class);
		privacy.open(host, params("any", 1));
		CacheSite cache = top(CacheSite.class, InterestCategoryView.class);
		assertNull(cache.params);
		cache.open(host, null);
		top(WebNavSite.class, LoginWelcomeView.class);
	}

	@Test
	public void theBindAndHelpStepsHandTheirParamsOnAndCloseTheFlow()
	{
		signIn();
		// the login flow's first page, a bind page over it: its open pops the conflict page
		// (CoreSite) with the bind's data, whose open goes back and opens the phone sign-in with it
		SiteLauncher.open(host, LoginSite.class, null, 0);
		SiteLauncher.popupSite(host, PhoneBindSite.class, null, 4);
		PhoneBindSite bind = top(PhoneBindSite.class, BindMobileView.class);
		HashMap<String, Object> params = params("phone", "13800000000");
		bind.open(host, params);
		CoreSite core = top(CoreSite.class, BindConflictView.class);
		assertSame(params, core.params);
		core.open(host, params);
		BaseNavSite login = top(BaseNavSite.class, MobileLoginView.class);
		assertSame(params, login.params);

		// the phone sign-in's help: HelpSite (no params), whose open pops UpdateSite, whose open
		// closes three levels, back to the flow's first page
		login.openAlt(host, params("any", 1));
		HelpSite help = top(HelpSite.class, InterestCategoryPage.class);
		assertNull(help.params);
		help.open(host, null);
		UpdateSite update = top(UpdateSite.class, InterestCategoryView.class);
		update.open(host, null);
		top(LoginSite.class, BindConflictView.class);
	}

	@Test
	public void theHeadImageCropGetsThePictureAndCloses()
	{
		// the profile form's head image: EditSite's crop page with the picture, whose open
		// closes it again
		SiteLauncher.open(host, ProfileSite.class, null, 0);
		ProfileSite profile = top(ProfileSite.class, app.login.FillUserInfoPage.class);
		HashMap<String, Object> picture = params("imgPath", "/head.jpg");
		profile.openAlt(host, picture);
		EditSite edit = top(EditSite.class, AvatarEditView.class);
		assertSame(picture, edit.params);
		edit.open(host, params("clipPath", "/head-clip.jpg"));
		assertSame(profile, top(ProfileSite.class, app.login.FillUserInfoPage.class));
	}

	private <T extends BaseSite> T top(Class<T> siteClass, Class<?> pageClass)
	{
		idle();
		ArrayList<BaseSite> stack = host.getSiteStack().getCurrentStack();
		BaseSite site = stack.get(stack.size() - 1);
		assertEquals(siteClass, site.getClass());
		assertTrue(String.valueOf(host.getSiteManager()), pageClass.isInstance(host.getSiteManager()));
		return siteClass.cast(site);
	}

	/** a saved sign-in: the bind pages stay up only for a signed-in user */
	private static void signIn()
	{
		Application app = RuntimeEnvironment.getApplication();
		UserAccount account = SettingManager.getAccount(app);
		account.setUserId("1001");
		account.setAccessToken("token");
		SettingManager.save(app);
	}

	private static HashMap<String, Object> params(String key, Object value)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put(key, value);
		return params;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
