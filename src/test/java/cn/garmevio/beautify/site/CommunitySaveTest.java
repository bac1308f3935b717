/*
 * Starts CommunityOpacityActivity with the template action and opens CommunityOpacitySaveSite on a
 * 60×40 green JPEG with "other_call" set. It then presses the share text on the page that appears.
 * The check rests entirely on the host's end state: it must be finishing with RESULT_OK. Its
 * result intent's PUT_PATH array must hold the original file's absolute path, and its
 * PUT_PUBLISH_TYPE must be 1.
 */
package cn.garmevio.beautify.site;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.camera2.save.Payload;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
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
 * A photo for the community: in the community's host (CommunityOpacityActivity), the photo the
 * album hands to CommunityOpacitySaveSite shows in BeautifySite's page; its share button hands the
 * photo's file to the community, which ends the host with it (PUT_PATH) for publishing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunitySaveTest
{
	/**
	 * Depth-first text search: the view itself first, then each child in order, returning the
	 * first exact match or null.
	 */
	private static TextView findText(View view, String text)
	{
		if(view instanceof TextView && text.contentEquals(((TextView)view).getText())) return (TextView)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				TextView found = findText(((ViewGroup)view).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void theSharedPhotoGoesToTheCommunity() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		MyFramework2App.getInstance().register(app);

		File photo = new File(app.getCacheDir(), "community_photo.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GREEN);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// The community opens its host for a template; the host stays for the pages it opens.
		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", new Payload[]{new Payload(photo.getAbsolutePath(), 0, 0)});
		params.put("other_call", true);
		SiteLauncher.openSite(host, CommunityOpacitySaveSite.class, params, 1);
		StartTestSupport.idle(Duration.ofMillis(300));

		// Read after a 300 ms idle so the site's page exists; no type check is made, and the page
		// is only searched for its share text.
		View page = (View)host.getSiteManager();
		TextView share = findText(page, app.getString(R.string.photo_beautify_share));
		// If the share label is not found, findText returns null and this line throws a
		// NullPointerException.
		share.performClick();
		StartTestSupport.idle(Duration.ofMillis(200));

		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		Intent result = shadowOf(host).getResultIntent();
		// The path handed back is the input file's own absolute path, in a one-element array.
		assertArrayEquals(new String[]{photo.getAbsolutePath()}, result.getStringArrayExtra("PUT_PATH"));
		// getIntExtra's default of 0 means a missing extra fails here instead of passing by
		// accident.
		assertEquals(1, result.getIntExtra("PUT_PUBLISH_TYPE", 0));
	}
}
