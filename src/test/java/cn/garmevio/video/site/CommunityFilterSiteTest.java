/*
 * Drives the album activity through a community filter link: SiteLauncher opens
 * CommunityFilterSite with a business and a filter id, the album page hands back its choice, and
 * the test reads the parameters of the site that ends on top of the site stack.
 */
package cn.garmevio.video.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A community filter link (the home route's type 8): the album opens for the filter, and the
 * chosen clips open the community editor with the filter's id and the link's business.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityFilterSiteTest
{
	@Test
	public void theFilterLinksAlbumOpensTheEditorWithTheFilter()
	{
		Application app = StartTestSupport.setUpApp();
		// Granted before the activity is built, so the album starts with storage access.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		// Runs the work the activity posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();

		// as HomeLaunchSite routes a filter link: the filter and the business go along
		HashMap<String, Object> params = new HashMap<>();
		params.put("BUSINESS", "acme");
		params.put("resourceShop_filter_id", 7);
		SiteLauncher.open(activity, CommunityFilterSite.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSiteManager() instanceof VideoAlbumPage);

		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		// An empty choice, with 1 as the second argument, still moves on to the editor host; that
		// 1 comes back as the editor's ratio.
		assertTrue(activity.getSiteManager() instanceof VideoLifecycleHelper);
		BaseSite editor = top(activity);
		assertEquals(FilmCommunitySite.class, editor.getClass());
		assertEquals(7, editor.params.get("resourceShop_filter_id"));
		assertEquals("acme", editor.params.get("BUSINESS"));
		// from_community is not among the given parameters, so the route adds it.
		assertEquals(true, editor.params.get("from_community"));
		assertEquals(1, editor.params.get("ratio"));
	}

	/**
	 * The current site is the last one in the stack's list; an empty stack throws.
	 */
	private static BaseSite top(BaseFrameworkActivity<?> activity)
	{
		ArrayList<BaseSite> stack = activity.getSiteStack().getCurrentStack();
		return stack.get(stack.size() - 1);
	}
}
