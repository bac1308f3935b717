package cn.garmevio.video.snippet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.AlbumEditSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import com.garnefen.circle.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Editing a recorded segment: the recording's album (AlbumEditSite, as RecordSite opens it) hands
 * the chosen video to the snippet site, whose edit page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnippetEditPageTest
{
	@Test
	public void aVideoChosenInTheRecordAlbumOpensTheSnippetEditor()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		AppRunTracker.getInstance(MyFramework2App.class).register(app);
		UserPrefs.addGuideStatus(app, "private_dialog_2.3.20");
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		HashMap<String, Object> params = new HashMap<>();
		params.put("singleVideo", true);
		SiteLauncher.openSite(activity, AlbumEditSite.class, params, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);

		VideoInfo video = new VideoInfo(app.getCacheDir() + "/snippet.mp4", 0, 0);
		video.setClipTime(0, 5000);
		List<VideoInfo> videos = new ArrayList<>();
		videos.add(video);
		((VideoAlbumPage) activity.getSiteManager()).returnVideos(videos, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof SnippetEditPage);
	}
}
