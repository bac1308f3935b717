package cn.garmevio.beautify.filterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.garmevio.beautify.site.MaterialSite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/**
 * Saving on the filter page (MaterialSite's BeautyFilterPage): the save button blocks input and
 * asks the renderer for the picture at output size; the picture its GL pass captures (at the
 * photo's size; GL draws nothing on this host) is written as a JPEG by the page's worker, and the
 * page's result (for the site it goes back to) carries the file's path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveFilteredPhotoTest
{
	@Test
	public void theCapturedPictureIsWrittenAndHandedBack() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		File photo = new File(app.getCacheDir(), "save_photo.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GRAY);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		AdjustPhotoTest.Host host = Robolectric.buildActivity(AdjustPhotoTest.Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", new Payload[]{new Payload(photo.getAbsolutePath(), 0, 0)});
		SiteLauncher.open(host, MaterialSite.class, params, 0);
		StartTestSupport.idle(Duration.ofMillis(300));
		BeautyFilterPage page = (BeautyFilterPage)host.getSiteManager();

		page.clickListener.onViewClick(page.okButton, false);
		assertFalse(page.canOperate);

		for(int i = 0; i < 50 && !page.resultParams.containsKey("on_ok"); i++)
		{
			Thread.sleep(20);
			StartTestSupport.idle(Duration.ofMillis(20));
		}
		assertEquals(Boolean.TRUE, page.resultParams.get("on_ok"));
		assertTrue(page.canOperate);
		String saved = (String)page.resultParams.get("imgs");
		assertTrue(saved, new File(saved).isFile());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved, opts);
		assertEquals(60, opts.outWidth);
		assertEquals(40, opts.outHeight);
	}
}
