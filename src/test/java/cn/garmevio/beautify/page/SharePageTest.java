/*
 * Opens a placeholder editor page in a minimal framework host, then pops the share page over it
 * with a ShareImageInfo for a picture marked community-enabled. The first test reads the labels of
 * the save and community buttons, then checks that back returns to exactly the editor page object.
 * The second test waits longer and checks that the community title and list become visible. Each
 * test starts StubServer and registers the framework with the application before building the
 * host.
 */
package cn.garmevio.beautify.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.PhotoPicker.FabVisibilityAnimator;
import cn.garmevio.beautify.site.SharePageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;

import stubserver.StubServer;

/**
 * The share page after a picture is saved, opened through SharePageSite with the picture's info:
 * it offers to save and to share to the community, and back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePageTest
{
	/**
	 * Names Host as the activity for this site so Robolectric can build the framework activity
	 * directly.
	 */
	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	/** The page the share page was opened over (the editor, in the app). */
	public static class EditorSite extends BaseSite
	{
		public EditorSite()
		{
			super(1);
		}

		@Override
		public IPage createPage(Context context)
		{
			// An empty page that ignores its data and does nothing on back; its only role is to be
			// the page the share page sits over.
			return new IPage(context, this)
			{
				@Override
				public void SetData(HashMap<String, Object> params)
				{
				}

				@Override
				public void onBack()
				{
				}
			};
		}
	}

	@Test
	public void theSharePageOffersSaveAndCommunityAndBackLeavesIt()
	{
		StubServer.start();
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, EditorSite.class, null, 0);
		StartTestSupport.idle(Duration.ofMillis(100));
		// Kept so the back check at the end can compare by identity.
		IPage editor = (IPage)host.getSiteManager();

		FabVisibilityAnimator.ShareImageInfo info = new FabVisibilityAnimator.ShareImageInfo();
		// Only a path string: no file is created for it in this test.
		info.image = "/sdcard/DCIM/edited.jpg";
		info.communityEnabled = true;
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgInfo", info);
		// popup is used so that back, checked below, lands on the editor page again.
		SiteLauncher.popup(host, SharePageSite.class, params, 0);
		StartTestSupport.idle(Duration.ofMillis(500));

		assertTrue(host.getSiteManager() instanceof SharePage);
		SharePage page = (SharePage)host.getSiteManager();
		assertEquals(host.getString(R.string.share_save), ((TextView)page.findViewById(R.id.beautify_share_save_text)).getText().toString());
		// not saved yet: sharing to the community saves it as well
		assertEquals(host.getString(R.string.share_community_and_save), ((TextView)page.findViewById(R.id.beautify_share_community_text)).getText().toString());

		page.onBack();
		StartTestSupport.idle(Duration.ofMillis(500));
		// Identity comparison: the same editor instance must come back, not a freshly built one.
		assertTrue(host.getSiteManager() == editor);
	}

	@Test
	public void theCommunityArticlesShowBelowTheActionsOnceLoaded()
	{
		StubServer.start();
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, EditorSite.class, null, 0);
		StartTestSupport.idle(Duration.ofMillis(100));

		FabVisibilityAnimator.ShareImageInfo info = new FabVisibilityAnimator.ShareImageInfo();
		info.image = "/sdcard/DCIM/edited.jpg";
		info.communityEnabled = true;
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgInfo", info);
		SiteLauncher.popup(host, SharePageSite.class, params, 0);
		// 1500 ms, three times the first test's wait, gives the articles time to load before their
		// visibility is read.
		StartTestSupport.idle(Duration.ofMillis(1500));

		SharePage page = (SharePage)host.getSiteManager();
		// the server's featured articles, under their title, once the page has come in
		assertEquals(View.VISIBLE, page.findViewById(R.id.beautify_share_community_title).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.beautify_share_list).getVisibility());
	}
}
