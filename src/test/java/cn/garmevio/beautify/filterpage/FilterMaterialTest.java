/*
 * Drives a photo through the filter page inside the community host and checks where the filtered
 * result ends up. The test registers stats, theme colours, resource config and the framework
 * against the Robolectric application before any page is built. It then writes a grey JPEG into
 * the cache folder and opens it as a filter material from a CommunityOpacityActivity started with
 * the template action. After pressing the filter page's OK button it waits for the beautify page,
 * then compares the path that page shares with the path the filter page put in its result.
 */
package cn.garmevio.beautify.filterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.garmevio.beautify.BeautifyModuleType;
import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.system.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * A filter material's route (the album as MaterialCommunityAlbumSite, "material_type" filter): the
 * tapped photo opens in the filter page (MaterialSite's BeautyFilterPage); its save hands the
 * filtered photo back to BeautifySite's page, which hands it to the community.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterMaterialTest
{
	@Test
	public void theFilteredPhotoComesBackAndGoesToTheCommunity() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);
		// The 300 width given here is the number the final assertion expects back from the shared
		// file.
		File photo = TextOnPhotoTest.picture(app.getCacheDir(), "filter_photo.jpg", 300, 200, Color.GRAY, Bitmap.CompressFormat.JPEG);

		// The action is built from the package name in the same way CommunitySaveTest starts this
		// host.
		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		Object opened = TextOnPhotoTest.openForMaterial(host, photo, BeautifyModuleType.FILTER);
		assertTrue(String.valueOf(opened), opened instanceof BeautyFilterPage);
		BeautyFilterPage page = (BeautyFilterPage)opened;

		// Calls the page's click listener directly with its OK button, so the save starts without
		// any touch event.
		page.clickListener.onViewClick(page.okButton, false);
		// The hand-back happens later, so the test polls until the site manager changes type, then
		// idles 300 ms more before reading from the new page.
		TextOnPhotoTest.waitFor(() -> host.getSiteManager() instanceof BeautySitePage);
		StartTestSupport.idle(Duration.ofMillis(300));

		BeautySitePage sitePage = (BeautySitePage)host.getSiteManager();
		String shared = TextOnPhotoTest.sharedPath(host, sitePage);
		// The "imgs" entry the filter page wrote on save must be the very path the beautify page
		// hands on.
		assertEquals(page.resultParams.get("imgs"), shared);
		// the renderer's capture, at the photo's size (GL draws nothing on this host)
		assertEquals(300, BitmapFactory.decodeFile(shared).getWidth());
	}
}
