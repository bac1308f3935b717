/*
 * Drives the change-phone page through reflection on its private fields against the local stub
 * account backend, and checks the result by signing in directly rather than through the page. Each
 * test starts the stub server, points the login URLs at it with setFullUrl, resets the account
 * backend and only then adds its user, so users left by other tests are gone. signIn and waitFor
 * block the test thread while polling, idling the main looper between checks so that posted work
 * can run; forgetTheUser clears the stored account after every test.
 */
package app.login.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.setting.SettingManager;
import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * The community's "change phone" action, as the login activity takes it: the bind-phone page checks
 * the password, sends the SMS code to the new phone, and the code moves the account to it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhonePageTest
{
	/**
	 * Checks every 20 ms and idles the main looper for 50 ms of its clock each round, for up to 10
	 * s of wall time; the final assert turns a timeout into a test failure instead of a quiet
	 * return.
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

	/**
	 * Posts the login form straight to LOGIN_URL, past any page, and waits for either callback to
	 * fill the one-element array, which lets the anonymous listener hand its result out. A success
	 * yields the parsed LoginInfo2 and a failure the boxed error code, so callers tell them apart
	 * by type, as with instanceof or an assertEquals against CODE_NO_USER.
	 */
	private static Object signIn(String phone, String password) throws InterruptedException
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
		return answer[0];
	}

	/**
	 * Clears and saves the stored account after each test, so the session saved by saveLoginInfo
	 * does not carry into the next test.
	 */
	@After
	public void forgetTheUser()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void theChangePhoneActionMovesTheAccountToTheNewPhone() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		final AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		final Application app = RuntimeEnvironment.getApplication();
		backend.addUser("86", "13800000051", "secret12", "Ann");
		// Stores the session that a real sign-in against the stub returns, as the app keeps it
		// after login.
		LoginToast.saveLoginInfo(app, (LoginInfo2)signIn("13800000051", "secret12"));
		// the phone of the user info a sign-in saves (UserSession.saveUser)
		SettingManager.getInstance(app).setZoneNum("86");
		SettingManager.getInstance(app).setMobile("13800000051");
		SettingManager.save(app);

		// The action string picks the change-phone flow, and after setup the page is the
		// activity's site manager.
		Intent intent = new Intent("cn.garmevio.interphoto2.community.action.changephone").setClass(app, LoginActivity.class);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final BindPhonePage page = (BindPhonePage)activity.getSiteManager();

		ReflectionHelpers.<EditText>getField(page, "passwordEdit").setText("secret12");
		ReflectionHelpers.<View>getField(page, "nextButton").performClick();
		// The mobile step appears once the password step is answered, so a non-null mobilePage
		// marks that answer.
		waitFor(() -> ReflectionHelpers.getField(page, "mobilePage") != null);

		ReflectionHelpers.<EditText>getField(page, "mobileEdit").setText("13900000052");
		ReflectionHelpers.<View>getField(page, "getCodeButton").performClick();
		waitFor(() -> ReflectionHelpers.<Boolean>getField(page, "codeSent"));
		// lastCode reads the SMS code the stub issued for this zone and phone, and the test types
		// it as the user would.
		ReflectionHelpers.<EditText>getField(page, "codeEdit").setText(backend.lastCode("86", "13900000052"));
		ReflectionHelpers.<View>getField(page, "nextButton").performClick();
		// Waiting on the stored mobile covers both the server's answer to the code and the local
		// save.
		waitFor(() -> "13900000052".equals(SettingManager.getInstance(app).getMobile()));

		// The same password now signs in with the new number, while the old number is unknown to
		// the backend.
		assertTrue(signIn("13900000052", "secret12") instanceof LoginInfo2);
		assertEquals(AccountBackend.CODE_NO_USER, signIn("13800000051", "secret12"));
	}

	@Test
	public void backFromTheCodeStepWantsANewCodeBeforeFinish() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		final AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		final Application app = RuntimeEnvironment.getApplication();
		backend.addUser("86", "13800000053", "secret12", "Bea");
		LoginToast.saveLoginInfo(app, (LoginInfo2)signIn("13800000053", "secret12"));
		Intent intent = new Intent("cn.garmevio.interphoto2.community.action.changephone").setClass(app, LoginActivity.class);
		final BindPhonePage page = (BindPhonePage)Robolectric.buildActivity(LoginActivity.class, intent).setup().get().getSiteManager();
		ReflectionHelpers.<EditText>getField(page, "passwordEdit").setText("secret12");
		ReflectionHelpers.<View>getField(page, "nextButton").performClick();
		waitFor(() -> ReflectionHelpers.getField(page, "mobilePage") != null);
		ReflectionHelpers.<EditText>getField(page, "mobileEdit").setText("13900000054");
		ReflectionHelpers.<View>getField(page, "getCodeButton").performClick();
		waitFor(() -> ReflectionHelpers.<Boolean>getField(page, "codeSent"));

		// back to the password, on again: a new number's step, where a code typed before any send leaves finish off
		ReflectionHelpers.<View>getField(page, "backButton").performClick();
		// The step must be gone and the page's animating flag clear before the next click is sent.
		waitFor(() -> ReflectionHelpers.getField(page, "mobilePage") == null && !ReflectionHelpers.<Boolean>getField(page, "animating"));
		ReflectionHelpers.<View>getField(page, "nextButton").performClick();
		waitFor(() -> ReflectionHelpers.getField(page, "mobilePage") != null && !ReflectionHelpers.<Boolean>getField(page, "animating"));
		ReflectionHelpers.<EditText>getField(page, "codeEdit").setText("123456");
		assertFalse(ReflectionHelpers.<View>getField(page, "nextButton").isEnabled());
	}
}
