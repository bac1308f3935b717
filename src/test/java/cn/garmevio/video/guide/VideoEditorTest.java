/*
 * Drives the album activity under Robolectric through two flows. In the first, two clips are
 * handed back from the album page and the test checks that the editor holds both with their summed
 * length. A full-screen page is then laid over the editor and left, and the test checks that its
 * site was resumed and that the editor's video view is back in place. The second test opens the
 * editor on one clip and reads its play label. The main looper is idled after each step so queued
 * main-thread work runs before the checks.
 */
package cn.garmevio.video.guide;

import static cn.garmevio.video.clip2.ClipToolPagesTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.FullScreenVideoPage;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.NoopSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The timeline editor: the album's clips open in it, and its full-screen preview gives the square
 * preview back when left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditorTest
{
	@Test
	public void theAlbumsClipsOpenInTheEditorAndFullScreenReturns() throws Exception
	{
		Application app = StartTestSupport.setUpApp();
		// Both storage permissions are granted before the activity is built, so any permission
		// check made during its setup finds them granted.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<VideoInfo> clips = new ArrayList<>();
		for(String name : new String[]{"e1.mp4", "e2.mp4"})
		{
			VideoInfo clip = new VideoInfo();
			clip.initPath(video(name));
			clip.initDuration(5000);
			// mClipPath gets the same path that initPath stored in mPath.
			clip.mClipPath = clip.mPath;
			clips.add(clip);
		}
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(clips, 1);
		// Runs the work posted by returnVideos before the site manager is read as the editor page.
		shadowOf(Looper.getMainLooper()).idle();
		VideoLifecycleHelper page = (VideoLifecycleHelper)activity.getSiteManager();
		VideoEditController editor = page.getEditor();
		assertEquals(2, editor.getClipCount());
		// The expected 10000 is the two clips at 5000 ms each, set by initDuration above.
		assertEquals(10000, editor.getClipsDuration());

		// the advanced menu's full-screen entry
		final boolean[] resumed = {false};
		FullScreenVideoPage full = new FullScreenVideoPage(activity, new NoopSite()
		{
			@Override
			public void resumeSite()
			{
				resumed[0] = true;
			}
		}, editor);
		((ViewGroup)editor.actionBar.getParent().getParent()).addView(full, new FrameLayout.LayoutParams(-1, -1));
		full.SetData(null);
		// Idling for a second lets delayed main-thread tasks run, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		full.onBack();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(resumed[0]);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)editor.videoView.getLayoutParams();
		// After leaving full screen, the video view spans the screen width again and sits just
		// below the editor's top bar.
		assertEquals(ScreenUtils2.screenWidth, lp.width);
		assertEquals(editor.topBarHeight, lp.topMargin);
	}

	/** The editor's play button is labelled in 11 dip, white at 80%. */
	@Test
	public void thePlayButtonsLabelIsSmallAndWhite() throws Exception
	{
		TextView play = (TextView)ClipToolPagesTest.openEditor(video("p.mp4")).controlPanel.getChildAt(0);
		// Eleven dip becomes pixels through the display density, and the 0.5 tolerance covers
		// rounding of the text size.
		assertEquals(11 * play.getResources().getDisplayMetrics().density, play.getTextSize(), 0.5f);
		assertEquals(0xCCFFFFFF, play.getCurrentTextColor());
	}
}
