/*
 * Drives the app's start activity under Robolectric, past its consent and splash, and checks where
 * taps, links and saved flags lead: the welcome page, the boot ad's targets, the creation,
 * messages and drawer screens, the home router's links and the share prompt. Before each test the
 * stub server starts and the run flags are cleared. After each test the flags are cleared again
 * and the login switch is reset, because the settings storage and the switch list outlive a test.
 * Most tests start through startPastTheSplash, then poll in short idle steps until the site
 * manager or a view reaches the expected state, since answers are posted from other threads.
 * Screens the app starts are read from the shadow's queue of started intents through nextScreen,
 * and find and findText walk the view tree depth first.
 */
package cn.garmevio.interphoto2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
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
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.VideoAlbumActivityTest;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.guide.VideoBottomBarTest;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.site.CommunityFilterSite;
import cn.garmevio.vlog.VlogInterPhotoListActivity;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.creationpage.CreationFragment;
import com.velrivex.common.creationpage.adapter.CreationHeadView;
import com.velrivex.common.discover.DiscoverFragment;
import com.velrivex.common.homepage.friend.FriendArticleListFragment;
import com.velrivex.common.mainpage.HomePageNavigationBar;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.minepage.CollectionActivity;
import com.velrivex.common.minepage.MineEditActivity;
import com.velrivex.common.minepage.mine.MineZoneFragment;
import com.velrivex.common.msg.MsgFragment;
import com.velrivex.common.photopickerv2.PhotoPickerV2Activity;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.vidstream.VidCustomItem;
import com.velrivex.common.vidstream.VideoListActivity;
import com.elnenor.communityplayer.controller.CommunityPlayerController;
import com.velrivex.ctrls.CustomTabLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.view.Gravity;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.CommunityBackend;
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

	/**
	 * Removing the three flags makes each test see a first run: no welcome page shown yet, no save
	 * made and no share prompt shown.
	 */
	@Before
	public void serverUpOnAFirstRun()
	{
		// The same call appears again in the drawer test, where its result is the base of the
		// server's address that the expected web URLs are built on.
		StubServer.start();
		for(String flag : RUN_FLAGS)
		{
			SettingsStorage.remove(RuntimeEnvironment.getApplication(), flag);
		}
	}

	/**
	 * Clearing the flags again keeps a test's run from leaking into the next one, since the
	 * storage is a static of this sandbox.
	 */
	@After
	public void switchesBack()
	{
		for(String flag : RUN_FLAGS)
		{
			SettingsStorage.remove(RuntimeEnvironment.getApplication(), flag);
		}
		// the switch list is a singleton of this sandbox: leave it as the server's defaults give it
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", false);
		// The manager only sees the switch after this reload, so it comes after setSwitch; without
		// it the next test would still find the login switch on.
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);
	}

	/**
	 * The switch is turned on and reloaded before the start, so the first start hands off to the
	 * welcome page instead of the home page.
	 */
	@Test
	public void aFirstRunWithTheLoginSwitchOnShowsTheWelcomePage()
	{
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", true);
		// Reloaded here, before startPastTheSplash, so the start reads the switch as on.
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);

		// The welcome page is the site manager once the splash is over.
		PocoCamera activity = startPastTheSplash();

		assertTrue(activity.getSiteManager() instanceof LoginWelcomeView);
	}

	@Test
	public void theWelcomePageShowsOnlyOnTheFirstRun()
	{
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", true);
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);
		// The first start leaves its flag in the settings, and nothing in this test clears it.
		PocoCamera first = startPastTheSplash();
		assertTrue(first.getSiteManager() instanceof LoginWelcomeView);

		// The second start in the same test finds that flag and goes to the home page, although
		// the switch is still on.
		PocoCamera second = startPastTheSplash();
		assertTrue(second.getSiteManager() instanceof HomeLaunchPage);
	}

	@Test
	public void aTapOnAWebAdOpensItsWebPage() throws Exception
	{
		// bootPageWithAd opens the boot page over a started home page, with a picture ad whose
		// click link is this URL.
		PocoCamera activity = bootPageWithAd("http://127.0.0.1/ad-page");
		tapAd(activity);
		assertTrue(activity.getSiteManager() instanceof WebViewPage);
		// The web page site receives the ad's link unchanged as its "url" param.
		assertEquals("http://127.0.0.1/ad-page", currentSite(activity).params.get("url"));
	}

	@Test
	public void aTapOnAnAppAdOpensTheAppsPage() throws Exception
	{
		// The ourl value is percent-encoded; the check below expects its decoded form as the data
		// of a VIEW intent.
		PocoCamera activity = bootPageWithAd("ad://openapp?pkgname=com.example.other&ourl=market%3A%2F%2Fdetails%3Fid%3Dcom.example.other");
		tapAd(activity);
		// The app ad's intent is read from the application's shadow, not the activity's, because
		// that is where it is queued.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.example.other", started.getDataString());
	}

	@Test
	public void aTapOnACommunityAdOpensTheHomePageOnThatCommunityLink() throws Exception
	{
		// A community link goes to the home page with the link itself as a param.
		String link = "sns://goto?type=inner_app&pid=1280073&art_id=7";
		PocoCamera activity = bootPageWithAd(link);
		tapAd(activity);
		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
		// The param holds the parsed Uri, so it is compared with Uri.parse of the same string, not
		// with the string.
		assertEquals(Uri.parse(link), currentSite(activity).params.get("community_uri"));
	}

	@Test
	public void aTapOnAnAdWithoutALinkKeepsTheSplash() throws Exception
	{
		// With an empty link the tap has nowhere to go and the boot page stays as the site
		// manager.
		PocoCamera activity = bootPageWithAd("");
		tapAd(activity);
		assertTrue(activity.getSiteManager() instanceof BootPageView);
	}

	@Test
	public void eachEntryOfTheCreationPanelOpensItsScreen()
	{
		PocoCamera activity = startPastTheSplash();
		// The loop keeps the last MainFragment it meets; mainFragment further down returns the
		// first instead.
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
		// Half a second lets the tab's views be laid out before the tree is searched for the head
		// view.
		StartTestSupport.idle(Duration.ofMillis(500));
		CreationHeadView head = find(activity.getWindow().getDecorView(), CreationHeadView.class);
		assertNotNull(head);

		// Each siteOfTap taps the entry, allows any permission it asks for and reads the site
		// class that the started screen carries; the four entries map to the camera, record, album
		// and video album sites.
		assertEquals(CameraActivitySite.class, siteOfTap(activity, head, ViewIds.creation_photo));
		assertEquals(RecordActivitySite.class, siteOfTap(activity, head, ViewIds.creation_record));
		assertEquals(AlbumActivitySite.class, siteOfTap(activity, head, ViewIds.creation_pic_edit));
		assertEquals(VideoAlbumActivitySite.class, siteOfTap(activity, head, ViewIds.creation_video_edit));
		// The drafts link is pressed with performClick and asks for no permission, so the next
		// started screen is read directly.
		head.findViewById(ViewIds.creation_draft_check_more).performClick();
		Intent drafts = nextScreen(activity);
		assertEquals(VideoAlbumActivitySite.class, drafts.getSerializableExtra(BaseActivitySite.KEY_SITE_CLASS));
		// The drafts link opens the same video album site as the video edit entry, told apart only
		// by this flag.
		assertTrue(drafts.getBooleanExtra("openDraft", false));
	}

	/** a video left in the editor with one clip is kept as a draft; the next start's creation tab lists it with its count of clips */
	@Test
	public void aDraftLeftInTheVideoEditorShowsInTheCreationTabWithItsClipCount() throws Exception
	{
		// two videos picked in the album; the advanced menu deletes one; back leaves the editor and keeps the draft
		VideoAlbumActivity album = VideoAlbumActivityTest.pickedThroughNext("draft1.mp4", "draft2.mp4");
		// After two videos are picked through next, the album's site manager is the video editor.
		VideoLifecycleHelper editor = (VideoLifecycleHelper)album.getSiteManager();
		VideoBottomBarTest.tap(editor, VideoBottomView.BUTTON.ADVANCE);
		// The delete feature sits in the advanced sub page that the tap above opened, and it asks
		// for a confirmation in a dialog.
		VideoBottomBarTest.feature((View)editor.getSubPage(), R.string.video_feature_delete).performClick();
		VideoBottomBarTest.idle();
		// The latest dialog is the delete confirmation; its confirm button removes one of the two
		// clips.
		ShadowDialog.getLatestDialog().findViewById(R.id.caption_tip_confirm).performClick();
		VideoBottomBarTest.idle();
		// Both back presses come before the wait, and the draft is written afterwards.
		editor.onBack();
		editor.onBack();
		// Polls up to 100 times 100 ms, ten seconds in all, until the draft manager counts a
		// draft.
		for(int i = 0; i < 100 && DraftManager2.getInstance(album).getDraftCount() == 0; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		// Taken before the try so the finally block can delete this draft; get(0) throws if no
		// draft was saved in time.
		DraftOrderData draft = DraftManager2.getInstance(album).getOrders().get(0);
		// The finally block deletes the draft even when an assertion fails, so later starts do not
		// list it in their creation tab.
		try
		{
			PocoCamera activity = startPastTheSplash();
			mainFragment(activity).switchToTab(2, null); // the creation tab
			StartTestSupport.idle(Duration.ofMillis(500));
			CreationHeadView head = find(activity.getWindow().getDecorView(), CreationHeadView.class);
			TextView count = head.findViewById(ViewIds.creation_draft_video_num);
			assertTrue(StartTestSupport.onScreen(count));
			// Two clips were picked and one was deleted, which leaves a count of 1.
			assertEquals("Clips: 1", count.getText().toString());
			// Saves a drawing of the screen under this name.
			StartTestSupport.drawScreen(activity, "creation-draft-strip");
		}
		finally
		{
			DraftManager2.getInstance(album).deleteDraft(draft, null);
			StartTestSupport.idle(Duration.ofMillis(500));
		}
	}

	@Test
	public void eachTabOfTheBottomBarShowsItsOwnPage()
	{
		// the community's server, and its publish queue's compress service bound as Android binds it
		CommunityBackend community = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
		PocoCamera activity = startPastTheSplash();
		MainFragment main = mainFragment(activity);
		// the start's tab, the creation tab, lists the stand-in's sections under the app's words
		assertTrue(community.requests().contains("creationpage/getdatanew"));
		// the sections come with the answer, posted from the request's thread
		for(int i = 0; i < 30 && findText(activity.getWindow().getDecorView(), activity.getString(R.string.creation_plan)) == null; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.creation_plan)));

		HomePageNavigationBar bar = find(activity.getWindow().getDecorView(), HomePageNavigationBar.class);
		// The three arrays are indexed by tab: titles, page classes and first requests line up
		// position by position.
		int[] titles = {R.string.nav_tab_follow, R.string.nav_tab_discover, R.string.nav_tab_creation, R.string.nav_tab_msg, R.string.nav_tab_mine};
		Class<?>[] pages = {FriendArticleListFragment.class, DiscoverFragment.class, CreationFragment.class, MsgFragment.class, MineZoneFragment.class};
		String[] firstRequests = {"article/friendsarticlerecommend", "findpage/getdata", "creationpage/getdatanew", "msgbanner/getmsgbanner", "uimine/index"};
		// The creation tab comes last, so the loop ends on the tab that the start showed.
		for(int tab : new int[]{0, 1, 3, 4, 2})
		{
			// The request count before the tap lets the check below look only at requests made
			// after it.
			int asked = community.requests().size();
			click(findText(bar, activity.getString(titles[tab])));
			StartTestSupport.idle(Duration.ofSeconds(1));
			assertEquals(tab, main.getCurrentTab());
			// Each BaseFragment child must be visible exactly when it is the tab's page class, and
			// hidden otherwise; the fragment's name labels a failure.
			for(Fragment page : main.getChildFragmentManager().getFragments())
			{
				if(page instanceof BaseFragment)
				{
					assertEquals(page.getClass().getSimpleName(), pages[tab].isInstance(page), !page.isHidden());
				}
			}
			// the page's first request (the creation tab's was made at the start)
			assertTrue(community.requests().subList(tab == 2 ? 0 : asked, community.requests().size()).contains(firstRequests[tab]));
		}
	}

	@Test
	public void eachRowOfTheDrawerOpensItsPage() throws Exception
	{
		CommunityBackend community = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
		// Started and agreed, but not yet past the splash, so the sign-in below lands before the
		// home page shows.
		PocoCamera started = StartTestSupport.startAndAgree();
		// signed in (after the consent's set-up), so the home page hands the user on to the community
		StartTestSupport.signIn("101");
		PocoCamera activity = pastTheSplash(started);
		click(findText(find(activity.getWindow().getDecorView(), HomePageNavigationBar.class), activity.getString(R.string.nav_tab_mine)));
		// The fragment is found by the tag its class name gives it.
		MineZoneFragment mySpace = (MineZoneFragment)mainFragment(activity).getChildFragmentManager().findFragmentByTag(MineZoneFragment.class.getName());
		View zone = mySpace.getViewPager();
		// Climbs from the view pager to the direct child of the main container, so zone holds the
		// whole my-space page with its header.
		while(((View)zone.getParent()).getId() != ViewIds.main_fragment_container)
		{
			zone = (View)zone.getParent();
		}
		TextView name = zone.findViewById(ViewIds.user_name_text_view);
		// Polls up to 20 times 300 ms until the user's name from the server replaces the
		// placeholder.
		for(int i = 0; i < 20 && !"Lin".contentEquals(name.getText()); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(300));
		}
		assertEquals("Lin", name.getText().toString());

		// the more button of my space opens the drawer
		click(zone.findViewById(ViewIds.more_image_view));
		DrawerLayout drawer = find(activity.getWindow().getDecorView(), DrawerLayout.class);
		// the drawer slides in as the screen is drawn, frame by frame
		View screen = activity.getWindow().getDecorView();
		// A bitmap the size of the screen; drawing into it each step drives the drawer's slide,
		// for up to 60 steps of 20 ms.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		for(int i = 0; i < 60 && !drawer.isDrawerOpen(Gravity.RIGHT); i++)
		{
			screen.draw(new Canvas(frame));
			StartTestSupport.idle(Duration.ofMillis(20));
		}
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

		// Each drawer row's click is followed by nextScreen, which reads the screen it started.
		click(activity.findViewById(R.id.slide_my_info));
		assertEquals(MineEditActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
		click(activity.findViewById(R.id.slide_my_collect));
		assertEquals(CollectionActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
		// the web pages of my space's menu and its contact link, which the stand-in serves
		int[] webRows = {R.id.slide_intelligent, R.id.slide_popularity, R.id.slide_contact_us};
		String[] pages = {"dar_apply", "pop_mission", "contact_us"};
		for(int i = 0; i < webRows.length; i++)
		{
			click(activity.findViewById(webRows[i]));
			Intent web = nextScreen(activity);
			assertNotNull(pages[i], web);
			// Web rows start an action built from the app's package name, with the page's address
			// in the "url" extra.
			assertEquals(activity.getPackageName() + ".community.action.agreement", web.getAction());
			String url = web.getStringExtra("url");
			assertEquals(StubServer.start() + "/community/web/" + pages[i] + ".html", url);
			// A real HTTP request to the built address checks that the server answers 200 for that
			// page.
			HttpURLConnection page = (HttpURLConnection)new URL(url).openConnection();
			assertEquals(200, page.getResponseCode());
		}
	}

	@Test
	public void theFollowingTabOfTheMessagesTabListsTheWorksOfThePeopleIFollow() throws Exception
	{
		CommunityBackend community = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
		PocoCamera started = StartTestSupport.startAndAgree();
		// Lin (101), who follows Kai (102) in the stand-in's state
		StartTestSupport.signIn("101");
		PocoCamera activity = pastTheSplash(started);
		click(findText(find(activity.getWindow().getDecorView(), HomePageNavigationBar.class), activity.getString(R.string.nav_tab_msg)));
		// The messages page is the view of the fragment tagged with MsgFragment's class name.
		View page = mainFragment(activity).getChildFragmentManager().findFragmentByTag(MsgFragment.class.getName()).getView();

		// the tab on the strip above the pager (its tab view around the label takes the tap)
		View tab = findText(find(page, CustomTabLayout.class), activity.getString(R.string.msg_tab_dynamic));
		// Climbs from the label to its first clickable ancestor, the tab view that takes the tap;
		// if the label is absent, tab stays null and click fails its assertion.
		while(tab != null && !tab.isClickable())
		{
			tab = (View)tab.getParent();
		}
		click(tab);
		// The tap moves the pager to its second page.
		assertEquals(1, find(page, ViewPager.class).getCurrentItem());
		assertTrue(community.requests().contains("friendaction/getactionlist"));

		// Kai's works, under today's heading, on the screen (the pager slides to its page as the screen is drawn)
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		TextView kai = null;
		// Each step reassigns kai, stopping once the text is found and visible on screen, for up
		// to 60 steps of 100 ms, with a drawing each time to move the pager.
		for(int i = 0; i < 60 && ((kai = findText(page, "Kai")) == null || !kai.getGlobalVisibleRect(new Rect())); i++)
		{
			screen.draw(new Canvas(shot));
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		assertTrue(kai != null && kai.getGlobalVisibleRect(new Rect()));
		assertTrue(findText(page, "今天").getGlobalVisibleRect(new Rect()));
		// The row is the name's parent; the first child of its horizontal list must also be on
		// screen.
		View row = (View)kai.getParent();
		assertTrue(((ViewGroup)row.findViewById(ViewIds.horizontal_recycler_view)).getChildAt(0).getGlobalVisibleRect(new Rect()));
		screen.draw(new Canvas(shot));
		// The PNG is written to target/messages-following.png, relative to the working directory
		// of the run.
		try(FileOutputStream out = new FileOutputStream("target/messages-following.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void thePublishButtonOfTheCreationTabTakesAPickedPhotoToThePublishPage() throws Exception
	{
		PocoCamera activity = startPastTheSplash();
		// The publish button sits in the main fragment's own view, above the tabs.
		click(mainFragment(activity).getView().findViewById(ViewIds.creation_top_publish));
		Intent picker = nextScreen(activity);
		assertEquals(PhotoPickerV2Activity.class.getName(), picker.getComponent().getClassName());

		// An 8 by 8 JPEG in the cache directory serves as the photo that was picked.
		File photo = new File(activity.getCacheDir(), "picked.jpg");
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker's answer carries the picked paths as a string array under "path".
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
		StartTestSupport.idle(Duration.ofMillis(300));
		Intent publish = nextScreen(activity);
		assertNotNull(publish);
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		// The same path reaches the publish page as its "image_list".
		assertArrayEquals(new String[]{photo.getPath()}, publish.getStringArrayExtra("image_list"));
	}

	@Test
	public void aTopicPageAndTheVideoStreamOpenFromTheirTaps() throws Exception
	{
		CommunityBackend community = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
		PocoCamera started = StartTestSupport.startAndAgree();
		StartTestSupport.signIn("101");
		PocoCamera activity = pastTheSplash(started);
		View screen = activity.getWindow().getDecorView();
		// the Creation tab's plan row "Film" opens its topic page, whose head is the blurred cover of its first work
		TextView film = null;
		// Polls up to 30 times 100 ms for the plan row's label.
		for(int i = 0; i < 30 && (film = findText(screen, "Film")) == null; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		View row = film;
		// Climbs to the first clickable ancestor, the row that opens the topic.
		while(!row.isClickable())
		{
			row = (View)row.getParent();
		}
		click(row);
		Intent topic = nextScreen(activity);
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		// Robolectric only records the started intent, so the topic page is built here from that
		// intent.
		TopicActivity topicPage = Robolectric.buildActivity(TopicActivity.class, topic).setup().get();
		ImageView head = topicPage.findViewById(ViewIds.topBg);
		// The cover is loaded after setup, so this polls up to 50 times 100 ms for a drawable.
		for(int i = 0; i < 50 && head.getDrawable() == null; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		assertNotNull(head.getDrawable());
		StartTestSupport.drawScreen(topicPage, "topic-from-creation");

		// the Discover tab's recommendations: a video played, then its screen button opens the video stream
		click(findText(find(screen, HomePageNavigationBar.class), activity.getString(R.string.nav_tab_discover)));
		DiscoverFragment discover = (DiscoverFragment)mainFragment(activity).getChildFragmentManager().findFragmentByTag(DiscoverFragment.class.getName());
		RecyclerView works = null;
		// Polls until the recommendations list exists in the discover fragment's view.
		for(int i = 0; i < 50 && (works = find(discover.getView(), RecyclerView.class)) == null; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		// scrolled down to the first video
		CommunityPlayerController video = null;
		// Scrolls 200 px per step, up to 60 steps, until a player controller is on screen.
		for(int i = 0; i < 60 && ((video = find(works, CommunityPlayerController.class)) == null || !video.getGlobalVisibleRect(new Rect())); i++)
		{
			works.scrollBy(0, 200);
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		// Both buttons are private fields of the controller and are read by reflection; the video
		// plays first, then the screen button opens the stream.
		click(ReflectionHelpers.getField(video, "playView"));
		click(ReflectionHelpers.getField(video, "screenView"));
		Intent stream = nextScreen(activity);
		assertEquals(VideoListActivity.class.getName(), stream.getComponent().getClassName());
		// Built from the started intent, as the topic page was.
		VideoListActivity streamPage = Robolectric.buildActivity(VideoListActivity.class, stream).setup().get();
		View backdrop = streamPage.findViewById(ViewIds.blur_image_view);
		// Polls up to 50 times 100 ms for the blurred backdrop's background.
		for(int i = 0; i < 50 && backdrop.getBackground() == null; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}
		assertNotNull(backdrop.getBackground());
		// its page shows the work's like and comment buttons over the video; a tap on like likes the work
		VidCustomItem page = find(streamPage.getWindow().getDecorView(), VidCustomItem.class);
		assertTrue(StartTestSupport.onScreen(page.findViewById(ViewIds.cmt_relative_layout)));
		// The like count is read from the backend before the tap; for example, 3 becomes 4 on the
		// server and "4" on the label.
		int likes = community.likeCount(page.articleInfo.art_id);
		click(page.findViewById(ViewIds.like_relative_layout));
		StartTestSupport.idle(Duration.ofMillis(500));
		assertEquals(likes + 1, community.likeCount(page.articleInfo.art_id));
		assertEquals(String.valueOf(likes + 1), ((TextView)page.findViewById(ViewIds.like_num_text_view)).getText().toString());
		// drawn once the cover's fade-in has run
		StartTestSupport.frame(streamPage);
		StartTestSupport.idle(Duration.ofMillis(500));
		StartTestSupport.drawScreen(streamPage, "video-stream-from-discover");
	}

	@Test
	public void aDeepLinkOfTheLaunchIsRoutedByTheHomeRouter()
	{
		// The launch intent carries the deep link as its data and targets the start activity by
		// class.
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("intercamera://goto?type=11"));
		launch.setClass(RuntimeEnvironment.getApplication(), PocoCamera.class);
		PocoCamera activity = Robolectric.buildActivity(PocoCamera.class, launch).setup().get();
		StartTestSupport.idle(Duration.ofMillis(50));
		// The consent dialog's ok button is pressed by hand here, since this start does not go
		// through startAndAgree.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_ok_btn).performClick();
		pastTheSplash(activity);

		// The home page stays as the site manager while the link's screen is started over it.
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
		// The filter site's BUSINESS param holds "acme", not the raw id 42 from the link.
		assertEquals("acme", currentSite(activity).params.get("BUSINESS"));

		// a web link opens the web page, an app's link its store page
		PageNavigator.openUri(activity, "https://127.0.0.1/banner");
		// A web link's intent is queued on the activity's shadow with the address in "url"; the
		// app link below is queued on the application's, with its decoded ourl as data.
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
		// A down then an up event make one press of the back key.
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

	/** a start sent on to the camera ("default_page") whose user refuses the camera goes on to the home page */
	@Test
	public void aStartSentToTheCameraGoesOnToTheHomePageWhenTheCameraIsRefused()
	{
		PocoCamera activity = startPastTheSplash();
		HashMap<String, Object> params = new HashMap<>();
		params.put("default_page", "camera");
		// The navigation site shows the boot page again; its "default_page" param sends the start
		// on to the camera, which asks for a permission.
		SiteLauncher.openSite(activity, true, NavigationSite.class, params, 0);
		// Waits up to 40 times 200 ms for the app's permission dialog to show.
		for(int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof PermissionDialog && ShadowDialog.getLatestDialog().isShowing()); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(200));
		}
		assertTrue(activity.getSiteManager() instanceof BootPageView);

		// the app's prompt goes on to the system's, where the user refuses; then no to the settings
		tap((View)findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.permission_allow)));
		// Skips any other started screens up to the permission request.
		Intent asked = nextPermissionsRequest(activity);
		String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		Intent answer = new Intent();
		answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names);
		// Every requested name is answered as denied; for example, two names give {DENIED,
		// DENIED}.
		int[] refused = new int[names.length];
		java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
		answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused);
		// The denial reaches the activity as the request's result, the way the system's prompt
		// answers on a device.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
		StartTestSupport.idle(Duration.ofMillis(300));
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartTestSupport.idle(Duration.ofMillis(500));

		assertTrue(activity.getSiteManager() instanceof HomeLaunchPage);
	}

	/**
	 * Drops started intents until one whose action ends in REQUEST_PERMISSIONS, and fails if the
	 * queue runs out first; the intents it drops are gone from the queue.
	 */
	private static Intent nextPermissionsRequest(PocoCamera activity)
	{
		Intent started;
		do
		{
			started = shadowOf(activity).getNextStartedActivity();
		}
		while(started != null && (started.getAction() == null || !started.getAction().endsWith("REQUEST_PERMISSIONS")));
		assertNotNull(started);
		return started;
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
		// Starts the activity, agrees to the consent and waits out the splash.
		return pastTheSplash(StartTestSupport.startAndAgree());
	}

	/**
	 * Polls up to 40 times 200 ms while there is no site manager or it is still the boot page,
	 * then idles 200 ms more so the next page settles; it returns even if the splash is still up,
	 * and callers assert on the result.
	 */
	private static PocoCamera pastTheSplash(PocoCamera activity)
	{
		for(int i = 0; i < 40 && (activity.getSiteManager() == null || activity.getSiteManager() instanceof BootPageView); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(200));
		}
		StartTestSupport.idle(Duration.ofMillis(200));
		return activity;
	}

	/**
	 * Finds the ad's full-screen view under the current site manager and clicks it; the wait lets
	 * the link's routing run.
	 */
	private static void tapAd(PocoCamera activity)
	{
		View ad = find(activity.getSiteManager(), FullScreenView.class);
		assertNotNull(ad);
		ad.performClick();
		StartTestSupport.idle(Duration.ofMillis(200));
	}

	/**
	 * Taps the entry with touch events, allows any permission it asks for, then returns the site
	 * class that the next started screen carries, or null if that extra is absent.
	 */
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
			// The permissions are granted on the application's shadow, so later checks by the app
			// find them held.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
			// the system's prompt answers through the activity's result, as on a device
			Intent answer = new Intent();
			answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions);
			// A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
			// name is answered as granted.
			answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]);
			// Peeks, then removes each started intent until it reaches the permission request,
			// answers that request and stops; screens queued before it are dropped with it.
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

	/**
	 * Sends a down and an up at point (2, 2) in the view's own coordinates, 50 ms apart, through
	 * dispatchTouchEvent, so touch handlers run as they would for a finger, unlike performClick.
	 */
	private static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	/**
	 * Returns the first MainFragment of the activity, or fails with an AssertionError when there
	 * is none.
	 */
	private static MainFragment mainFragment(PocoCamera activity)
	{
		for(Fragment f : activity.getSupportFragmentManager().getFragments())
		{
			if(f instanceof MainFragment)
			{
				return (MainFragment)f;
			}
		}
		throw new AssertionError("no MainFragment");
	}

	/** a user's tap: on a view that shows, with a size */
	private static void click(View view)
	{
		assertNotNull(view);
		// Fails unless the view is shown and has a width and a height above zero.
		assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		view.performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	/**
	 * The top of the site stack is its last element; an empty stack makes get throw.
	 */
	private static BaseSite currentSite(PocoCamera activity)
	{
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		return stack.get(stack.size() - 1);
	}

	/**
	 * Depth-first, in pre-order: the view itself, then each child in index order, returning the
	 * first TextView whose text has the same characters; null if none matches.
	 */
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

	/**
	 * Same order as findText: the view itself if it is of the type, otherwise the first match
	 * among its descendants, or null.
	 */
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
