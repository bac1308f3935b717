/*
 * Covers two ways a share reaches QQ: the share icons on the settings page and the share panel the
 * beautify site opens. openSettings registers the framework and can install a package named
 * Tencent.QQ_PACKAGE in the shadow package manager. It asks HomeLaunchSite to open settings from a
 * plain activity, then builds the SettingActivity from the intent that call started. tap clicks a
 * private icon field by name and returns the next activity started for result, whose request code,
 * package and extras the tests check. The panel test stores a token and open id in SettingManager
 * and clears them in finally, so later tests start without them.
 */
package cn.garmevio.blogcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;

import app.share.SharePanel;

import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;
import cn.garmevio.setting.SettingFragment;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.activity.SettingActivity;
import cn.garmevio.system.ThemeColors;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.time.Duration;

/**
 * Sharing to QQ and Qzone: from the settings, with QQ on the device, the QQ icon hands the share
 * link with its title and picture to the QQ app, and the Qzone icon hands it to Qzone; without QQ
 * nothing is handed on. The share panel of a finished picture (ShareSite, as the beautify page
 * opens it) hands the picture to Qzone for a user signed in to QQ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QqShareTest
{
	/**
	 * The boolean decides whether QQ appears installed; for the absent case the package manager
	 * simply does not know the package.
	 */
	private static ActivityController<SettingActivity> openSettings(boolean qqInstalled)
	{
		Application app = RuntimeEnvironment.getApplication();
		// the save folders, as the application sets them at start
		ThemeColors.init(app);
		MyFramework2App.getInstance().register(app);
		if(qqInstalled)
		{
			PackageInfo qq = new PackageInfo();
			qq.packageName = Tencent.QQ_PACKAGE;
			shadowOf(app.getPackageManager()).installPackage(qq);
		}
		// A bare Activity serves as the starting point for openSettings; the intent it then
		// started is turned into a real SettingActivity.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openSettings(home);
		// setup runs the activity through create, start and resume, and the idle that follows lets
		// queued work finish before the icons are reached.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		StartTestSupport.idle(Duration.ofMillis(300));
		return controller;
	}

	/**
	 * The icon is reached by field name through reflection, and performClick must return true,
	 * which means a click listener was attached.
	 */
	private static ShadowActivity.IntentForResult tap(SettingActivity settings, String icon)
	{
		SettingFragment page = (SettingFragment)settings.getSiteManager();
		assertTrue(ReflectionHelpers.<View>getField(page, icon).performClick());
		StartTestSupport.idle(Duration.ofMillis(300));
		// Returns null when nothing was started for result, which withoutQqNothingIsHandedOn
		// accepts.
		return shadowOf(settings).getNextStartedActivityForResult();
	}

	/**
	 * Reads the link from the page's viewModel by reflection, so the expected value is whatever
	 * the page itself holds rather than a copied constant.
	 */
	private static String shareUrl(SettingActivity settings)
	{
		return ReflectionHelpers.getField(ReflectionHelpers.getField(settings.getSiteManager(), "viewModel"), "shareUrl");
	}

	@Test
	public void theQqIconHandsTheLinkToQq()
	{
		ActivityController<SettingActivity> controller = openSettings(true);
		SettingActivity settings = controller.get();
		ShadowActivity.IntentForResult toQq = tap(settings, "shareQqIcon");
		assertEquals(Tencent.REQUEST_QQ_SHARE, toQq.requestCode);
		Intent share = toQq.intent;
		assertEquals(Tencent.QQ_PACKAGE, share.getPackage());
		assertEquals(shareUrl(settings), share.getStringExtra("targetUrl"));
		assertEquals(settings.getString(cn.garmevio.interphoto2.R.string.share_title), share.getStringExtra("title"));
		// The picture must exist on disk as a local file, not just be named.
		assertTrue(new File(share.getStringExtra("imageLocalUrl")).exists());
		// Pause, stop and destroy end the activity's lifecycle before the next test builds its
		// own.
		controller.pause().stop().destroy();
	}

	@Test
	public void theQzoneIconHandsTheLinkToQzone()
	{
		ActivityController<SettingActivity> controller = openSettings(true);
		SettingActivity settings = controller.get();
		ShadowActivity.IntentForResult toQzone = tap(settings, "shareQzoneIcon");
		assertEquals(Tencent.REQUEST_QZONE_SHARE, toQzone.requestCode);
		assertEquals(Tencent.QQ_PACKAGE, toQzone.intent.getPackage());
		assertEquals(shareUrl(settings), toQzone.intent.getStringExtra("targetUrl"));
		// Qzone takes its pictures as a list under "imageUrl"; only the first entry is checked.
		assertTrue(new File(toQzone.intent.getStringArrayListExtra("imageUrl").get(0)).exists());
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutQqNothingIsHandedOn()
	{
		ActivityController<SettingActivity> controller = openSettings(false);
		ShadowActivity.IntentForResult started = tap(controller.get(), "shareQqIcon");
		// Passes either if nothing was started or if what was started targets some other package.
		assertTrue(started == null || !Tencent.QQ_PACKAGE.equals(started.intent.getPackage()));
		controller.pause().stop().destroy();
	}

	@Test
	public void theSharePanelHandsThePictureToQzone() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo qq = new PackageInfo();
		qq.packageName = Tencent.QQ_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(qq);
		// Both values are reset to null in the finally block, because they are stored through the
		// shared SettingManager instance.
		SettingManager.getInstance(app).setQzoneToken("qq-token");
		SettingManager.getInstance(app).setQqOpenId("qq-open-id");
		File picture = new File(app.getCacheDir(), "shared.jpg");
		try(FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		try
		{
			Host host = StartTestSupport.startHost();
			HashMap<String, Object> params = new HashMap<>();
			params.put("img", picture.getAbsolutePath());
			// the beautify page's share of its finished picture
			new BeautifySite().openShare(host, params);
			StartTestSupport.idle(Duration.ofMillis(300));
			// The panel is a private field of the site manager's page, reached by name.
			SharePanel panel = ReflectionHelpers.getField(host.getSiteManager(), "panel");
			assertTrue(ReflectionHelpers.<View>getField(panel, "qzoneButton").performClick());
			StartTestSupport.idle(Duration.ofMillis(300));

			ShadowActivity.IntentForResult toQzone = shadowOf(host).getNextStartedActivityForResult();
			assertEquals(Tencent.REQUEST_QZONE_SHARE, toQzone.requestCode);
			assertEquals(Tencent.QQ_PACKAGE, toQzone.intent.getPackage());
			// Here the exact path is compared: the panel passes on the given file's own path.
			assertEquals(picture.getAbsolutePath(), toQzone.intent.getStringArrayListExtra("imageUrl").get(0));
		}
		finally
		{
			SettingManager.getInstance(app).setQzoneToken(null);
			SettingManager.getInstance(app).setQqOpenId(null);
		}
	}
}
