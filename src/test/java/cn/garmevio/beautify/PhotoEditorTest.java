/*
 * Two end-to-end tests run the main activity against StubServer and a content provider holding
 * album photos. The first goes from the Creation tab through the album into the beautify editor.
 * It downloads a filter, stores a text and a light effect, crops 1:1, applies the filter and
 * saves. It then follows the community button to the publish page and the share button to the
 * share panel, checking files, pixels and intents along the way. The second starts the app from a
 * text link and checks that the picked photo opens in the text module.
 */
package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;
import app.share.SharePanel2;
import cn.garmevio.album.AlbumActivity;
import cn.garmevio.album.AlbumManager;
import cn.garmevio.album.AlbumPage;
import cn.garmevio.album.site.AlbumPickTest;
import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.LightEffectDao;
import cn.garmevio.resource.LightEffectRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.TextRes;
import cn.garmevio.resource.TextResDao;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.tsv.FastItemList;
import app.album.MediaRepository;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.creationpage.adapter.CreationHeadView;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.ctrls.RoundedImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The photo job from the start: the Creation tab's photo edit opens the album; the tapped photo
 * opens in the beautify editor, where a crop and a filter downloaded from the material stand-in
 * are applied, the text and light lists draw their materials, and the save leads to the share
 * step, whose "Post to community" hands the saved photo to the community's publish page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest
{
	/**
	 * Runs AlbumPickTest's set-up so album copies made during this test are recorded for removal.
	 */
	@Before
	public void noteAlbumCopies()
	{
		new AlbumPickTest().noteAlbumCopies();
		// the resource database is one per process: an earlier test's stored materials stay in it
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
	}

	/**
	 * Removes the recorded album copies and nulls the static instance of AlbumManager and
	 * MediaRepository, so the next test builds them against its own provider. It also stops the
	 * server each test starts.
	 */
	@After
	public void tearDown() throws Exception
	{
		AlbumPickTest.dropAlbumCopies();
		for(Class<?> holder : new Class<?>[]{AlbumManager.class, MediaRepository.class})
		{
			Field instance = holder.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		StubServer.stop();
	}

	/**
	 * Encodes a solid w by h PNG of a single colour into memory, for files the server hands out.
	 */
	private static byte[] png(int w, int h, int color)
	{
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Sends a down event and an up event 50 ms apart at one point, then idles 300 ms so the work
	 * the click triggers can run.
	 */
	private static void tap(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		StartTestSupport.idle(Duration.ofMillis(300));
	}

	/** taps the list's item of this uri in its cell */
	private static void tapItem(FastItemList list, int uri)
	{
		// Each cell spans the item width plus left and right padding. SetSelectByUri gives the
		// item's index, which must be zero or more, and the tap lands in the cell's centre: index
		// 2 with 100-pixel slots taps x 250.
		int slot = list.itemWidth + list.paddingLeft + list.paddingRight;
		int index = list.SetSelectByUri(uri);
		assertTrue(index >= 0);
		tap(list, index * slot + slot / 2f, list.itemHeight / 2f);
	}

	/**
	 * Draws the view tree to a named file through StartTestSupport and returns that file.
	 */
	private static File drawScreen(View root, String name) throws Exception
	{
		return StartTestSupport.drawScreen(root, name);
	}

	@Test
	public void theAlbumsPhotoIsEditedSavedAndPostedToTheCommunity() throws Exception
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Grants read and write access to external storage before the album and editor run.
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File camera = new File(app.getCacheDir(), "Camera");
		assertTrue(camera.mkdirs());
		// Two photos in one Camera folder, blue then green; the album must list both.
		AlbumPickTest.putPhoto(store, camera, "first.jpg", Color.BLUE);
		AlbumPickTest.putPhoto(store, camera, "second.jpg", Color.GREEN);

		// a master's filter of the material stand-in (a yellow colour table), downloaded
		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		// Registers filter 151 with its res_type property, a red 40 by 40 thumbnail and a solid
		// yellow 512 by 512 table for the server to serve.
		backend.addFilter(151, "Master 51").addProperty("res_type", 2);
		backend.putFile("filter_151_thumb.png", png(40, 40, Color.RED));
		backend.putFile("filter_151_table.png", png(512, 512, Color.YELLOW));
		PocoCamera main = StartTestSupport.startAndAgree();
		StartTestSupport.idle(Duration.ofSeconds(2));
		// Refreshes the filter list from the server after the app has started, then picks filter
		// 151 out of it; not finding it fails the test.
		FilterResManager.getInstance().updateData(app, null, false);
		FilterRes filter = null;
		for(FilterRes res : FilterResManager.getInstance().getList(app))
		{
			if(res.m_id == 151) filter = res;
		}
		assertNotNull(filter);
		AtomicBoolean downloaded = new AtomicBoolean();
		// Downloads filter 151 as a one-item batch. Only onBatchComplete acts, setting the flag
		// the wait below polls; a failed batch leaves the flag unset.
		ResourceConfig.getInstance().loadAll(new ResItem[]{filter}, false, new ResourceManager.BatchCallback()
		{
			public void onBatchProgress(int taskId, ResItem[] items, int progress) {}
			public void onBatchComplete(int taskId, ResItem[] items) { downloaded.set(true); }
			public void onBatchFailed(int taskId, ResItem[] items) {}
			public void onComplete(int taskId, ResItem item) {}
			public void onProgress(int taskId, ResItem item, int progress) {}
			public void onError(int taskId, ResItem item) {}
		});
		TextOnPhotoTest.waitFor(downloaded::get);
		// a text and a light effect stored with their thumbnails
		TextRes text = new TextRes();
		text.m_id = 9311;
		text.m_resTypeID = 1;
		text.m_type = BaseRes.TYPE_DOWNLOADED;
		// The text's picture is the same 40 by 40 cyan file as its thumbnail, with m_thumb read
		// back as a String.
		text.m_thumb = TextOnPhotoTest.picture(app.getFilesDir(), "text_9311_thumb.png", 40, 40, Color.CYAN, Bitmap.CompressFormat.PNG).getAbsolutePath();
		text.m_pic = (String)text.m_thumb;
		assertTrue(TextResDao.getInstance().saveItem(text));
		LightEffectRes light = new LightEffectRes();
		light.m_id = 9411;
		light.m_type = BaseRes.TYPE_DOWNLOADED;
		// Likewise, the magenta thumbnail file is also the light's effect image.
		light.m_thumb = TextOnPhotoTest.picture(app.getFilesDir(), "light_9411_thumb.png", 40, 40, Color.MAGENTA, Bitmap.CompressFormat.PNG).getAbsolutePath();
		light.m_res = light.m_thumb;
		assertTrue(LightEffectDao.getInstance().saveItem(light));

		// the Creation tab's photo edit opens the album
		for(Fragment f : main.getSupportFragmentManager().getFragments())
		{
			// Switches MainFragment to tab index 2.
			if(f instanceof MainFragment) ((MainFragment)f).switchToTab(2, null);
		}
		StartTestSupport.idle(Duration.ofMillis(500));
		CreationHeadView head = TextOnPhotoTest.find(main.getWindow().getDecorView(), CreationHeadView.class);
		// Taps the photo-edit view near its top-left corner, at (2, 2).
		tap(head.findViewById(ViewIds.creation_pic_edit), 2, 2);
		Intent albumIntent = shadowOf(main).getNextStartedActivity();
		while(albumIntent != null && albumIntent.getComponent() == null) albumIntent = shadowOf(main).getNextStartedActivity();
		// Intents without a component have been skipped, so the first explicit intent must start
		// AlbumActivity.
		assertEquals(AlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
		StartTestSupport.idle(Duration.ofMillis(500));
		assertTrue(album.getSiteManager() instanceof AlbumPage);
		RecyclerView photos = AlbumPickTest.find((View)album.getSiteManager(), RecyclerView.class);
		// The list is measured and laid out at 720 by 1280 by hand, so its first child exists
		// before it is clicked.
		photos.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		photos.layout(0, 0, 720, 1280);
		assertEquals(2, photos.getAdapter().getItemCount());
		AlbumPickTest.clickFirstClickable((ViewGroup)photos.getChildAt(0));
		StartTestSupport.idle(Duration.ofMillis(500));

		// the photo opens in the editor
		BeautySitePage sitePage = (BeautySitePage)album.getSiteManager();
		BeautifyPage editor = TextOnPhotoTest.find(sitePage, BeautifyPage.class);
		assertNotNull(editor);
		TextOnPhotoTest.waitFor(() -> editor.m_orgInfo != null);
		// Keeps the unedited path, to show later that the saved file differs from it.
		String original = editor.m_orgInfo[0].m_orgPath;
		View screen = album.getWindow().getDecorView();
		// the bottom bar's buttons carry their words
		for(MyButtons button : new MyButtons[]{editor.m_clipBtn, editor.m_colorBtn, editor.m_textBtn})
		{
			// Each bottom button's label must be shown, non-empty and laid out with a width.
			assertTrue(button.textView.isShown() && button.textView.getText().length() > 0 && button.textView.getWidth() > 0);
		}
		drawScreen(screen, "photo-editor");

		// crop 1:1
		editor.m_clipBtn.performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		// Ratio entry 1 of the clip list; OK then commits the crop, and the wait ends when the
		// module returns to NONE.
		editor.m_clipBtnListCB.OnClick(BeautifyResMgr.getClipBtnList(album).get(1), 1);
		editor.m_okBtn.performClick();
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.NONE);

		// the colour module's light tab and the text module list their materials and draw
		editor.m_colorBtn.performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		// Colour item 1 opens the light tab, whose second entry must be the stored effect 9411.
		editor.m_colorBtnListCB.OnClick(BeautifyResMgr.getColorItems(album).get(1), 1);
		StartTestSupport.idle(Duration.ofMillis(300));
		assertEquals(9411, editor.m_lightEffectDatas.get(1).m_uri);
		drawScreen(screen, "photo-editor-light");
		// the filter tab: the downloaded filter, applied and kept
		editor.m_colorBtnListCB.OnClick(BeautifyResMgr.getColorItems(album).get(0), 0);
		StartTestSupport.idle(Duration.ofMillis(300));
		// Filter 151 is tapped by its position in the list rather than through the callback, so
		// the list's own hit testing is exercised.
		tapItem(editor.m_FilterLightList.itemList, 151);
		TextOnPhotoTest.waitFor(() -> editor.m_uiEnabled);
		drawScreen(screen, "photo-editor-filter");
		editor.m_okBtn.performClick();
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.NONE);

		editor.m_textBtn.performClick();
		// Waits for both the text module and m_uiEnabled, then idles a second so the list fills
		// before entry 2 is checked to be text 9311.
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.TEXT && editor.m_uiEnabled);
		StartTestSupport.idle(Duration.ofMillis(1000));
		assertEquals(9311, editor.m_textDatas.get(2).m_uri);
		drawScreen(screen, "photo-editor-text");
		// Back returns from the text module to the main view.
		editor.onBack();
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.NONE);

		// save: the editor closes on the share step with the saved photo
		editor.m_shareBtn.performClick();
		StartTestSupport.idle(Duration.ofMillis(500));
		// The save button, reached after the share button, saves the photo and closes the editor;
		// the wait ends once no BeautifyPage remains under the site page.
		editor.m_saveBtn.performClick();
		TextOnPhotoTest.waitFor(() -> TextOnPhotoTest.find(sitePage, BeautifyPage.class) == null);
		// m_orgInfo still holds the saved path after the editor closes.
		String saved = editor.m_orgInfo[0].m_orgPath;
		assertNotEquals(original, saved);
		Bitmap out = BitmapFactory.decodeFile(saved);
		// The 1:1 crop makes the saved image square.
		assertEquals(out.getWidth(), out.getHeight());
		int c = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
		// Centre pixel with red and green above 200 and blue below 60, the yellow of the filter's
		// solid table; its hex value is the failure message.
		assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 60);

		// Clicks the view whose text is the community string and expects a listener to handle it.
		assertTrue(TextOnPhotoTest.findText(sitePage, app.getString(R.string.photo_beautify_community)).performClick());
		StartTestSupport.idle(Duration.ofMillis(300));
		Intent publish = shadowOf(album).getNextStartedActivity();
		// The community entry receives the saved path as the first element of PUT_PATH.
		assertEquals(CommunityCenterActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(saved, publish.getStringArrayExtra("PUT_PATH")[0]);
		// the community's entry opens its publish page with the photo
		CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class, publish).setup().get();
		// CommunityCenterActivity starts PublishActivity on set-up, and that intent carries the
		// path under image_list, checked below.
		Intent pageIntent = shadowOf(center).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), pageIntent.getComponent().getClassName());
		PublishActivity page = Robolectric.buildActivity(PublishActivity.class, pageIntent).setup().get();
		StartTestSupport.idle(Duration.ofMillis(1000));
		ImageView thumb = TextOnPhotoTest.find(page.getWindow().getDecorView(), RoundedImageView.class);
		assertNotNull(thumb);
		// the photo fades in over a few frames
		drawScreen(page.getWindow().getDecorView(), "photo-editor-publish");
		StartTestSupport.idle(Duration.ofMillis(500));
		// After 500 more ms the screen is drawn again and decoded. The pixel at the thumbnail's
		// centre, in window coordinates, must equal the saved photo's centre pixel c.
		Bitmap shown = BitmapFactory.decodeFile(drawScreen(page.getWindow().getDecorView(), "photo-editor-publish").getPath());
		int[] at = new int[2];
		thumb.getLocationInWindow(at);
		assertEquals(c, shown.getPixel(at[0] + thumb.getWidth() / 2, at[1] + thumb.getHeight() / 2));
		assertEquals(saved, pageIntent.getStringArrayExtra("image_list")[0]);

		// the share step's share button: the share panel's four buttons carry their words
		assertTrue(TextOnPhotoTest.findText(sitePage, app.getString(R.string.photo_beautify_share)).performClick());
		StartTestSupport.idle(Duration.ofMillis(300));
		// The share click replaces the album's site with SharePanel2; each of its four button
		// labels must be found and shown.
		SharePanel2 share = (SharePanel2)album.getSiteManager();
		for(int word : new int[]{R.string.share_panel_moments, R.string.Wechat, R.string.share_panel_weibo, R.string.QQZone})
		{
			assertTrue(TextOnPhotoTest.findText(share, app.getString(word)).isShown());
		}
		drawScreen(screen, "photo-share-panel");
	}

	/** A text link (type=1) the app is started with opens the album, whose photo opens in the editor's text module. */
	@Test
	public void aTextLinkOpensThePhotoInTheTextModule() throws Exception
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File camera = new File(app.getCacheDir(), "Camera");
		assertTrue(camera.mkdirs());
		AlbumPickTest.putPhoto(store, camera, "linked.jpg", Color.BLUE);

		// A view intent addressed to PocoCamera with type=1 in its query, as a text link delivers
		// it.
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("intercamera://goto?type=1"));
		launch.setClass(app, PocoCamera.class);
		PocoCamera main = Robolectric.buildActivity(PocoCamera.class, launch).setup().get();
		StartTestSupport.idle(Duration.ofMillis(50));
		// Presses OK on the latest dialog before waiting for the link to take effect.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_ok_btn).performClick();
		// Polls up to 40 times at 200 ms each, about 8 seconds of idling, until the site is the
		// album page.
		for(int i = 0; i < 40 && !(main.getSiteManager() instanceof AlbumPage); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(200));
		}
		assertTrue(String.valueOf(main.getSiteManager()), main.getSiteManager() instanceof AlbumPage);
		RecyclerView photos = AlbumPickTest.find((View)main.getSiteManager(), RecyclerView.class);
		photos.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		photos.layout(0, 0, 720, 1280);
		// Clicks the first clickable view inside the first photo cell.
		AlbumPickTest.clickFirstClickable((ViewGroup)photos.getChildAt(0));
		StartTestSupport.idle(Duration.ofMillis(500));

		BeautifyPage editor = TextOnPhotoTest.find((View)main.getSiteManager(), BeautifyPage.class);
		assertNotNull(editor);
		// The linked type opens the editor directly in the text module.
		TextOnPhotoTest.waitFor(() -> editor.m_module == BeautifyModuleType.TEXT);
	}
}
