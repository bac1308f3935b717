package cn.garmevio.interphoto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import app.res2.ViewIds;

import cn.garmevio.album.activity_site.AlbumActivitySite;
import cn.garmevio.camera2.activity_site.CameraActivitySite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.home.AppSharePage;
import cn.garmevio.home.ShareAppPage;
import cn.garmevio.home.site.AppSharePageSite;
import cn.garmevio.record.activity_site.RecordActivitySite;
import cn.garmevio.system.PermissionDialog;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.video.activity_site.VideoAlbumActivitySite;
import cn.garmevio.video.site.CommunityFilterSite;
import cn.garmevio.vlog.VlogInterPhotoListActivity;

import com.velrivex.common.creationpage.adapter.CreationHeadView;
import com.velrivex.common.mainpage.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.login.LoginWelcomeView;

import cn.garmevio.adMaster.BootImgRes;
import cn.garmevio.bootimg.BootPageView;
import cn.garmevio.bootimg.site.NavigationSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.resource.SwitchResManager;
import cn.garmevio.webview.WebViewPage;

import com.elnenor.admasterlibs.FullScreenView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The start's jobs past the home page: the welcome page of a first run, the boot ad's taps, the
 * creation panel's entries, deep links and banner links through the home router, the share-app
 * prompt.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of AppStartTest and StartScreenTest (the app's static set-up stays there)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest
{
	/** flags a run leaves in the app's settings, whose storage object outlives a test (a static of this sandbox) */
	private static final String[] RUN_FLAGS = {"FITST_OPEN_LOGIN", "first_save", "first_show_share_app"};

	@Before
	public void serverUpOnAFirstRun()
	{
		StubServer.start();
		for(String flag : RUN_FLAGS)
		{
			SettingsStorage.remove(RuntimeEnvironment.getApplication(), flag);
		}
	}

	@After
	public void switchesBack()
	{
		for(String flag : RUN_FLAGS)
		{
			SettingsStorage.remove(RuntimeEnvironment.getApplication(), flag);
		}
		// the switch list is a singleton of this sandbox: leave it as the server's defaults give it
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", false);
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);
	}

	@Test
	public void aFirstRunWithTheLoginSwitchOnShowsTheWelcomePage()
	{
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", true);
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);

		PocoCamera activity = startPastTheSplash();

		assertTrue(activity.getSiteManager() instanceof LoginWelcomeView);
	}

	@Test
	public void theWelcomePageShowsOnlyOnTheFirstRun()
	{
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", true);
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);
		PocoCamera first = startPastTheSplash();
		assertTrue(first.getSiteManager() instanceof LoginWelcomeView);

		PocoCamera second = startPastTheSplash();
		assertTrue(second.getSiteManager() instanceof HomeLaunchPage);
	}

	@Test
	public void aTapOnAWebAdOpensItsWebPage() throws Exception
	{
		PocoCamera activity = bootPageWithAd("http://127.0.0.1/ad-page");
		tapAd(activity);
		assertTrue(activity.getSiteManager() instanceof WebViewPage);
		assertEquals("http://127.0.0.1/ad-page", currentSite(activity).params.get("url"));
	}

	@Test
	public void aTapOnAnAppAdOpensTheAppsPage() throws Exception
	{
		PocoCamera activity = bootPageWithAd("ad://openapp?pkgname=com.example.other&ourl=market%3A%2F%2Fdetails%3Fid%3Dcom.example.other");
		tapAd(activity);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.example.other", started.getDataString());
	}

	@Test
	public void aTapOnACommunityAdOpensTheHomePageOnThatCommunityLink() throws Exception
	{
		String link = "sns://goto?type=inner_app&pid=1280073&art_id=7";
		PocoCamera activity = bootPageWithAd(link);
		tapAd(activity);
		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
		assertEquals(Uri.parse(link), currentSite(activity).params.get("community_uri"));
	}

	@Test
	public void aTapOnAnAdWithoutALinkKeepsTheSplash() throws Exception
	{
		PocoCamera activity = bootPageWithAd("");
		tapAd(activity);
		assertTrue(activity.getSiteManager() instanceof BootPageView);
	}

	@Test
	public void eachEntryOfTheCreationPanelOpensItsScreen()
	{
		PocoCamera activity = startPastTheSplash();
		MainFragment main = null;
		for(Fragment f : activity.getSupportFragmentManager().getFragments())
		{
			if(f instanceof MainFragment)
			{
				main = (MainFragment)f;
			}
		}
		assertNotNull(main);
		main.switchToTab(2, null); // the creation tab
		StartTestSupport.idle(Duration.ofMillis(500));
		CreationHeadView head = find(activity.getWindow().getDecorView(), CreationHeadView.class);
		assertNotNull(head);

		assertEquals(CameraActivitySite.class, siteOfTap(activity, head, ViewIds.creation_photo));
		assertEquals(RecordActivitySite.class, siteOfTap(activity, head, ViewIds.creation_record));
		assertEquals(AlbumActivitySite.class, siteOfTap(activity, head, ViewIds.creation_pic_edit));
		assertEquals(VideoAlbumActivitySite.class, siteOfTap(activity, head, ViewIds.creation_video_edit));
		head.findViewById(ViewIds.creation_draft_check_more).performClick();
		Intent drafts = nextScreen(activity);
		assertEquals(VideoAlbumActivitySite.class, drafts.getSerializableExtra(BaseActivitySite.KEY_SITE_CLASS));
		assertTrue(drafts.getBooleanExtra("openDraft", false));
	}

	@Test
	public void aDeepLinkOfTheLaunchIsRoutedByTheHomeRouter()
	{
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("intercamera://goto?type=11"));
		launch.setClass(RuntimeEnvironment.getApplication(), PocoCamera.class);
		PocoCamera activity = Robolectric.buildActivity(PocoCamera.class, launch).setup().get();
		StartTestSupport.idle(Duration.ofMillis(50));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_ok_btn).performClick();
		pastTheSplash(activity);

		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(VlogInterPhotoListActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theHomeRouterTakesEachKindOfLinkToItsPlace()
	{
		PocoCamera activity = startPastTheSplash();

		// a business filter link opens the community filter page for that business
		PageNavigator.openUri(activity, "intercamera://goto?type=8&businessID=42&from=banner");
		StartTestSupport.idle(Duration.ofMillis(200));
		assertTrue(currentSite(activity) instanceof CommunityFilterSite);
		assertEquals("acme", currentSite(activity).params.get("BUSINESS"));

		// a web link opens the web page, an app's link its store page
		PageNavigator.openUri(activity, "https://127.0.0.1/banner");
		assertEquals("https://127.0.0.1/banner", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		PageNavigator.openUri(activity, "intercamera://openapp?pkgname=com.example.other&ourl=market%3A%2F%2Fdetails%3Fid%3Dcom.example.other");
		assertEquals("market://details?id=com.example.other", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// a link the app has no page for changes nothing
		PageNavigator.openUri(activity, "intercamera://goto?type=99");
		StartTestSupport.idle(Duration.ofMillis(200));
		assertTrue(currentSite(activity) instanceof CommunityFilterSite);
	}

	@Test
	public void afterTheFirstSaveTheHomePageOffersToShareTheApp()
	{
		// a saved video leaves this flag (VideoSaveShareView)
		SettingsStorage.setFlag(RuntimeEnvironment.getApplication(), "first_save");
		PocoCamera activity = startPastTheSplash();
		StartTestSupport.idle(Duration.ofSeconds(1));
		assertTrue(activity.getSiteManager() instanceof ShareAppPage);

		// the prompt is shown once; the back key closes it and leads back to the home page
		assertTrue(!SettingsStorage.isAbsent(activity, "first_show_share_app"));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartTestSupport.idle(Duration.ofSeconds(1));
		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
	}

	@Test
	public void theOlderSharePageOfItsSiteGoesBackToTheHomePage()
	{
		PocoCamera activity = startPastTheSplash();
		// nothing opens this twin of HomeSite/ShareAppPage: it is opened here as a site with its params
		SiteLauncher.open(activity, AppSharePageSite.class, new HashMap<>(), 0);
		StartTestSupport.idle(Duration.ofSeconds(1));
		assertTrue(activity.getSiteManager() instanceof AppSharePage);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartTestSupport.idle(Duration.ofSeconds(1));
		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
	}

	/** the app started to its home page, then the boot page opened with a picture ad that links to the given place */
	private static PocoCamera bootPageWithAd(String click) throws Exception
	{
		PocoCamera activity = startPastTheSplash();

		File picture = new File(activity.getCacheDir(), "boot_ad.png");
		try(FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BootImgRes ad = new BootImgRes();
		ad.mAdm = new String[]{picture.getAbsolutePath()};
		ad.mClick = click;
		ad.mShowTime = 60000;
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", ad);
		SiteLauncher.openSite(activity, true, NavigationSite.class, params, 0);
		StartTestSupport.idle(Duration.ofMillis(100));
		assertTrue(activity.getSiteManager() instanceof BootPageView);
		return activity;
	}

	/** the app started, the consent given, and the splash over (its channel check runs on a thread of its own) */
	private static PocoCamera startPastTheSplash()
	{
		return pastTheSplash(StartTestSupport.startAndAgree());
	}

	private static PocoCamera pastTheSplash(PocoCamera activity)
	{
		for(int i = 0; i < 40 && (activity.getSiteManager() == null || activity.getSiteManager() instanceof BootPageView); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(200));
		}
		StartTestSupport.idle(Duration.ofMillis(200));
		return activity;
	}

	private static void tapAd(PocoCamera activity)
	{
		View ad = find(activity.getSiteManager(), FullScreenView.class);
		assertNotNull(ad);
		ad.performClick();
		StartTestSupport.idle(Duration.ofMillis(200));
	}

	private static Class<?> siteOfTap(PocoCamera activity, View head, int id)
	{
		tap(head.findViewById(id));
		StartTestSupport.idle(Duration.ofMillis(500));
		allowAskedPermissions(activity);
		Intent started = nextScreen(activity);
		assertNotNull(started);
		return (Class<?>)started.getSerializableExtra(BaseActivitySite.KEY_SITE_CLASS);
	}

	/** the next screen the activity started (the system's permission prompts are no screen of the app) */
	private static Intent nextScreen(PocoCamera activity)
	{
		Intent started;
		do
		{
			started = shadowOf(activity).getNextStartedActivity();
		}
		while(started != null && started.getAction() != null && started.getAction().endsWith("REQUEST_PERMISSIONS"));
		return started;
	}

	/** the user allows what the app asks for: its permission prompt, then the system's */
	private static void allowAskedPermissions(PocoCamera activity)
	{
		Dialog prompt = ShadowDialog.getLatestDialog();
		if(prompt instanceof PermissionDialog && prompt.isShowing())
		{
			tap((View)findText(prompt.getWindow().getDecorView(), activity.getString(R.string.permission_allow)));
			ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
			assertNotNull(asked);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
			// the system's prompt answers through the activity's result, as on a device
			Intent answer = new Intent();
			answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions);
			answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]);
			for(Intent started = shadowOf(activity).peekNextStartedActivity(); started != null; started = shadowOf(activity).peekNextStartedActivity())
			{
				shadowOf(activity).getNextStartedActivity();
				if(started.getAction() != null && started.getAction().endsWith("REQUEST_PERMISSIONS"))
				{
					shadowOf(activity).receiveResult(started, Activity.RESULT_OK, answer);
					break;
				}
			}
			StartTestSupport.idle(Duration.ofMillis(300));
		}
	}

	private static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	private static BaseSite currentSite(PocoCamera activity)
	{
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		return stack.get(stack.size() - 1);
	}

	private static TextView findText(View view, String text)
	{
		if(view instanceof TextView && text.contentEquals(((TextView)view).getText()))
		{
			return (TextView)view;
		}
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				TextView found = findText(group.getChildAt(i), text);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends View> T find(View view, Class<T> type)
	{
		if(type.isInstance(view))
		{
			return type.cast(view);
		}
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++)
			{
				T found = find(group.getChildAt(i), type);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
