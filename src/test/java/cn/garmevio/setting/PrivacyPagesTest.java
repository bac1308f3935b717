/*
 * Drives the privacy pages of the settings from start to finish. A signed-in user, with the same
 * id the community backend is started with, opens the settings from a bare host activity. The user
 * walks from the permission row to the permission guide and the personal-data list and back, then
 * starts the data export. Each step clicks a page's private button through click and then checks
 * which page the activity's site manager holds. The account is saved through SettingManager, so
 * the @After hook wipes it for the next test.
 */
package cn.garmevio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.activity.SettingActivity;
import cn.garmevio.setting.page.AccountInfoPage;
import cn.garmevio.setting.page.DeviceInfoPage;
import cn.garmevio.setting.page.PermissionGuidePage;
import cn.garmevio.setting.page.PermissionSettingPage;
import cn.garmevio.setting.page.PersonalDownloadPage;
import cn.garmevio.setting.page.PersonalInfoQueryPage;
import cn.garmevio.setting.page.PersonalManagePage;
import cn.garmevio.system.ThemeColors;

import com.velrivex.common.CommunityStubSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.CommunityBackend;

/**
 * The privacy entries of the settings: the home's settings button starts SettingActivity, whose
 * permission row leads to the permission page; a signed-in user reaches from there the personal-data
 * list (account, device and more info) and the export of the data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyPagesTest
{
	/**
	 * The account lives in the saved settings store, not in the test instance, so without clearing
	 * and saving it the next test would start signed in as 1001.
	 */
	@After
	public void forgetTheUser()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
	}

	/**
	 * Clicks the View held in the named private field of a page and waits for the page change.
	 * getDeclaredField sees only fields declared on the page's own runtime class, so an inherited
	 * field throws NoSuchFieldException. The assert fails if the view has no click listener, since
	 * performClick then returns false.
	 */
	static void click(Object page, String field) throws Exception
	{
		Field f = page.getClass().getDeclaredField(field);
		f.setAccessible(true);
		assertTrue(((View)f.get(page)).performClick());
		// Idles for 300 ms so the page switch the click starts has happened before the caller
		// checks the current page.
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	@Test
	public void thePermissionPageLeadsToThePersonalDataPages() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// the save folders, as the application sets them at start
		ThemeColors.init(app);
		MyFramework2App.getInstance().register(app);
		// The backend is started with "1001", the same id the account is given below.
		CommunityBackend community = CommunityStubSupport.start(app, "1001");
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		UserAccount account = SettingManager.getAccount(app);
		account.setUserId("1001");
		account.setAccessToken("token");
		// the user info a sign-in saves: registered at 1970-01-02 (seconds)
		account.setRegisterTime("86400");
		SettingManager.save(app);

		// A bare Activity hosts the openSettings call, which only records the started intent. That
		// intent is checked and then built into SettingActivity by hand, since Robolectric does
		// not launch started activities itself.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openSettings(home);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertTrue(settings.getSiteManager() instanceof SettingFragment);

		click(settings.getSiteManager(), "permissionBtn");
		assertTrue(settings.getSiteManager() instanceof PermissionSettingPage);
		click(settings.getSiteManager(), "setPageBtn");
		PermissionGuidePage guide = (PermissionGuidePage)settings.getSiteManager();
		// The guide page's camera entry has its set-permission row visible along the whole view
		// hierarchy.
		assertTrue(guide.findViewById(R.id.permission_camera).findViewById(R.id.ll_set_permission).isShown());
		// Returns to the permission page, whose personalInfoBtn the next click uses.
		guide.onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		click(settings.getSiteManager(), "personalInfoBtn");
		PersonalManagePage manage = (PersonalManagePage)settings.getSiteManager();
		click(manage, "accountBtn");
		assertTrue(settings.getSiteManager() instanceof AccountInfoPage);
		((AccountInfoPage)settings.getSiteManager()).onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		click(manage, "deviceBtn");
		assertTrue(settings.getSiteManager() instanceof DeviceInfoPage);
		((DeviceInfoPage)settings.getSiteManager()).onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		click(manage, "moreBtn");
		assertTrue(settings.getSiteManager() instanceof PersonalInfoQueryPage);
		((PersonalInfoQueryPage)settings.getSiteManager()).onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		manage.onBack();
		StartTestSupport.idle(Duration.ofMillis(300));

		// back makes the permission page afresh
		click(settings.getSiteManager(), "downloadBtn");
		assertTrue(settings.getSiteManager() instanceof PersonalDownloadPage);
		// the export asks the community for the user's data, then writes it out
		click(settings.getSiteManager(), "downloadButton");
		// Polls until the latest toast carries exactly this text; the assert fails if idleUntil
		// gives up and returns false.
		assertTrue(CommunityStubSupport.idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		// The backend records request paths, so this confirms the export called the
		// profile-download path.
		assertTrue(community.requests().contains("user/profiledownload"));
	}
}
