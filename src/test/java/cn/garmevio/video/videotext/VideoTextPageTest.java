package cn.garmevio.video.videotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.AppRunTracker;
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
import cn.garmevio.video.videotext.turncaption.TurnCaptionPage;

import com.garnefen.circle.UserPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * Titles and subtitles: the editor's text page, opened on the editor, sets up its timeline, panel
 * and caption-list button; left with no text, back leaves without asking. Its timeline's caption
 * button opens the speech-to-caption page over it. A text material listed and downloaded from the
 * material backend, chosen on the page's panel, becomes a text of the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTextPageTest
{
	private static VideoEditController openEditor()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// as MyApplication does at start: the run tracker and the material config know the application
		AppRunTracker.getInstance(MyFramework2App.class).register(app);
		ResourceConfig.init(app);
		UserPrefs.addGuideStatus(app, "private_dialog_2.3.20");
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

	@Test
	public void theTimelinesCaptionButtonOpensSpeechToCaptions()
	{
		VideoEditController editor = openEditor();
		VideoAlbumActivity activity = (VideoAlbumActivity)editor.controlPanel.getContext();
		VideoTextPage page = new VideoTextPage(activity, new ActionSite(), editor);
		page.SetData(null);

		page.onConfirm();
		assertTrue(page.getChildAt(page.getChildCount() - 1) instanceof TurnCaptionPage);

		// back leaves the caption page through the result site and shows the text page again
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.getChildAt(page.getChildCount() - 1) instanceof TurnCaptionPage);
	}

	@Test
	public void aDownloadedTextMaterialChosenOnThePanelIsAddedToTheVideo()
	{
		Application app = RuntimeEnvironment.getApplication();
		StubServer.start();
		VideoTextDao dao = VideoTextDao.getInstance();
		try
		{
			// an "idea" text (kind 2) of the material list, whose file is a one-layer text project
			MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
			String project = "{\"width\":1024,\"height\":1024,\"layers\":[{\"text\":\"Hello\",\"fontSize\":60,"
					+ "\"alignment\":\"center\",\"orientation\":\"horizontal\",\"frames\":[{},{},{},{},{}]}]}";
			backend.putFile("video_text_611.json", project.getBytes(StandardCharsets.UTF_8));
			JsonObject o = new JsonObject();
			o.addProperty("id", 611);
			o.addProperty("name", "Hello");
			o.addProperty("thumb", "/material/files/video_text_611_thumb.png");
			o.addProperty("res", "/material/files/video_text_611.json");
			o.addProperty("kind", 2);
			backend.add(5, o);

			VideoEditController editor = openEditor();
			VideoAlbumActivity activity = (VideoAlbumActivity)editor.controlPanel.getContext();
			dao.updateData(app, null, false);
			shadowOf(Looper.getMainLooper()).idle();
			VideoTextRes listed = ResourceUtils.getById(dao.getList(app), 611);
			ResourceConfig.getInstance().loadWithListener(listed, null);
			long end = System.currentTimeMillis() + 15000;
			while(ResourceUtils.getById(dao.getResByType(dao.getDatabase(), 2), 611) == null && System.currentTimeMillis() < end)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}

			VideoTextPage page = new VideoTextPage(activity, new ActionSite(), editor);
			page.SetData(null);
			// the material store hands back the downloaded text: the panel shows its kind and applies it
			HashMap<String, Object> result = new HashMap<>();
			result.put("", 611);
			result.put("type", ResType.VIEDO_ORIGINALITY);
			page.onPageResult(23, result);
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(1, page.textManager.count());
			VideoTextInfo text = page.textManager.findById(611);
			assertEquals(611, text.getUri());
			assertEquals("Hello", text.mTextList.get(0));
			assertEquals(1, editor.textOverlayView.getAllVideoText().size());
		}
		catch(InterruptedException e)
		{
			throw new AssertionError(e);
		}
		finally
		{
			VideoTextRes stored = ResourceUtils.getById(dao.getResList(dao.getDatabase()), 611);
			if(stored != null) dao.deleteItem(app, stored);
			dao.clearData();
			StubServer.stop();
		}
	}
}
