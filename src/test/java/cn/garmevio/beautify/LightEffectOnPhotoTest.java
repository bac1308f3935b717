/*
 * Runs the beautify page inside CommunityOpacityActivity, opened for the effect module, which
 * lands in the colour module. The first test stores a magenta light effect, picks it from the
 * light tab and keeps it with OK. It checks that the file handed on is new and that its centre
 * pixel is screen-blended. The second test sets sharpen on the adjust tab, switches to brightness
 * and back, and checks that both the bar and the value are kept. Both tests rely on
 * TextOnPhotoTest's helpers to build pictures, open the page and poll for state.
 */
package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.LightEffectDao;
import cn.garmevio.resource.LightEffectRes;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tsv100.SimpleBtnList100;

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
 * A light effect on a photo, as the community's light material opens it (HomeLaunchSite's route:
 * the album as MaterialCommunityAlbumSite, "material_type" effect): the tapped photo opens in the
 * beautify page's colour module; on its light tab the stored light effect is screened over the
 * photo, kept with OK, and the lit photo is the one the page hands to the community.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightEffectOnPhotoTest
{
	@Test
	public void theLightIsScreenedOverThePhotoThatGoesToTheCommunity() throws Exception
	{
		// The same registration and init steps as the other beautify tests run before the host
		// activity is built.
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		File photo = TextOnPhotoTest.picture(app.getCacheDir(), "light_photo.jpg", 300, 200, Color.rgb(0, 160, 0), Bitmap.CompressFormat.JPEG);
		// Id 9401 is the uri the light list's second entry must carry. Its image is a 60 by 40
		// magenta PNG in the files dir, smaller than the 300 by 200 photo.
		LightEffectRes light = new LightEffectRes();
		light.m_id = 9401;
		light.m_type = BaseRes.TYPE_DOWNLOADED;
		light.m_res = TextOnPhotoTest.picture(app.getFilesDir(), "light_9401.png", 60, 40, Color.rgb(200, 0, 200), Bitmap.CompressFormat.PNG).getAbsolutePath();
		assertTrue(LightEffectDao.getInstance().saveItem(light));

		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		// Opening for the effect module puts the page in its colour module, as the assert below
		// confirms.
		BeautySitePage sitePage = TextOnPhotoTest.openForMaterial(host, photo, BeautifyModuleType.EFFECT);
		BeautifyPage editor = TextOnPhotoTest.find(sitePage, BeautifyPage.class);
		// Polls until the page has loaded the original photo's info.
		TextOnPhotoTest.waitFor(() -> editor.m_orgInfo != null);
		assertEquals(BeautifyModuleType.COLOR, editor.m_module);

		// the light tab, then its list: "none", then the stored effect
		editor.m_colorBtnListCB.OnClick(BeautifyResMgr.getColorItems(host).get(1), 1);
		// The tab switch loads its list asynchronously. Idling and then waiting for m_uiEnabled
		// lets the list fill before its entries are read.
		StartTestSupport.idle(Duration.ofMillis(300));
		TextOnPhotoTest.waitFor(() -> editor.m_uiEnabled);
		assertEquals(BeautyColorType.LIGHT, editor.m_colorCurSel);
		assertEquals(9401, editor.m_lightEffectDatas.get(1).m_uri);
		// Goes through the list callback with the stored effect's item and index 1, in place of a
		// finger tap.
		editor.m_listCallback.OnItemClick(editor.m_FilterLightList.itemList, editor.m_lightEffectDatas.get(1), 1);
		TextOnPhotoTest.waitFor(() -> editor.m_uiEnabled);
		// OK commits the effect. The module returning to NONE marks the commit as done, after
		// which m_orgInfo points at the new file.
		editor.m_okBtn.performClick();
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.NONE);
		String lit = editor.m_orgInfo[0].m_orgPath;
		assertNotEquals(photo.getAbsolutePath(), lit);

		TextOnPhotoTest.leaveEditor(sitePage);
		// The path handed to the community must be the lit file, not the photo it started from.
		assertEquals(lit, TextOnPhotoTest.sharedPath(host, sitePage));
		// screen: green (0, 160, 0) under magenta (200, 0, 200) is about (200, 160, 200)
		int c = BitmapFactory.decodeFile(lit).getPixel(150, 100);
		// Samples the centre of the 300 by 200 photo. The thresholds leave room for JPEG loss, and
		// the pixel's hex value becomes the failure message.
		assertTrue(Integer.toHexString(c), Color.red(c) > 170 && Color.green(c) > 130 && Color.blue(c) > 170);
	}

	/**
	 * Clicks the adjust list entry whose m_ex equals the given type, casting each item to
	 * SimpleListItem. If no entry matches, the test fails with an AssertionError naming the type.
	 */
	private static void tapAdjustment(BeautifyPage editor, BeautyAdjustType type)
	{
		for(SimpleBtnList100.Item item : editor.m_adjustBtnList.itemList)
		{
			if(((SimpleListItem)item).m_ex == type)
			{
				item.performClick();
				return;
			}
		}
		throw new AssertionError(type + " not in the adjust list");
	}

	@Test
	public void aSharpenSetEarlierIsShownAndKeptWhenTakenUpAgain() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);
		File photo = TextOnPhotoTest.picture(app.getCacheDir(), "sharpen_photo.jpg", 300, 200, Color.GRAY, Bitmap.CompressFormat.JPEG);

		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		BeautySitePage sitePage = TextOnPhotoTest.openForMaterial(host, photo, BeautifyModuleType.EFFECT);
		BeautifyPage editor = TextOnPhotoTest.find(sitePage, BeautifyPage.class);
		TextOnPhotoTest.waitFor(() -> editor.m_orgInfo != null && editor.m_uiEnabled);
		assertEquals(BeautifyModuleType.COLOR, editor.m_module);

		// the adjust tab, sharpen, the bar let go on its middle dot (60 of 120): sharpen 50
		editor.m_colorBtnListCB.OnClick(BeautifyResMgr.getColorItems(host).get(2), 2);
		StartTestSupport.idle(Duration.ofMillis(300));
		TextOnPhotoTest.waitFor(() -> editor.m_uiEnabled);
		tapAdjustment(editor, BeautyAdjustType.SHARPEN);
		// Setting the progress only moves the bar. Calling the listener's onStopTrackingTouch
		// directly, as lifting a finger would, makes the page read the bar into m_colorMsg.
		editor.m_colorSeekBar.setProgress(60);
		editor.m_seekBarListener.onStopTrackingTouch(editor.m_colorSeekBar);
		TextOnPhotoTest.waitFor(() -> editor.m_uiEnabled);
		assertEquals(50, editor.m_colorMsg.m_sharpen);

		// brightness, then sharpen again: the bar stands where it was left, and letting it go keeps 50
		tapAdjustment(editor, BeautyAdjustType.BRIGHTNESS);
		tapAdjustment(editor, BeautyAdjustType.SHARPEN);
		// Coming back to sharpen shows the bar at 60 again, not where brightness left it.
		assertEquals(60, editor.m_colorSeekBar.getProgress());
		editor.m_seekBarListener.onStopTrackingTouch(editor.m_colorSeekBar);
		TextOnPhotoTest.waitFor(() -> editor.m_uiEnabled);
		// Releasing the bar without moving it maps 60 to the same 50, so the value does not drift
		// on a second release.
		assertEquals(50, editor.m_colorMsg.m_sharpen);
	}
}
