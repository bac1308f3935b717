package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
 * Cropping a photo in the beautify page that a material's route opens: back from the text module
 * to the page's main view, its clip button opens the clip module; the 1:1 ratio kept with OK makes
 * the photo square, and the square photo is the one the page hands to the community.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPhotoTest
{
	@Test
	public void theOneToOneCropMakesThePhotoSquare() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);
		File photo = TextOnPhotoTest.picture(app.getCacheDir(), "crop_photo.jpg", 300, 200, Color.BLUE, Bitmap.CompressFormat.JPEG);

		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		BeautySitePage sitePage = TextOnPhotoTest.openForMaterial(host, photo, BeautifyModuleType.TEXT);
		BeautifyPage editor = TextOnPhotoTest.find(sitePage, BeautifyPage.class);
		TextOnPhotoTest.waitFor(() -> editor.m_orgInfo != null);
		// back from the text module, unedited: the page's main view
		sitePage.onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertEquals(BeautifyModuleType.NONE, editor.m_module);

		editor.m_clipBtn.performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertEquals(BeautifyModuleType.CLIP, editor.m_module);
		// the ratios: free, 1:1, ...
		editor.m_clipBtnListCB.OnClick(BeautifyResMgr.getClipBtnList(host).get(1), 1);
		editor.m_okBtn.performClick();
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.NONE);
		String cropped = editor.m_orgInfo[0].m_orgPath;
		assertNotEquals(photo.getAbsolutePath(), cropped);

		TextOnPhotoTest.leaveEditor(sitePage);
		assertEquals(cropped, TextOnPhotoTest.sharedPath(host, sitePage));
		Bitmap out = BitmapFactory.decodeFile(cropped);
		assertEquals(out.getWidth(), out.getHeight());
	}
}
