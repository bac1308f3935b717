package cn.garmevio.video.videotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.VideoTextDao;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.ActionSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;
import cn.garmevio.video.view.TipDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * Titles and subtitles: the editor's text page, opened on the editor, sets up its timeline, panel
 * and caption-list button; left with no text, back leaves without asking. (Its timeline's caption
 * cell: CaptionSelectTest.) A text material listed and downloaded from the
 * material backend, chosen on the page's panel, becomes a text of the video; one of another kind
 * replaces the text at the current time only once the user confirms. Texts reach the video's draft
 * only through the page's ok button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTextPageTest
{
	private static VideoEditController openEditor()
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		VideoEditController editor = ((VideoLifecycleHelper)activity.getSiteManager()).getEditor();
		VideoInfo clip = new VideoInfo();
		clip.initPath(new File(app.getCacheDir(), "clip.mp4").getPath());
		clip.initDuration(5000);
		clip.mClipPath = clip.mPath;
		ArrayList<VideoInfo> clips = new ArrayList<>();
		clips.add(clip);
		editor.loadFromLists(activity, clips, 1);
		return editor;
	}

	@Test
	public void theTextPageOpensOnTheEditorAndLeavesWithNoText()
	{
		VideoEditController editor = openEditor();
		VideoAlbumActivity activity = (VideoAlbumActivity)editor.controlPanel.getContext();
		int controls = editor.controlPanel.getChildCount();

		VideoTextPage page = new VideoTextPage(activity, new ActionSite(), editor);
		page.SetData(null);
		// the page puts its caption-list button into the editor's control panel
		assertEquals(controls + 1, editor.controlPanel.getChildCount());
		assertEquals(0, page.textManager.count());

		// with no text before and none now, back leaves at once and takes the button away
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(controls, editor.controlPanel.getChildCount());
	}

	/** Lists a text material of the kind (its file a one-layer text project) and downloads it. */
	static void downloadText(int id, int kind, String text) throws InterruptedException
	{
		Application app = RuntimeEnvironment.getApplication();
		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		String file = "video_text_" + id + ".json";
		String project = "{\"width\":1024,\"height\":1024,\"layers\":[{\"text\":\"" + text + "\",\"fontSize\":60,"
				+ "\"alignment\":\"center\",\"orientation\":\"horizontal\",\"frames\":[{},{},{},{},{}]}]}";
		backend.putFile(file, project.getBytes(StandardCharsets.UTF_8));
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", text);
		o.addProperty("thumb", "/material/files/video_text_" + id + "_thumb.png");
		o.addProperty("res", "/material/files/" + file);
		o.addProperty("kind", kind);
		backend.add(5, o);

		VideoTextDao dao = VideoTextDao.getInstance();
		dao.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();
		ResourceConfig.getInstance().loadWithListener(ResourceUtils.getById(dao.getList(app), id), null);
		long end = System.currentTimeMillis() + 15000;
		while(ResourceUtils.getById(dao.getResByType(dao.getDatabase(), kind), id) == null && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The material store hands back a downloaded text of the kind: the panel shows its kind and applies it. */
	private static void chooseText(VideoTextPage page, int id, ResType kind)
	{
		HashMap<String, Object> result = new HashMap<>();
		result.put("", id);
		result.put("type", kind);
		page.onPageResult(23, result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void forgetTexts(int... ids)
	{
		VideoTextDao dao = VideoTextDao.getInstance();
		for(int id : ids)
		{
			VideoTextRes stored = ResourceUtils.getById(dao.getResList(dao.getDatabase()), id);
			if(stored != null) dao.deleteItem(RuntimeEnvironment.getApplication(), stored);
		}
		dao.clearData();
		StubServer.stop();
	}

	@Test
	public void aDownloadedTextMaterialChosenOnThePanelIsAddedToTheVideo() throws InterruptedException
	{
		StubServer.start();
		try
		{
			VideoEditController editor = openEditor();
			VideoAlbumActivity activity = (VideoAlbumActivity)editor.controlPanel.getContext();
			downloadText(611, 2, "Hello");
			VideoTextPage page = new VideoTextPage(activity, new ActionSite(), editor);
			page.SetData(null);
			chooseText(page, 611, ResType.VIEDO_ORIGINALITY);

			assertEquals(1, page.textManager.count());
			VideoTextInfo text = page.textManager.findById(611);
			assertEquals(611, text.getUri());
			assertEquals("Hello", text.mTextList.get(0));
			assertEquals(1, editor.textOverlayView.getAllVideoText().size());
		}
		finally
		{
			forgetTexts(611);
		}
	}

	@Test
	public void aTextOfAnotherKindReplacesTheOneAtTheCurrentTimeOnlyOnceConfirmed() throws InterruptedException
	{
		StubServer.start();
		try
		{
			VideoEditController editor = openEditor();
			VideoAlbumActivity activity = (VideoAlbumActivity)editor.controlPanel.getContext();
			downloadText(611, 2, "Hello");
			downloadText(612, 1, "Mark");
			VideoTextPage page = new VideoTextPage(activity, new ActionSite(), editor);
			page.SetData(null);
			chooseText(page, 611, ResType.VIEDO_ORIGINALITY);

			// a watermark where an idea text sits: the page asks first and keeps the text meanwhile
			chooseText(page, 612, ResType.VIEDO_WATERMARK);
			assertEquals(1, page.textManager.count());
			assertTrue(page.textManager.findById(611) != null);
			TipDialog dialog = (TipDialog)ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());

			ReflectionHelpers.<View>getField(dialog, "confirmButton").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, page.textManager.count());
			assertTrue(page.textManager.findById(611) == null);
			assertEquals("Mark", page.textManager.findById(612).mTextList.get(0));
		}
		finally
		{
			forgetTexts(611, 612);
		}
	}

	@Test
	public void theTextsReachTheVideosDraftOnlyWhenSaved() throws InterruptedException
	{
		StubServer.start();
		try
		{
			VideoEditController editor = openEditor();
			VideoAlbumActivity activity = (VideoAlbumActivity)editor.controlPanel.getContext();
			downloadText(611, 2, "Hello");

			// back with a new text asks; leaving then drops it
			VideoTextPage page = new VideoTextPage(activity, new ActionSite(), editor);
			page.SetData(null);
			chooseText(page, 611, ResType.VIEDO_ORIGINALITY);
			page.onBack();
			TipDialog dialog = (TipDialog)ShadowDialog.getLatestDialog();
			ReflectionHelpers.<View>getField(dialog, "confirmButton").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, editor.getDraftsInfo().mTextSaveInfo.getMaterialList().size());

			// the page's ok button keeps it in the draft
			page = new VideoTextPage(activity, new ActionSite(), editor);
			page.SetData(null);
			chooseText(page, 611, ResType.VIEDO_ORIGINALITY);
			page.initActionBar();
			editor.actionBar.getRightImageBtn().performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, editor.getDraftsInfo().mTextSaveInfo.getMaterialList().size());
			assertEquals(611, editor.getDraftsInfo().mTextSaveInfo.getMaterialList().get(0).getUri());
		}
		finally
		{
			forgetTexts(611);
		}
	}
}
