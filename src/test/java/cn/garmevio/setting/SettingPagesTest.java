/*
 * Drives the settings as a user reaches them after the app's real start. openFromStart boots
 * PocoCamera past its splash and waits for the home page, optionally signing a user in. It then
 * switches the main fragment to its third tab, clicks "more" and builds SettingActivity from the
 * intent that click started. Rows are found by private field name on the current page and tapped
 * through tap, which also checks the view is laid out. A stub server, started before and stopped
 * after each test, serves payment data and filter files; the @After hook also wipes the account
 * and the stored language keys.
 */
package cn.garmevio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrivex.common.mainpage.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import app.res2.ViewIds;
import cn.garmevio.albumCache.MaterialCacheMenuPage;
import cn.garmevio.albumCache.MaterialCachePage;
import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.setting.activity.SettingActivity;
import cn.garmevio.setting.page.MainPageSetting;
import cn.garmevio.setting.site.WatermarkSelectSite;
import cn.garmevio.utils.LoadingDialog;
import cn.garmevio.watermarksync.manager.WatermarkSyncManager;
import stubserver.PaymentBackend;
import stubserver.StubServer;

/**
 * The settings as the Creation tab's "more" opens them from the app's start: leaving them keeps the
 * user signed in, the language row's page keeps a language and relabels the row, and the cache
 * row's filter materials delete their rows and files; the watermark choice the savers read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingPagesTest
{
	/**
	 * Base URL of the stub server, from which download builds the filter file URLs.
	 */
	private String root;

	@Before
	public void serverUp()
	{
		root = StubServer.start();
	}

	/**
	 * Removes every saved language key so a language chosen in one test does not carry into the
	 * next start.
	 */
	@After
	public void forget()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
		for(String key : SettingUtils.LANGUAGE_KEYS)
		{
			cn.garmevio.system.SettingsStorage.remove(app, key);
		}
		StubServer.stop();
	}

	/**
	 * The last started PocoCamera, kept static so a test can read the restarted app's locale after
	 * a second openFromStart.
	 */
	private static PocoCamera home;

	/** the app started past its splash; the Creation tab's "more" opens the settings */
	public static SettingActivity openFromStart()
	{
		return openFromStart(null);
	}

	/** the same, with what the user does on the home page before (a sign-in) */
	public static SettingActivity openFromStart(Runnable onHome)
	{
		home = StartTestSupport.startAndAgree();
		// Waits at most 40 × 200 ms = 8 s of idling for the home page; if it never shows, the loop
		// just ends and the steps below run anyway.
		for(int i = 0; i < 40 && !(home.getSiteManager() instanceof HomeLaunchPage); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(200));
		}
		// The sign-in runs once the home page is up and before the settings open, so the settings
		// see the signed-in account.
		if(onHome != null)
		{
			onHome.run();
		}
		MainFragment main = null;
		// Takes the last MainFragment among the home's fragments; with none, main stays null and
		// switchToTab throws.
		for(Fragment f : home.getSupportFragmentManager().getFragments())
		{
			if(f instanceof MainFragment)
			{
				main = (MainFragment)f;
			}
		}
		// Index 2 is the Creation tab, whose top bar holds the "more" button.
		main.switchToTab(2, null);
		StartTestSupport.idle(Duration.ofMillis(500));
		assertTrue(home.findViewById(ViewIds.creation_top_more_btn).performClick());
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		StartTestSupport.idle(Duration.ofMillis(300));
		return settings;
	}

	/**
	 * Unlike performClick alone, this also fails on a view that is hidden or has zero width or
	 * height, which a user could not reach. It then idles 300 ms for the page change.
	 */
	private static void tap(View view)
	{
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue(view.performClick());
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	/**
	 * Reads the named private field of whatever page is current, so it must be called once the
	 * page holding that row is showing.
	 */
	private static View row(SettingActivity settings, String field)
	{
		return ReflectionHelpers.getField(settings.getSiteManager(), field);
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; returns null when
	 * none matches.
	 */
	private static View withText(View view, String text)
	{
		if(view instanceof TextView && ((TextView)view).getText().toString().equals(text))
		{
			return view;
		}
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			View found = withText(((ViewGroup)view).getChildAt(i), text);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	public void leavingTheSettingsKeepsTheUserSignedIn()
	{
		Application app = RuntimeEnvironment.getApplication();
		((PaymentBackend)StubServer.handler("/payment/")).addUser("1001", "token");
		// the user signs in once the home shows
		SettingActivity settings = openFromStart(() -> {
			UserAccount account = SettingManager.getAccount(app);
			account.setUserId("1001");
			account.setAccessToken("token");
			SettingManager.save(app);
		});
		assertTrue(LoginHelper.isLogin(app, null));
		// Backing out of the settings must not sign the user out; the id is then read through a
		// freshly loaded SettingInfo, that is, from the saved store.
		tap(row(settings, "backButton"));
		assertTrue(LoginHelper.isLogin(app, null));
		assertEquals("1001", new SettingInfo(app).getUserId(true));
	}

	@Test
	public void theLanguageRowKeepsTheChosenLanguageAndRelabelsTheRow()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingActivity settings = openFromStart();
		SettingArrowBtn language = (SettingArrowBtn)row(settings, "languageBtn");
		// With no language stored, the row reads the automatic choice.
		assertEquals(app.getString(R.string.autoLanguage), language.getText().toString());
		tap(language);
		SettingUtils page = (SettingUtils)settings.getSiteManager();
		// The language page lists all eight choices, each found by its exact label.
		for(int name : new int[]{R.string.autoLanguage, R.string.englishLanguage, R.string.chinaLanguage, R.string.russianLanguage,
				R.string.japaneseLanguage, R.string.koreanLanguage, R.string.thailandLanguage, R.string.chinaTraLanguage})
		{
			assertNotNull(withText(page, app.getString(name)));
		}
		tap(withText(page, app.getString(R.string.japaneseLanguage)));

		// Picking a language returns to the settings list with the row relabelled and the
		// activity's locale switched.
		assertTrue(settings.getSiteManager() instanceof SettingFragment);
		assertEquals(app.getString(R.string.japaneseLanguage), ((SettingArrowBtn)row(settings, "languageBtn")).getText().toString());
		assertEquals(Locale.JAPANESE, settings.getResources().getConfiguration().locale);
		// a restart: the settings opened again name it, and its page marks it
		SettingActivity again = openFromStart();
		// The new home started by openFromStart comes up in Japanese, so the choice outlived the
		// restart.
		assertEquals(Locale.JAPANESE, home.getResources().getConfiguration().locale);
		assertEquals(app.getString(R.string.japaneseLanguage), ((SettingArrowBtn)row(again, "languageBtn")).getText().toString());
		tap(row(again, "languageBtn"));
		assertTrue(withText(again.getSiteManager(), app.getString(R.string.japaneseLanguage)).isSelected());
		// Picking the automatic entry relabels the row back.
		tap(withText(again.getSiteManager(), app.getString(R.string.autoLanguage)));
		assertEquals(app.getString(R.string.autoLanguage), ((SettingArrowBtn)row(again, "languageBtn")).getText().toString());
	}

	/**
	 * Downloads one filter material from the stub server and returns it once done. The resource
	 * gets a fixed id and name plus server URLs for its thumb and table picture. The download
	 * starts without a listener and is polled for up to 300 × 50 ms = 15 s of idling. Afterwards
	 * m_tablePic holds a local file path, which must exist.
	 */
	private FilterRes download(int id)
	{
		FilterRes res = new FilterRes();
		res.m_id = id;
		res.m_name = "filter " + id;
		res.m_resType = ResType.FILTER.getValue();
		res.url_thumb = root + "/material/files/filter_" + id + "_thumb.png";
		res.url_tablePic = root + "/material/files/filter_" + id + "_table.png";
		ResourceConfig.getInstance().loadWithListener(res, null);
		for(int i = 0; i < 300 && !res.isDownloaded(); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(50));
		}
		assertTrue(new File((String)res.m_tablePic).isFile());
		return res;
	}

	@Test
	public void clearingTwoDownloadedFiltersRemovesTheirRowsAndFiles() throws Exception
	{
		SettingActivity settings = openFromStart();
		FilterResManager.getInstance();
		ArrayList<FilterRes> filters = new ArrayList<>();
		filters.add(download(301));
		filters.add(download(302));

		tap(row(settings, "clearCacheBtn"));
		MaterialCacheMenuPage menu = (MaterialCacheMenuPage)settings.getSiteManager();
		tap(ReflectionHelpers.getField(menu, "filterButton"));
		MaterialCachePage page = (MaterialCachePage)settings.getSiteManager();
		// Taps the select control and then delete; the loop below waits for the empty-list view.
		tap(page.findViewById(R.id.material_cache_select));
		tap(page.findViewById(R.id.material_cache_delete));
		// Up to 100 rounds, each a real 20 ms sleep plus 20 ms of idling, stopping as soon as the
		// empty view shows.
		for(int i = 0; i < 100 && page.findViewById(R.id.material_cache_none).getVisibility() != View.VISIBLE; i++)
		{
			Thread.sleep(20);
			StartTestSupport.idle(Duration.ofMillis(20));
		}

		assertEquals(View.VISIBLE, page.findViewById(R.id.material_cache_none).getVisibility());
		FilterResManager manager = FilterResManager.getInstance();
		for(FilterRes res : filters)
		{
			// Each filter must be gone from the manager's database list, and both its thumb and
			// table files deleted from disk.
			assertNull(ResourceUtils.getById(manager.getResList(manager.getDatabase()), res.m_id));
			assertFalse(new File((String)res.m_thumb).exists());
			assertFalse(new File((String)res.m_tablePic).exists());
		}
	}

	@Test
	public void choosingNoWatermarkTurnsItOff()
	{
		Application app = RuntimeEnvironment.getApplication();
		SelectWatermarkPage page = (SelectWatermarkPage)new WatermarkSelectSite().createPage(app);
		// The selection is read back both through getSelected and as SettingManager's watermark
		// switch; NO_LOGO turns the switch off.
		page.select(2);
		assertEquals(2, SelectWatermarkPage.getSelected(app));
		assertTrue(SettingManager.getInstance(app).isWatermarkEnabled());
		page.select(SelectWatermarkPage.NO_LOGO);
		assertFalse(SettingManager.getInstance(app).isWatermarkEnabled());
	}

	@Test
	public void aWatermarkSyncShowsTheWaitingDialogUntilItEnds()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingActivity settings = openFromStart(() -> {
			UserAccount account = SettingManager.getAccount(app);
			account.setUserId("1001");
			account.setAccessToken("token");
			SettingManager.save(app);
		});
		// the start's own sync ends on its own; one an earlier test's start began lost its end with that test's looper
		for(int i = 0; i < 20 && WatermarkSyncManager.getInstance(app).isSyncing(); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		ReflectionHelpers.setField(WatermarkSyncManager.getInstance(app), "syncing", false);
		// With the flag forced clear, the tap starts a fresh sync and its loading dialog.
		tap(row(settings, "synchronizedWatermarkView"));

		// The dialog shown was a LoadingDialog with a progress bar; by the time these asserts run
		// the sync has ended, so the dialog is closed and the failure toast is up.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog);
		assertNotNull(TextOnPhotoTest.find(dialog.getWindow().getDecorView(), ProgressBar.class));
		assertFalse(dialog.isShowing());
		assertEquals(app.getString(R.string.toast_synchronize_failure), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Lets the test open an empty anonymous subclass of MainPageSetting by class through
	 * SiteLauncher.
	 */
	public static class MainSettingSite extends BaseSite
	{
		public MainSettingSite()
		{
			super(0);
		}

		@Override
		public KeyHandlingPage createPage(Context context)
		{
			return new MainPageSetting(context, this) {};
		}
	}

	@Test
	public void backOnTheMainSettingPageGoesBackToTheSettings()
	{
		SettingActivity settings = openFromStart();
		// Opens the test site on top of the settings list.
		SiteLauncher.open(settings, MainSettingSite.class, null, 1);
		StartTestSupport.idle(Duration.ofMillis(300));
		assertTrue(settings.getSiteManager() instanceof MainPageSetting);
		// Sends both halves of a back press.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartTestSupport.idle(Duration.ofMillis(300));
		assertTrue(settings.getSiteManager() instanceof SettingFragment);
	}
}
