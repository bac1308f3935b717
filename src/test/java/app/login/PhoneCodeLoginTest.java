package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.site2.ThemeSite;
import app.util.UserSession;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.area.AreaInfo;
import cn.garmevio.login.area.AreaPage;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.activity.SettingActivity;

import com.velrivex.common.CommunityStubSupport;

import com.elnenor.beautyaccount.LoginConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * Sign-up and sign-in by phone and SMS code as LoginActivity opens it: the welcome page's account
 * entry shows the phone page, its code button picks a country, the SMS code goes to the number in
 * that country, and the code and a password make the account and sign it in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.garmevio.exception.MyApplication.class)
public class PhoneCodeLoginTest
{
	private LoginActivity activity;

	@After
	public void signOut()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	@Test
	public void thePickedCountryCodeIsSentAndTheSmsCodeSignsIn() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		// MyApplication registers the site framework and keeps the application for the stats.
		Intent intent = new Intent(app.getPackageName() + ".community.action.register");
		intent.setClass(app, LoginActivity.class);
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		idle();
		((app.site2.AccountSite)top()).openAccount(activity);
		idle();
		MobileLoginPage page = (MobileLoginPage)activity.getSiteManager();

		// the code button opens the country list; picking the United Kingdom shows +44
		current(page).findViewById(R.id.code).performClick();
		idle();
		AreaPage areas = (AreaPage)activity.getSiteManager();
		ListView list = find(areas, ListView.class);
		int uk = -1;
		for(int i = 0; i < list.getAdapter().getCount(); i++)
		{
			if("United Kingdom".equals(((AreaInfo)list.getAdapter().getItem(i)).getEnglishName()))
			{
				uk = i;
			}
		}
		list.performItemClick(null, uk, uk);
		idle();
		assertTrue(activity.getSiteManager() == page);
		assertEquals("+44", ((TextView)current(page).findViewById(R.id.code)).getText().toString());

		// an unknown number: the register SMS goes to +44, not +86
		((EditText)current(page).findViewById(R.id.editText)).setText("7700900123");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> backend.lastCode("44", "7700900123") != null);
		assertNull(backend.lastCode("86", "7700900123"));
		waitFor(() -> current(page).findViewById(R.id.editParent) != null);

		// the code is checked, then a password makes the account and signs it in
		ViewGroup boxes = current(page).findViewById(R.id.editParent);
		String code = backend.lastCode("44", "7700900123");
		for(int i = 0; i < boxes.getChildCount(); i++)
		{
			((EditText)boxes.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
		}
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> top() instanceof ThemeSite);
		assertTrue(LoginHelper.isLogin(activity, null));
		assertNotNull(SettingManager.getInstance(activity).getUserId(true));
		// the account-info page's register time is kept from the user info
		Long.parseLong(SettingManager.getAccount(activity).getRegisterTime());

		// the profile form after the sign-up: a picked photo is cropped and uploaded with the new account's token
		FillUserInfoPage form = (FillUserInfoPage)activity.getSiteManager();
		File photo = new File(activity.getCacheDir(), "head.png");
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		try(FileOutputStream os = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		form.onActivityResult_2(33, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
		idle();
		// the crop is saved under the cache folder the first test of this JVM named (UserSession's constant)
		new File(UserSession.cachedHeadImagePath).getParentFile().mkdirs();
		ReflectionHelpers.<View>getField(activity.getSiteManager(), "doneBtn").performClick();
		waitFor(() -> activity.getSiteManager() == form);
		assertTrue(SettingManager.getInstance(activity).getAvatar().startsWith("http://127.0.0.1/account/pic/"));
	}

	@Test
	public void aSignInFromSettingsOffersTheOnboardingThenReturnsToSettings() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		backend.addUser("86", "13800000051", "secret12", "Ann");
		Application app = RuntimeEnvironment.getApplication();
		CommunityStubSupport.start(app, null);
		MyFramework2App.getInstance().register(app);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openSettings(home);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		idle();
		KeyHandlingPage settingPage = settings.getSiteManager();
		ReflectionHelpers.<View>getField(settingPage, "loginText").performClick();
		idle();

		// the welcome page's phone sign-in with a password
		LoginWelcomeView welcome = (LoginWelcomeView)settings.getSiteManager();
		welcome.findViewById(R.id.termTick).performClick();
		tap(welcome.mobileLoginBtn);
		idle();
		MobileLoginPage page = (MobileLoginPage)settings.getSiteManager();
		((EditText)current(page).findViewById(R.id.editText)).setText("13800000051");
		tap(current(page).findViewById(R.id.next));
		waitFor(() -> current(page).findViewById(R.id.pwdState) != null);
		((EditText)current(page).findViewById(R.id.editText)).setText("secret12");
		tap(current(page).findViewById(R.id.next));

		// the onboarding: the interests, then the users to follow, each skipped; then settings
		waitFor(() -> settings.getSiteManager() instanceof InterestCategoryPage);
		settings.getSiteManager().findViewById(R.id.interest_category_skip).performClick();
		waitFor(() -> settings.getSiteManager() instanceof InterestCategoryView);
		settings.getSiteManager().findViewById(R.id.interest_category_skip).performClick();
		waitFor(() -> settings.getSiteManager() == settingPage);
		assertTrue(LoginHelper.isLogin(settings, null));
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private BaseSite top()
	{
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		return stack.get(stack.size() - 1);
	}

	/** the step view showing now in the page's container */
	private static View current(MobileLoginPage page)
	{
		ViewGroup container = page.pageContainer;
		for(int i = container.getChildCount() - 1; i >= 0; i--)
		{
			if(container.getChildAt(i).getVisibility() == View.VISIBLE)
			{
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no step showing");
	}

	private static <T extends View> T find(View v, Class<T> type)
	{
		if(type.isInstance(v))
		{
			return type.cast(v);
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T t = find(((ViewGroup)v).getChildAt(i), type);
				if(t != null)
				{
					return t;
				}
			}
		}
		return null;
	}

	private static void tap(View v)
	{
		if(v.getWidth() == 0 || v.getHeight() == 0)
		{
			// the placeholder button has no size of its own; the touch listener clicks only inside it
			v.layout(v.getLeft(), v.getTop(), v.getLeft() + 100, v.getTop() + 100);
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
