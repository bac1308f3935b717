/*
 * These tests go through the community's text-material route: register the app-wide singletons,
 * write a green photo, open it through the album's material site, act on the beautify editor
 * through its fields and callbacks, and read the file path the host activity returns. The public
 * static helpers build the photo, search the view tree depth-first, poll the main looper until a
 * condition holds, and walk the open, confirm and share steps in that order. The first test checks
 * that a stored text picture ends up in the returned file. The second checks that switching text
 * kinds leaves a single list in the bottom bar.
 */
package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.album.site.MaterialCommunityAlbumSite;
import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.TextRes;
import cn.garmevio.resource.TextResDao;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tsv.FastHSV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/**
 * Text on a photo, as the community's text material opens it (HomeLaunchSite's route: the album as
 * MaterialCommunityAlbumSite, "material_type" text): the tapped photo opens in the beautify page's
 * text module; the text material chosen is drawn on the photo, kept with OK, and the edited photo
 * is the one the page hands to the community.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOnPhotoTest
{
	/**
	 * Writes a single-colour bitmap of w by h to dir/name. The quality 95 affects only lossy
	 * formats such as JPEG.
	 */
	public static File picture(File dir, String name, int w, int h, int color, Bitmap.CompressFormat format) throws Exception
	{
		File file = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bmp.compress(format, 95, out);
		}
		return file;
	}

	/**
	 * Pre-order depth-first search: the view itself is checked before its children, and children
	 * are checked in index order. The first match is returned, or null if none is found in the
	 * subtree.
	 */
	public static <T> T find(View view, Class<T> type)
	{
		if(type.isInstance(view)) return type.cast(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type);
				if(found != null) return found;
			}
		}
		return null;
	}

	public static TextView findText(View view, String text)
	{
		// Exact, case-sensitive match. contentEquals compares against any CharSequence, so styled
		// text with the same characters also matches.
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

	/** the image thread answers on the main looper */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		// Up to 200 rounds, each sleeping 20 ms and then running the main looper for 20 ms. If the
		// condition is still false after the last round, the assertTrue below fails the test.
		for(int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			StartTestSupport.idle(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the photo as the album hands it to the community's save site for a material of this module. */
	@SuppressWarnings("unchecked")
	public static <T> T openForMaterial(BaseFrameworkActivity<?> host, File photo, BeautifyModuleType module)
	{
		// The params map is filled before openWithImage, so the site knows the module's material
		// type when it opens the photo.
		MaterialCommunityAlbumSite album = new MaterialCommunityAlbumSite();
		album.params = new HashMap<>();
		album.params.put("material_type", module.GetValue());
		album.openWithImage(host, 0, photo.getAbsolutePath(), 0, true);
		StartTestSupport.idle(Duration.ofMillis(300));
		// The cast is unchecked, so a wrong T fails only at the caller's assignment.
		return (T)host.getSiteManager();
	}

	/** Back from the beautify page's main view: the unsaved edit is confirmed, and the page hands its photo back. */
	public static void leaveEditor(BeautySitePage sitePage)
	{
		sitePage.onBack();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(confirm);
		// The positive button accepts leaving with the unsaved edit.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartTestSupport.idle(Duration.ofMillis(100));
		// After the idle, no BeautifyPage remains anywhere under the site page.
		assertNull(find(sitePage, BeautifyPage.class));
	}

	public static String sharedPath(CommunityOpacityActivity host, BeautySitePage sitePage)
	{
		// performClick returns true only if a click listener ran, so this also checks that the
		// share label is wired.
		assertTrue(findText(sitePage, host.getString(R.string.photo_beautify_share)).performClick());
		StartTestSupport.idle(Duration.ofMillis(200));
		assertTrue(host.isFinishing());
		Intent result = shadowOf(host).getResultIntent();
		// The first path in the "PUT_PATH" array is the file handed to the community.
		return result.getStringArrayExtra("PUT_PATH")[0];
	}

	@Test
	public void theTextMaterialIsDrawnOnThePhotoThatGoesToTheCommunity() throws Exception
	{
		// The same four registrations run in each test before any page is opened.
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		// A green background cannot pass the red check at the end, because its red channel is low
		// and its green channel is high.
		File photo = picture(app.getCacheDir(), "text_photo.jpg", 300, 200, Color.GREEN, Bitmap.CompressFormat.JPEG);
		TextRes text = new TextRes();
		text.m_id = 9301;
		text.m_resTypeID = 1;
		text.m_type = BaseRes.TYPE_DOWNLOADED;
		// The text's picture is solid red, 120 by 40. This is the colour the final scan looks for.
		text.m_pic = picture(app.getFilesDir(), "text_9301.png", 120, 40, Color.RED, Bitmap.CompressFormat.PNG).getAbsolutePath();
		// Storing the resource puts it into the editor's watermark list.
		assertTrue(TextResDao.getInstance().saveItem(text));

		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		BeautySitePage sitePage = openForMaterial(host, photo, BeautifyModuleType.TEXT);
		BeautifyPage editor = find(sitePage, BeautifyPage.class);
		assertNotNull(editor);
		waitFor(() -> editor.m_orgInfo != null);
		assertEquals(BeautifyModuleType.TEXT, editor.m_module);

		// the watermarks' list: "mine", "none", then the stored text
		int index = 2;
		// Checks the list order assumed above before the item is used.
		assertEquals(9301, editor.m_textDatas.get(index).m_uri);
		// Calls the list's click callback directly instead of tapping an item view.
		editor.m_listCallback.OnItemClick(editor.m_textWaterMarkerBtnList.itemList, editor.m_textDatas.get(index), index);
		editor.m_okBtn.performClick();
		// The module falling back to NONE after OK marks the text as applied.
		waitFor(() -> editor.m_module == BeautifyModuleType.NONE);
		String edited = editor.m_orgInfo[0].m_orgPath;
		// The kept result has a path of its own, different from the source photo's path.
		assertNotEquals(photo.getAbsolutePath(), edited);

		leaveEditor(sitePage);
		// The file the community receives is the same file the editor produced.
		assertEquals(edited, sharedPath(host, sitePage));
		Bitmap out = BitmapFactory.decodeFile(edited);
		boolean red = false;
		// The scan stops at the first pixel with red above 200 and green below 60. Pure red (255,
		// 0, 0) passes, and the green background fails both tests. The loose thresholds leave room
		// for JPEG error.
		for(int y = 0; y < out.getHeight() && !red; y++)
		{
			for(int x = 0; x < out.getWidth() && !red; x++)
			{
				int c = out.getPixel(x, y);
				red = Color.red(c) > 200 && Color.green(c) < 60;
			}
		}
		assertTrue("the text's picture is drawn on the photo", red);
	}

	@Test
	public void anotherTextKindShowsOnlyItsOwnList() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);
		File photo = picture(app.getCacheDir(), "kinds_photo.jpg", 300, 200, Color.GREEN, Bitmap.CompressFormat.JPEG);

		Intent intent = new Intent(app.getPackageName() + ".community.action.template");
		CommunityOpacityActivity host = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
		BeautySitePage sitePage = openForMaterial(host, photo, BeautifyModuleType.TEXT);
		BeautifyPage editor = find(sitePage, BeautifyPage.class);
		// Also waits for m_uiEnabled, so the kind buttons' clicks are handled.
		waitFor(() -> editor.m_orgInfo != null && editor.m_uiEnabled);
		assertEquals(BeautifyModuleType.TEXT, editor.m_module);

		// the kinds: watermarks, attitude, other; from the watermarks to attitude and back
		editor.m_textBtnList.itemList.get(1).performClick();
		editor.m_textBtnList.itemList.get(0).performClick();
		// Counts the FastHSV lists placed in the bottom bar. Going to another kind and back must
		// leave exactly one.
		int lists = 0;
		for(int i = 0; i < editor.m_bottomBar.getChildCount(); i++)
		{
			if(editor.m_bottomBar.getChildAt(i) instanceof FastHSV) lists++;
		}
		assertEquals(1, lists);
		// That single list must be the watermark list.
		assertEquals(editor.m_bottomBar, editor.m_textWaterMarkerBtnList.getParent());
	}
}
