/*
 * Opens SettingActivity from a bare host activity, signed in or not, and checks single rows by
 * clicking their private views. It then inspects the page that opens or the row itself. texts
 * gathers every label under a page so a test can look for a string without knowing its view. The
 * account and the about_EnglishLanguage key are wiped after each test, since both live in the
 * saved settings store.
 */
package cn.garmevio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.gallery.page.SitePage;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.activity.SettingActivity;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.webview.WebViewPage;
import com.velrivex.common.videocomp.VideoCompService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The rows of the settings as the home's settings button opens them: feedback opens the feedback
 * web page with the signed-in user, about shows the version, the language row names the chosen
 * language, and log out (after its confirm) forgets the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingRowsTest
{
	@After
	public void forgetTheUser()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
		SettingsStorage.remove(app, "about_EnglishLanguage");
	}

	/**
	 * Saves the sign-in before the settings are built, so the list is created already knowing the
	 * user. The intent openSettings starts on the host is then built into SettingActivity and
	 * idled 300 ms.
	 */
	private static SettingActivity openSettings(boolean signedIn)
	{
		Application app = RuntimeEnvironment.getApplication();
		MyFramework2App.getInstance().register(app);
		if(signedIn)
		{
			UserAccount account = SettingManager.getAccount(app);
			account.setUserId("1001");
			account.setAccessToken("token");
			SettingManager.save(app);
		}
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		new HomeLaunchSite().openSettings(home);
		Intent intent = shadowOf(home).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		StartTestSupport.idle(Duration.ofMillis(300));
		return settings;
	}

	/**
	 * Collects the text of every TextView at or below view, depth first, in child order.
	 */
	private static java.util.List<String> texts(View view)
	{
		java.util.List<String> found = new java.util.ArrayList<>();
		if(view instanceof TextView)
		{
			found.add(((TextView)view).getText().toString());
		}
		else if(view instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup group = (android.view.ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				found.addAll(texts(group.getChildAt(i)));
			}
		}
		return found;
	}

	/**
	 * Clicks a page's private View field, failing if it has no click listener, and idles 300 ms
	 * for the page change.
	 */
	private static void click(Object page, String field)
	{
		assertTrue(ReflectionHelpers.<View>getField(page, field).performClick());
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	@Test
	public void theFeedbackRowOpensTheFeedbackPageWithTheUser()
	{
		SettingActivity settings = openSettings(true);
		click(settings.getSiteManager(), "feedbackBtn");
		WebViewPage web = (WebViewPage)settings.getSiteManager();
		// Because the user is signed in, the feedback page's URL carries both the app name and the
		// id 1001 as query parameters.
		Uri url = Uri.parse(web.getUrl());
		assertEquals("interphoto_app_android", url.getQueryParameter("appname"));
		assertEquals("1001", url.getQueryParameter("user_id"));
	}

	@Test
	public void theAboutRowShowsTheVersion()
	{
		SettingActivity settings = openSettings(false);
		click(settings.getSiteManager(), "aboutBtn");
		SitePage about = (SitePage)settings.getSiteManager();
		// The version string ThemeColors reports must appear among the about page's labels.
		assertTrue(texts(about).contains(ThemeColors.getClientVersion(settings)));
	}

	@Test
	public void theLanguageRowNamesTheChosenLanguage()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Stores "1" under the key before the settings open. The row label must equal the name
		// LanguageNameHelper picks from that stored state, so the test holds for whatever name it
		// maps to.
		SettingsStorage.putString(app, (Object)"about_EnglishLanguage", "1");
		SettingActivity settings = openSettings(false);
		SettingFragment page = (SettingFragment)settings.getSiteManager();
		assertEquals(app.getString(LanguageNameHelper.getLanguageNameRes(app)),
				ReflectionHelpers.<SettingArrowBtn>getField(page, "languageBtn").getText().toString());
	}

	@Test
	public void logOutAfterItsConfirmForgetsTheUser()
	{
		Application app = RuntimeEnvironment.getApplication();
		// a home page an earlier test left open hears the sign-out and binds the publish queue's service, as Android would
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
				Robolectric.buildService(VideoCompService.class).create().get().onBind(new Intent()));
		SettingActivity settings = openSettings(true);
		SettingFragment page = (SettingFragment)settings.getSiteManager();
		// The logout view is kept so the same object's visibility can be checked again after the
		// sign-out.
		View logout = ReflectionHelpers.getField(page, "logoutText");
		assertEquals(View.VISIBLE, logout.getVisibility());
		click(page, "logoutText");
		// The click shows a confirm dialog, whose private rightButton confirms.
		Dialog confirm = ShadowDialog.getLatestDialog();
		ReflectionHelpers.<View>getField(confirm, "rightButton").performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertNull(SettingManager.getAccount(app).getUserId(true));
		// The user id is gone and the row hidden on the page already shown.
		assertEquals(View.GONE, logout.getVisibility());
	}
}
