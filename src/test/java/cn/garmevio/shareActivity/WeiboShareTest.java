/*
 * Opens the settings with a package of the Weibo name installed, clicks the Sina share icon and
 * follows the share through two activities. The settings start SinaRequestActivity with a picture
 * path and text. That activity starts an ACTION_SEND to the Weibo package, carrying the same
 * picture as a file URI and the same text. The controller is kept so the settings can be torn down
 * at the end.
 */
package cn.garmevio.shareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Sharing the app to Weibo from the settings: with the Weibo app on the device, the Sina icon hands
 * the share picture and its text to SinaRequestActivity, which sends them to the Weibo app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboShareTest
{
	@Test
	public void theSinaIconOfTheSettingsSendsThePictureToWeibo() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		MyFramework2App.getInstance().register(app);
		// Registers a package with only the Weibo name set in the shadow package manager.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = SinaRequestActivity.WEIBO_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(weibo);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openSettings(home);
		// The controller, not just the activity, is kept to drive pause, stop and destroy at the
		// end.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		SettingActivity settings = controller.get();
		StartTestSupport.idle(Duration.ofMillis(300));
		SettingFragment page = (SettingFragment)settings.getSiteManager();

		// Read from SettingFragment.class itself, where getDeclaredField finds the field.
		Field sina = SettingFragment.class.getDeclaredField("shareSinaIcon");
		sina.setAccessible(true);
		assertTrue(((View)sina.get(page)).performClick());
		StartTestSupport.idle(Duration.ofMillis(300));
		Intent request = shadowOf(settings).getNextStartedActivity();
		assertEquals(SinaRequestActivity.class.getName(), request.getComponent().getClassName());
		String pic = request.getStringExtra("pic");
		// The picture file exists by the time the request is started, and its path is reused below
		// to check the send intent's stream URI.
		assertTrue(new File(pic).exists());
		assertNotNull(request.getStringExtra("content"));

		// Building the request activity with that intent makes it start the send during setup.
		SinaRequestActivity sender = Robolectric.buildActivity(SinaRequestActivity.class, request).setup().get();
		Intent send = shadowOf(sender).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(SinaRequestActivity.WEIBO_PACKAGE, send.getPackage());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(pic)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(request.getStringExtra("content"), send.getStringExtra(Intent.EXTRA_TEXT));
		// leaving the settings closes the page, which lets go of the share's listeners
		controller.pause().stop().destroy();
	}
}
