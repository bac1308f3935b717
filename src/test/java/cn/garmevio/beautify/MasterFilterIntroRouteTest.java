package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * A master's filter intro in the beautify page a light material's route opens in the main activity
 * (the album as MaterialCommunityAlbumSite, "material_type" effect): in its colour module (on the
 * filter tab first), the
 * master's head on a filter of the list pops up MasterFilterIntroPageSite's MasterFilterIntroPage
 * with the master's name and words; leaving it returns to the beautify page.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of StartScreenTest: the app's set-up (its static settings) stays out of the other tests' sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterFilterIntroRouteTest
{
	@Test
	public void aMastersHeadOpensTheIntroAndBackLeavesIt() throws Exception
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		FilterRes master = new FilterRes();
		master.m_id = 9521;
		master.m_name = "Dawn";
		master.m_authorName = "Ansel";
		master.m_authorInfo = "Landscapes in black and white";
		master.m_filterDetail = "A cold, clear morning";
		master.m_resType = ResType.FILTER_MASTER.GetValue();
		master.m_type = BaseRes.TYPE_DOWNLOADED;
		assertTrue(FilterResManager.getInstance().saveItem(master));
		File photo = TextOnPhotoTest.picture(app.getCacheDir(), "master_photo.jpg", 300, 200, Color.GRAY, Bitmap.CompressFormat.JPEG);

		PocoCamera main = StartTestSupport.startAndAgree();
		// past the splash, on the home page
		StartTestSupport.idle(Duration.ofSeconds(2));
		BeautySitePage sitePage = TextOnPhotoTest.openForMaterial(main, photo, BeautifyModuleType.EFFECT);
		BeautifyPage editor = TextOnPhotoTest.find(sitePage, BeautifyPage.class);
		TextOnPhotoTest.waitFor(() -> editor.m_orgInfo != null);
		assertEquals(BeautifyModuleType.COLOR, editor.m_module);
		StartTestSupport.idle(Duration.ofMillis(300));

		int index = -1;
		for(int i = 0; i < editor.m_filterDatas.size(); i++)
		{
			if(editor.m_filterDatas.get(i).m_uri == 9521) index = i;
		}
		FastDynamicListV4.ItemInfo item = editor.m_filterDatas.get(index);
		editor.m_listCallback.OnHeadClick(editor.m_FilterLightList.itemList, item, index);
		StartTestSupport.idle(Duration.ofMillis(500));
		assertTrue(String.valueOf(main.getSiteManager()), main.getSiteManager() instanceof MasterFilterIntroPage);
		View intro = (View)main.getSiteManager();
		assertNotNull(TextOnPhotoTest.findText(intro, "Ansel"));
		assertNotNull(TextOnPhotoTest.findText(intro, "A cold, clear morning"));

		((MasterFilterIntroPage)intro).onBack();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertSame(sitePage, main.getSiteManager());
		assertSame(editor, TextOnPhotoTest.find(sitePage, BeautifyPage.class));
	}
}
