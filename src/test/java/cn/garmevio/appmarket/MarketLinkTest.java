/*
 * Follows the path from a bare activity through HomeLaunchSite.openSettings into SettingActivity.
 * It then clicks the settings page's private likeBtn, read by reflection. The check is that the
 * next started activity is a view intent for the market details of this package.
 */
package cn.garmevio.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingFragment;
import cn.garmevio.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The app market as the settings reach it: the "like" row opens the market's page of this app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketLinkTest
{
	@Test
	public void theLikeRowOfTheSettingsOpensThisAppsMarketPage() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		MyFramework2App.getInstance().register(app);
		// The bare Activity serves only to record the intents started from it; the intent
		// openSettings fires is replayed to build SettingActivity.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openSettings(home);
		Intent intent = shadowOf(home).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// Idles 300 ms so the settings page finishes its set-up before its fields are read.
		StartTestSupport.idle(Duration.ofMillis(300));
		SettingFragment page = (SettingFragment)settings.getSiteManager();

		// likeBtn is private, so it is read through reflection; performClick returns true only
		// when a click listener was attached and called.
		Field like = SettingFragment.class.getDeclaredField("likeBtn");
		like.setAccessible(true);
		assertTrue(((View)like.get(page)).performClick());
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
	}
}
