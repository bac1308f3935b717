package cn.garmevio.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Choosing clips for a video: the album activity, started plainly, opens the album list site and
 * shows its album page; the prepared clips open the film site's editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAlbumActivityTest
{
	private static VideoAlbumActivity start()
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startingTheAlbumShowsTheAlbumPage()
	{
		VideoAlbumActivity activity = start();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
	}

	@Test
	public void preparedClipsOpenTheEditor()
	{
		VideoAlbumActivity activity = start();
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoLifecycleHelper);
	}

	@Test
	public void backFromTheEditorReturnsToTheAlbum()
	{
		VideoAlbumActivity activity = start();
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSiteManager().onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
	}
}
