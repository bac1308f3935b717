/*
 * The test hosts MaterialSite in a minimal framework activity, passes it one grey JPEG as a
 * Payload, and drives the filter page's tab and seek listeners directly, without touches. It then
 * reads the page's adjust state, seek bar and filter state to check that the contrast value is
 * kept. The local find maps a tab's extra data to its index, so the test does not depend on tab
 * order.
 */
package cn.garmevio.beautify.filterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.beautify.BeautyColorType;
import cn.garmevio.beautify.IconTextItem;
import cn.garmevio.beautify.site.MaterialSite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tsv100.SimpleBtnList100;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/**
 * A photo's colour adjustment on the filter page (MaterialSite's BeautyFilterPage): the colour
 * tab "Adjust" opens on brightness; contrast chosen shows the seek panel, and the bar's value,
 * snapped to tens, becomes the contrast (-1..1) kept in the photo's filter state that saving applies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustPhotoTest
{
	/**
	 * HostSite names Host as its activity, and Host reports the context's own package as the app
	 * package. That is all the framework needs to host a site here.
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

	/**
	 * Returns the first tab whose extraData is the given object itself, or an AdjustState whose
	 * type is that object. Returns -1 when no tab matches.
	 */
	private static int find(SimpleBtnList100 tabs, Object data)
	{
		for(int i = 0; i < tabs.itemList.size(); i++)
		{
			Object extra = ((IconTextItem)tabs.itemList.get(i)).extraData;
			// Identity comparison is enough, because the keys compared are enum constants.
			if(extra == data || (extra instanceof BeautifyChecker.AdjustState && ((BeautifyChecker.AdjustState)extra).type == data)) return i;
		}
		return -1;
	}

	@Test
	public void contrastFromTheAdjustTabIsKeptInTheFilterState() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		File photo = new File(app.getCacheDir(), "photo.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GRAY);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", new Payload[]{new Payload(photo.getAbsolutePath(), 0, 0)});
		SiteLauncher.open(host, MaterialSite.class, params, 0);
		// Runs the main looper long enough for the site to open before its page is read.
		StartTestSupport.idle(Duration.ofMillis(300));
		BeautyFilterPage page = (BeautyFilterPage)host.getSiteManager();

		int adjust = find(page.colorTabs, BeautyColorType.ADJUST);
		// The listener is called with the tab's item and index, as a tap would supply them.
		page.colorTabListener.onItemClick(page.colorTabs.itemList.get(adjust), adjust);
		assertEquals(BeautyAdjustType.BRIGHTNESS, page.adjustState.type);
		int contrast = find(page.adjustTabs, BeautyAdjustType.CONTRAST);
		page.adjustTabListener.onItemClick(page.adjustTabs.itemList.get(contrast), contrast);
		assertEquals(View.VISIBLE, page.adjustPanel.getVisibility());

		// 87 of 120 snaps to 90, that is +0.5 on -1..1.
		assertEquals(120, page.seekBar.getMax());
		page.seekBar.setProgress(87);
		// No touch happens, so the stop-tracking callback is called directly. That runs the page's
		// snapping and saving. With 60 as the zero point, 90 gives (90 − 60) / 60 = 0.5.
		page.seekListener.onStopTrackingTouch(page.seekBar);

		assertEquals(BeautyColorType.ADJUST, page.colorType);
		BeautifyChecker.AdjustState kept = null;
		// If the list held more than one contrast entry, the last one would be kept.
		for(BeautifyChecker.AdjustState state : page.filterState.adjustList)
		{
			if(state.type == BeautyAdjustType.CONTRAST) kept = state;
		}
		// On failure, the message prints the whole adjust list.
		assertTrue(String.valueOf(page.filterState.adjustList), kept != null);
		assertEquals(0.5f, kept.value, 1e-5f);
		assertEquals(90, page.seekBar.getProgress());
		// Leaves the page and idles so the site closes before the test ends.
		page.onBack();
		StartTestSupport.idle(Duration.ofMillis(200));
	}
}
