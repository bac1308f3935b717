package app.site2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.login.BindConflictView;
import app.login.BindMobileView;
import app.login.FillUserInfoPage;
import app.login.InterestCategoryPage;
import app.login.InterestCategoryView;
import app.login.LoginWelcomeView;
import app.login.MobileLoginView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

/**
 * The community asks the host to sign in or bind a phone through LoginActivity's actions: the
 * activity opens AccountSite or ProfileEditSite, and their pages' moves lead to the next sites
 * with the params they hand on, or answer the community's request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityLoginRoutesTest
{
	private LoginActivity activity;

	@Before
	public void setUp()
	{
		StubServer.start();
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
	}

	@After
	public void signOut()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void theCommunityLoginOpensTheAccountWelcomeWithItsPicture()
	{
		start("login", Uri.parse("intercamera://login?img=%2Fshot.jpg"));
		AccountSite account = top(AccountSite.class, LoginWelcomeView.class);
		assertEquals("/shot.jpg", account.params.get("img"));

		// a first sign-in asks for the phone on BindResultSite's page, whose open pops the
		// conflict page (LoginSite) with the bind's data
		account.openNewUser(activity, true);
		BindResultSite bind = top(BindResultSite.class, BindMobileView.class);
		assertEquals(true, bind.params.get("isNew"));
		HashMap<String, Object> params = params("phone", "13800000000");
		bind.open(activity, params);
		LoginSite conflict = top(LoginSite.class, BindConflictView.class);
		assertSame(params, conflict.params);

		// back on the welcome page answers the community: the user went back
		account.goBack(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void theRegisterRouteEndsInASignInForTheCommunity()
	{
		start("register", null);
		AccountSite account = top(AccountSite.class, LoginWelcomeView.class);
		assertTrue(account.params.containsKey("img"));

		// the account entry: the phone sign-in (LoginRegisterSite), whose open goes on to the
		// profile form (ThemeSite) with its params and whose other way to the service page
		account.openAccount(activity);
		LoginRegisterSite register = top(LoginRegisterSite.class, MobileLoginView.class);
		HashMap<String, Object> params = params("phone", "13800000000");
		register.open(activity, params);
		ThemeSite theme = top(ThemeSite.class, FillUserInfoPage.class);
		assertSame(params, theme.params);
		register.openAlt(activity, params);
		ServiceSite service = top(ServiceSite.class, InterestCategoryPage.class);
		assertSame(params, service.params);

		// the service page pops the login prompt, whose open in LoginActivity signs in
		service.open(activity, params);
		LoginPromptSite prompt = top(LoginPromptSite.class, InterestCategoryView.class);
		assertNull(prompt.params);
		prompt.open(activity, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void theBindPhoneRequestOpensTheBindPageAndABindSignsIn()
	{
		signIn();
		start("bindphone", null);
		ProfileEditSite bind = top(ProfileEditSite.class, BindMobileView.class);
		assertNull(bind.params);

		// the bind's conflict page (LoginSite) gets the bind's data
		HashMap<String, Object> params = params("phone", "13800000000");
		bind.open(activity, params);
		assertSame(params, top(LoginSite.class, BindConflictView.class).params);

		// a bound phone answers the community: signed in
		bind.bindSuccess(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** the community's request, as its bridge sends it: the host's package + ".community.action." + what */
	private void start(String what, Uri data)
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app.getPackageName() + ".community.action." + what, data);
		intent.setClass(app, LoginActivity.class);
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private <T extends BaseSite> T top(Class<T> siteClass, Class<?> pageClass)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		BaseSite site = stack.get(stack.size() - 1);
		assertEquals(siteClass, site.getClass());
		assertTrue(String.valueOf(activity.getSiteManager()), pageClass.isInstance(activity.getSiteManager()));
		return siteClass.cast(site);
	}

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
}
