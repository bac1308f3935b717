/*
 * Drives the account settings pages against the stub account backend. openAccountSettings resets
 * the backend, adds one user, signs in by a direct HTTP request and saves that session, then opens
 * ProfileSite and waits for the page's loaded flag. Each test works the pages through their
 * private fields, reached by reflection. It checks the outcome at the backend by signing in again
 * with signIn, whose answer is a parsed LoginInfo2 or the integer refusal code. The After step
 * clears the saved account so each test starts signed out.
 */
package cn.garmevio.login.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.userinfo.site.ProfileSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.setting.SettingManager;
import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * The account settings page (ProfileSite, as the settings page opens it) reads the signed-in
 * user; its "modify password" row opens the password page, whose Save changes the password, and
 * its "modify phone" row opens the change-phone page: the password, then the new phone's SMS code
 * move the account to the new phone; closing the account, once its terms are ticked, applies for
 * its deletion and signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingPageTest
{
	/**
	 * Ties the site to Host, so the framework starts Host when a site opens.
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

	/**
	 * idleFor advances the looper clock by 50 ms each round, so delayed posts such as timers also
	 * run. The wait lasts at most 10 s of wall time, after which the assert fails.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Signs in by password at the backend; the answer's account, or its refusal code. */
	private static Object[] signIn(String password) throws InterruptedException
	{
		return signIn("13800000041", password);
	}

	/**
	 * Skips the pages and posts the login parameters for area 86 straight to LOGIN_URL, with the
	 * URL also as the tag. The one-slot array carries the answer out of the anonymous callback: a
	 * LoginInfo2 on success, the Integer code on failure. A non-null slot marks the reply as in,
	 * and waitFor runs the looper meanwhile.
	 */
	private static Object[] signIn(String phone, String password) throws InterruptedException
	{
		final Object[] answer = new Object[1];
		HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", phone, password), new CallbackListener()
		{
			@Override
			public void success(JSONObject object, String tag)
			{
				LoginInfo2 info = new LoginInfo2();
				info.parse(object.toJSONString());
				answer[0] = info;
			}

			@Override
			public void failure(int code, String msg, String tag)
			{
				answer[0] = code;
			}
		}, LoginConstant.LOGIN_URL);
		waitFor(() -> answer[0] != null);
		return answer;
	}

	/** A signed-in password user with a phone, on the account settings page once it has loaded the user. */
	private static AccountSettingPage openAccountSettings() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		backend.addUser("86", "13800000041", "oldpass12", "Ann");
		// The session is saved before the page opens, so ProfileSite reads a signed-in user. The
		// cast throws if the sign-in was refused, because the answer is then an Integer.
		LoginToast.saveLoginInfo(app, (LoginInfo2)signIn("oldpass12")[0]);

		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, ProfileSite.class, null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		final AccountSettingPage page = (AccountSettingPage)host.getSiteManager();
		// The rows are used only after the page's private loaded flag turns true.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(page, "loaded"));
		return page;
	}

	@After
	public void forgetTheUser()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Clearing and saving the account keeps one test's session from reaching the next test's
		// page.
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void theModifyPasswordRowChangesThePassword() throws Exception
	{
		final AccountSettingPage page = openAccountSettings();
		final Host host = (Host)page.getContext();
		// the row's title reads on the white page
		TextView title = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "modifyPasswordBtn"), "titleText");
		// Only white is ruled out; any other colour passes.
		assertNotEquals(Color.WHITE, title.getCurrentTextColor());
		ReflectionHelpers.<View>getField(page, "modifyPasswordBtn").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		final ChangePasswordPage change = (ChangePasswordPage)host.getSiteManager();
		ReflectionHelpers.<EditText>getField(change, "originalPassword").setText("oldpass12");
		ReflectionHelpers.<EditText>getField(change, "newPassword").setText("newpass12");
		View save = ReflectionHelpers.getField(change, "saveButton");
		// Checks that filling both password fields leaves Save enabled.
		assertTrue(save.isEnabled());
		save.performClick();
		// Any page other than the password page counts as the save having finished; the backend is
		// then checked directly.
		waitFor(() -> host.getSiteManager() != change);

		assertTrue(signIn("newpass12")[0] instanceof LoginInfo2);
		// The old password now gets the wrong-password code, so the change took effect at the
		// server and not only in the app.
		assertEquals(AccountBackend.CODE_WRONG_PASSWORD, signIn("oldpass12")[0]);
	}

	@Test
	public void theModifyPhoneRowMovesTheAccountToTheNewPhone() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		AccountSettingPage page = openAccountSettings();
		final Host host = (Host)page.getContext();
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		ReflectionHelpers.<View>getField(page, "modifyPhoneBtn").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		final ChangePhonePage change = (ChangePhonePage)host.getSiteManager();
		final View phoneLayout = ReflectionHelpers.getField(change, "phoneLayout");
		ReflectionHelpers.<EditText>getField(change, "passwordEdit").setText("oldpass12");
		ReflectionHelpers.<View>getField(change, "nextButton").performClick();
		// The phone step becomes visible only after the password check's reply, which arrives
		// asynchronously.
		waitFor(() -> phoneLayout.getVisibility() == View.VISIBLE);

		ReflectionHelpers.<EditText>getField(change, "phoneEdit").setText("13900000042");
		ReflectionHelpers.<View>getField(change, "getCodeButton").performClick();
		// The code is read from the backend's record for area 86 and the new number, so it is the
		// one sent to the new phone.
		waitFor(() -> backend.lastCode("86", "13900000042") != null);
		ReflectionHelpers.<EditText>getField(change, "identifyCodeEdit").setText(backend.lastCode("86", "13900000042"));
		ReflectionHelpers.<View>getField(change, "nextButton").performClick();
		// The saved mobile number turning into the new one marks the move as finished.
		waitFor(() -> "13900000042".equals(SettingManager.getInstance(app).getMobile()));

		assertTrue(host.getSiteManager() instanceof AccountSettingPage);
		assertTrue(signIn("13900000042", "oldpass12")[0] instanceof LoginInfo2);
		// The old number now gets CODE_NO_USER, so the account was moved rather than copied.
		assertEquals(AccountBackend.CODE_NO_USER, signIn("13800000041", "oldpass12")[0]);
	}

	@Test
	public void theKeyboardsNextInThePasswordFieldSubmitsThePassword() throws Exception
	{
		AccountSettingPage page = openAccountSettings();
		final Host host = (Host)page.getContext();
		ReflectionHelpers.<View>getField(page, "modifyPhoneBtn").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		final ChangePhonePage change = (ChangePhonePage)host.getSiteManager();
		final View phoneLayout = ReflectionHelpers.getField(change, "phoneLayout");
		EditText password = ReflectionHelpers.getField(change, "passwordEdit");
		password.setText("oldpass12");
		// The keyboard's next action, with no button click, must submit the password and open the
		// phone step.
		password.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		waitFor(() -> phoneLayout.getVisibility() == View.VISIBLE);
	}

	@Test
	public void closingTheAccountAfterTickingTheTermsAppliesForItsDeletion() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		final AccountSettingPage page = openAccountSettings();
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		String userId = SettingManager.getAccount(app).getUserId(true);
		final View close = ReflectionHelpers.getField(page, "closeAccountBtn");
		// The click waits until the button is enabled, so it does not land before the page allows
		// closing.
		waitFor(close::isEnabled);
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// OK is pressed without the terms ticked; after 500 ms of looper time the backend still
		// holds no deletion for the user.
		confirm.findViewById(R.id.warn_dlg_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(backend.isDeleteApplied(userId));

		// With termTick ticked, the same OK applies for deletion; the saved user id turning null
		// shows the app signed out.
		confirm.findViewById(R.id.termTick).performClick();
		confirm.findViewById(R.id.warn_dlg_ok_btn).performClick();
		waitFor(() -> SettingManager.getAccount(app).getUserId(true) == null);
		assertTrue(backend.isDeleteApplied(userId));
	}
}
