/*
 * Each test starts the stub server, points the account API at it and clears its users, then opens
 * LoginPageSite in a bare framework activity. The test fills the page's fields, clicks its button
 * and waits until the site shows RegisterLoginInfoPage, where every successful route here ends. It
 * then checks that LoginHelper reports a session. Registration and reset take the SMS code from
 * the backend's record of the last code sent to that number.
 */
package cn.garmevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.beautyaccount.LoginConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.site.LoginPageSite;
import cn.garmevio.login.util.LoginHelper;
import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * Sign-in by password, registration and password reset, as the share page opens the sign-in
 * page (LoginPageSite) and its links open the other two, against the account backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordLoginPagesTest
{
	/**
	 * Ties the site to Host, so the framework starts Host when the site opens.
	 */
	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	/**
	 * A minimal framework activity whose app package is the test application's own package name.
	 */
	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	private AccountBackend backend;
	private Host host;

	@Before
	public void setUp()
	{
		StubServer.start();
		// Sets the account API's URLs before any page builds a request.
		LoginConstant.setFullUrl("1.0", false);
		backend = (AccountBackend)StubServer.handler("/account/");
		// Cleared so that each test sees only the users it adds itself.
		backend.reset();
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, LoginPageSite.class, null, 0);
		// Runs the posted work of opening the site, so getSiteManager returns the sign-in page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls for up to 10 s of wall time. Each round sleeps 20 ms so replies arriving on other
	 * threads have time to come in, then runs the main looper's due tasks. The final assert fails
	 * the test if the condition never held.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Looks among the siblings of loginLink for the TextView showing the given string.
	 * contentEquals lets a styled CharSequence match too; an AssertionError is thrown when no
	 * sibling shows that string.
	 */
	private static TextView link(BaseLoginPage page, int text)
	{
		ViewGroup column = (ViewGroup)page.loginLink.getParent();
		String s = page.getResources().getString(text);
		for(int i = 0; i < column.getChildCount(); i++)
		{
			View v = column.getChildAt(i);
			if(v instanceof TextView && s.contentEquals(((TextView)v).getText()))
			{
				return (TextView)v;
			}
		}
		throw new AssertionError("no link " + s);
	}

	@Test
	public void signingInWithThePasswordKeepsTheAccountAndOpensItsProfile() throws Exception
	{
		String userId = backend.addUser("86", "13800000011", "secret12", "Ann");
		LoginPage page = (LoginPage)host.getSiteManager();
		page.phoneEdit.setText("13800000011");
		page.passwordEdit.setText("secret12");
		page.loginButton.performClick();
		// Password sign-in succeeds by reaching RegisterLoginInfoPage; the saved user id must then
		// equal the id that addUser returned.
		waitFor(() -> host.getSiteManager() instanceof RegisterLoginInfoPage);
		assertTrue(LoginHelper.isLogin(host, null));
		assertEquals(userId, cn.garmevio.setting.SettingManager.getInstance(host).getUserId(true));
	}

	@Test
	public void registeringFromTheSignInPageSendsTheCodeAndMakesTheAccount() throws Exception
	{
		LoginPage login = (LoginPage)host.getSiteManager();
		link(login, R.string.login_quick_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RegisterLoginPage page = (RegisterLoginPage)host.getSiteManager();
		page.phoneEdit.setText("13800000012");
		// The code reaches the backend asynchronously, and waiting on lastCode keeps the test from
		// reading it before the request arrives.
		page.getCodeButton.performClick();
		waitFor(() -> backend.lastCode("86", "13800000012") != null);
		page.codeEdit.setText(backend.lastCode("86", "13800000012"));
		page.passwordEdit.setText("secret12");
		page.registerButton.performClick();
		waitFor(() -> host.getSiteManager() instanceof RegisterLoginInfoPage);
		assertTrue(LoginHelper.isLogin(host, null));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception
	{
		backend.addUser("86", "13800000013", "oldpass12", "Bob");
		LoginPage login = (LoginPage)host.getSiteManager();
		link(login, R.string.login_forgot_password).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ResetLoginPswPage page = (ResetLoginPswPage)host.getSiteManager();
		page.phoneEdit.setText("13800000013");
		page.getCodeButton.performClick();
		waitFor(() -> backend.lastCode("86", "13800000013") != null);
		page.codeEdit.setText(backend.lastCode("86", "13800000013"));
		page.passwordEdit.setText("newpass12");
		// In the reset page, loginButton submits the code with the new password, and the user is
		// signed in afterwards.
		page.loginButton.performClick();
		waitFor(() -> host.getSiteManager() instanceof RegisterLoginInfoPage);
		assertTrue(LoginHelper.isLogin(host, null));
	}
}
