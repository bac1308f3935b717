package cn.garmevio.video.snippet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.AlbumEditSite;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Editing a recorded segment: the recording's album (AlbumEditSite, as RecordSite opens it) hands
 * the chosen video to the snippet site, whose edit page shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnippetEditPageTest
{
	private static SnippetEditPage openEditPage()
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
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
		return (SnippetEditPage) activity.getSiteManager();
	}

	private static void tap(View v)
	{
		tap(v, 60);
	}

	private static void tap(View v, int frames)
	{
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		for(int i = 0; i < frames; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void aVideoChosenInTheRecordAlbumOpensTheSnippetEditor()
	{
		assertTrue(openEditPage() != null);
	}

	@Test
	public void theBeautyPanelSetsTheEffectAndItsTwoLevelsForTheExport()
	{
		SnippetEditPage page = openEditPage();
		// the page loops its trim range in an animation: frames come only as the clock moves
		// (Robolectric resets this)
		ShadowChoreographer.setPaused(true);
		FrameAdjustController state = ReflectionHelpers.getField(page, "editParams");
		tap(ReflectionHelpers.getField(page, "skinCell"));
		BeautifyPanel panel = ReflectionHelpers.getField(page, "currentFeaturePage");
		assertFalse(state.wasPlaying);
		assertFalse(panel.seekBar.isEnabled());

		// the switch turns the effect on; the beauty level is set (snapped to a step of 10 of 120)
		ReflectionHelpers.<View>getField(panel, "switchView").performClick();
		assertTrue(state.wasPlaying);
		assertTrue(panel.seekBar.isEnabled());
		panel.seekBar.setProgress(57);
		assertEquals(0.5f, state.defaultRatio, 1e-4f);

		// the skin tab shows its own level, and the bar now sets that one
		tap(ReflectionHelpers.getField(panel, "skinButton"));
		assertEquals(50, panel.seekBar.getProgress());
		panel.seekBar.setProgress(90);
		assertEquals(0.75f, state.ratio, 1e-4f);
		assertEquals(0.5f, state.defaultRatio, 1e-4f);

		// finish closes the panel and marks the segment as edited
		tap(panel.finishButton);
		assertTrue(state.frameChanged);
		assertNull(ReflectionHelpers.getField(page, "currentFeaturePage"));

		// opened again, the panel shows the kept state: effect on, skin tab at its level
		tap(ReflectionHelpers.getField(page, "skinCell"));
		BeautifyPanel again = ReflectionHelpers.getField(page, "currentFeaturePage");
		assertTrue(again != panel);
		assertTrue(again.seekBar.isEnabled());
		assertEquals(90, again.seekBar.getProgress());
	}

	@Test
	public void theFilterPagesDoneKeepsTheSegmentsFilterStrength()
	{
		SnippetEditPage page = openEditPage();
		ShadowChoreographer.setPaused(true);
		FrameAdjustController state = ReflectionHelpers.getField(page, "editParams");
		state.videoInfo.mFilterUri = 23;
		state.videoInfo.mFilterAlpha = 6;
		tap(ReflectionHelpers.getField(page, "filterCell"));
		ViewGroup bottom = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "currentFeaturePage"), "bottomBar");
		View done = null;
		for(int i = 0; i < bottom.getChildCount(); i++)
		{
			View v = bottom.getChildAt(i);
			done = v instanceof TextView && "Done".contentEquals(((TextView) v).getText()) ? v : done;
		}
		done.performClick();
		assertEquals(23, state.videoInfo.mFilterUri);
		assertEquals(6, state.videoInfo.mFilterAlpha);
	}

	@Test
	public void aFeatureOpenedWhileThePanelClosesStaysOpen()
	{
		SnippetEditPage page = openEditPage();
		ShadowChoreographer.setPaused(true);
		tap(ReflectionHelpers.getField(page, "skinCell"));
		BeautifyPanel panel = ReflectionHelpers.getField(page, "currentFeaturePage");
		// the timeline and its cells come back as the panel starts fading out
		tap(panel.finishButton, 1);
		tap(ReflectionHelpers.getField(page, "filterCell"));
		View filters = ReflectionHelpers.getField(page, "currentFeaturePage");
		assertTrue(filters instanceof SnippetFilterPage);
		assertTrue(filters.getParent() == page);
	}

	@Test
	public void turningTheFrameOffersZoomOutAgain()
	{
		// a portrait video, 720x1280, in the square preview
		DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication().getCacheDir() + "/snippet.mp4");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
		SnippetEditPage page = openEditPage();
		ShadowChoreographer.setPaused(true);
		tap(ReflectionHelpers.getField(page, "canvasAdjustCell"));
		FrameAdjustPage frame = ReflectionHelpers.getField(page, "currentFeaturePage");
		TextView modeText = ReflectionHelpers.getField(frame, "modeText");
		assertEquals("Zoom out", modeText.getText().toString());
		// zoomed out to fit, the button offers to zoom in
		tap(ReflectionHelpers.getField(frame, "shrinkButton"));
		assertEquals("Zoom in", modeText.getText().toString());
		// a turn brings the frame back to its full size, so the button offers to zoom out again
		tap(ReflectionHelpers.getField(frame, "rotateButton"));
		assertEquals("Zoom out", modeText.getText().toString());
	}
}
