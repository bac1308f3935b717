/*
 * Tests the phone-binding flow against the StubServer's account handler. Each test gets a freshly
 * reset handler from backend(), then openBindPage signs a user in with a real HTTP login, saves
 * that login and opens the bind page on a Host activity. The test types a number, taps next and
 * polls with waitFor until the page's step or the host's current site changes. It then checks
 * which codes the handler recorded. forgetTheUser runs after each test and clears the saved
 * account, so the next sign-in starts empty.
 */
package cn.garmevio.login2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.site.UserInfoPageSite;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.setting.SettingManager;
import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * Binding a phone to the signed-in account, as the user info page opens it (BindMobilePageSite):
 * the phone step checks the number and sends the bind code, then the code step shows; a number
 * that has its own account opens the bind conflict page with that account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindMobilePageTest
{
	/**
	 * Gives the framework Host as the activity class to build for sites opened from the test.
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
	 * A bare framework activity whose getAppPackage returns the test application's own package
	 * name.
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
	 * Polls for at most 10 s of wall time. Each round sleeps 20 ms so the HTTP threads can work,
	 * then moves the main looper's clock 50 ms so posted callbacks run. If the condition still
	 * fails at the end, the assert fails the test. For example, a condition met in round 3 returns
	 * after about 60 ms of real time.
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

	private static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		// A real DOWN then UP at (2,2), 50 ms apart, goes through the view's own touch handling
		// rather than performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		// Lets the click and any handlers it posts run on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Signs a password user in at the backend and keeps the account, as a sign-in does; opens the bind page. */
	private static BindMobilePage openBindPage(AccountBackend backend) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Registers the user before the login request, which signs in with the same country code,
		// number and password.
		backend.addUser("86", "13800000021", "secret12", "Ann");
		final LoginInfo2 info = new LoginInfo2();
		// Goes through the app's own HTTP client, so parse reads the same JSON a real sign-in
		// gets. Failures are ignored, and waitFor below then fails after 10 s.
		com.elnenor.beautyaccount.HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL,
				RequestParam.loginParam("86", "13800000021", "secret12"), new com.elnenor.beautyaccount.CallbackListener()
				{
					@Override
					public void success(com.alibaba.fastjson.JSONObject object, String tag)
					{
						info.parse(object.toJSONString());
					}

					@Override
					public void failure(int code, String msg, String tag)
					{
					}
				}, LoginConstant.LOGIN_URL);
		// Only success sets userId, through parse, so this waits for the login answer.
		waitFor(() -> info.userId != null);
		// Saves the login so the bind page finds a signed-in account.
		LoginToast.saveLoginInfo(app, info);

		MyFramework2App.getInstance().register(app);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// The user info page's "bind phone" entry.
		new UserInfoPageSite().openBindPhone(host);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper has run the open, the bind page is the host's current site manager.
		return (BindMobilePage)host.getSiteManager();
	}

	private static AccountBackend backend()
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		// Clears users and sent codes left by an earlier test that used the same handler.
		backend.reset();
		return backend;
	}

	@After
	public void forgetTheUser()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Saving after clear also removes the stored login that openBindPage wrote.
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void aNewPhoneGetsTheBindCodeAndTheCodeStepShows() throws Exception
	{
		AccountBackend backend = backend();
		final BindMobilePage page = openBindPage(backend);
		((EditText)page.findViewById(R.id.editText)).setText("13900000022");
		tap(page.findViewById(R.id.next));
		// Step 2 is the code step. The page gets there only after the number check and the code
		// send both answer.
		waitFor(() -> page.step == 2);
		// A code recorded for the new number shows the bind code was sent to it.
		assertNotNull(backend.lastCode("86", "13900000022"));
	}

	@Test
	public void aPhoneWithItsOwnAccountOpensTheBindConflictPage() throws Exception
	{
		AccountBackend backend = backend();
		// Registering this number first makes it belong to another account.
		backend.addUser("86", "13900000023", "other123", "Bob");
		BindMobilePage page = openBindPage(backend);
		// The page's context is the Host that openBindPage built.
		final Host host = (Host)page.getContext();
		((EditText)page.findViewById(R.id.editText)).setText("13900000023");
		tap(page.findViewById(R.id.next));
		// The host's current site switches from the bind page to the conflict page.
		waitFor(() -> host.getSiteManager() instanceof BindConflictPage);
		final BindConflictPage conflict = (BindConflictPage)host.getSiteManager();
		// The nickname text may be set after the page appears, so this waits until it shows the
		// other account's nickname.
		waitFor(() -> "Bob".contentEquals(conflict.nicknameText.getText()));
		// No code is sent to a number that already has an account.
		assertNull(backend.lastCode("86", "13900000023"));
	}
}
