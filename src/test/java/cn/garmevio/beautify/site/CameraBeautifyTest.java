/*
 * Feeds a 60×40 red JPEG to CameraSite.openBeautify as if the camera had just confirmed it, and
 * follows the page that opens. After registering stats, theme colours and the framework, it builds
 * AdjustPhotoTest's host. It checks that the site manager is a BeautySitePage whose first
 * ImageView holds a 60×40 bitmap. It then clicks the view whose text is the share string and
 * checks that a SharePanel2 becomes the site manager.
 */
package cn.garmevio.beautify.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.share.SharePanel2;
import cn.garmevio.beautify.filterpage.AdjustPhotoTest;
import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.camera2.site.CameraSite;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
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
 * A confirmed shot (the camera page's CameraSite.openBeautify with the shot's "path") opens in
 * BeautifySite's page, which shows it; its share button opens the share panel (ShareSite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraBeautifyTest
{
	/**
	 * Depth-first search for the first view of the given type; with a null text any instance
	 * matches, otherwise the view must also be a TextView with exactly that text. For ImageView
	 * with null text, the first ImageView in tree order is returned, and the test takes it as the
	 * photo.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text)
	{
		if(type.isInstance(view) && (text == null || (view instanceof TextView && text.contentEquals(((TextView)view).getText())))) return type.cast(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type, text);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void theShotOpensInTheBeautifyPageAndGoesToShare() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		MyFramework2App.getInstance().register(app);

		File shot = new File(app.getCacheDir(), "shot.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try(FileOutputStream out = new FileOutputStream(shot))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// AdjustPhotoTest's host is reused, so this test declares no host classes of its own.
		AdjustPhotoTest.Host host = Robolectric.buildActivity(AdjustPhotoTest.Host.class).setup().get();
		HashMap<String, Object> map = new HashMap<>();
		// The shot goes in under "path" as a plain string, not as a Payload array.
		map.put("path", shot.getAbsolutePath());
		new CameraSite().openBeautify(host, map);
		StartTestSupport.idle(Duration.ofMillis(300));

		assertTrue(String.valueOf(host.getSiteManager()), host.getSiteManager() instanceof BeautySitePage);
		View page = (View)host.getSiteManager();
		ImageView photo = find(page, ImageView.class, null);
		// The cast assumes the photo is set as a BitmapDrawable; any other drawable type fails the
		// test with a ClassCastException.
		Bitmap shown = ((BitmapDrawable)photo.getDrawable()).getBitmap();
		assertEquals(60, shown.getWidth());
		assertEquals(40, shown.getHeight());

		// Found by its visible label, so if the label is missing, find returns null and the click
		// throws.
		find(page, TextView.class, app.getString(R.string.photo_beautify_share)).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertTrue(String.valueOf(host.getSiteManager()), host.getSiteManager() instanceof SharePanel2);
	}
}
