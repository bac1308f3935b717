/*
 * Tests the editor's clip tools under Robolectric. Some go through the advanced menu by taps,
 * using VideoBottomBarTest's helpers. Others build the speed, reverse or trim page directly on an
 * editor from openEditor and attach it with open(). Files come from video(), which registers a
 * track with the shadow media extractor. The speed and reverse tests prefill the editor's
 * speedInfos, keyed by the clip's parent path, so the pages find their output without encoding.
 * Results are then awaited with waitFor, which sleeps and idles the main looper. tap, video and
 * openEditor are public for other tests.
 */
package cn.garmevio.video.clip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoBottomBarTest;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.selection.SplitPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;
import cn.garmevio.video.videoFeature.VideoBottomView;

import com.elnenor.videosupportlibs.videoclip.widget.VideoClipTimeline;
import com.elnenor.videosupportlibs.videosplit.view.VideoSplitLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The clip tools of the editor's advanced menu (split, speed, reverse): split and a failed speed
 * through the menu by taps; speed and reverse opened on the editor's selected clip with their
 * callback sites, as the menu opens them (trim runs through the menu itself: VideoBottomBarTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipToolPagesTest
{
	/** The editor opened from the album, as the album opens it, on clips of 5 s each. */
	public static VideoEditController openEditor(String... paths) throws Exception
	{
		// Clips default to 5000 ms, matching the 5 s track that video() registers.
		return openEditor(5000, paths);
	}

	/**
	 * Same route into the editor as the album takes. Afterwards the first clip becomes
	 * currentClip, the clip the directly built speed and reverse pages work on.
	 */
	static VideoEditController openEditor(long durationMs, String... paths) throws Exception
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(new ArrayList<>(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		VideoEditController editor = ((VideoLifecycleHelper)activity.getSiteManager()).getEditor();
		ArrayList<VideoInfo> clips = new ArrayList<>();
		for(String path : paths)
		{
			VideoInfo clip = new VideoInfo();
			clip.initPath(path);
			clip.initDuration(durationMs);
			clip.mClipPath = clip.mPath;
			clips.add(clip);
		}
		editor.loadFromLists(activity, clips, 1);
		editor.currentClip = editor.getClipAt(0);
		return editor;
	}

	/** A 5 s video the media extractor can read: one key frame every 500 ms. */
	public static String video(String name) throws Exception
	{
		// The file holds only one byte. It becomes readable because its path is registered with
		// ShadowMediaExtractor: an AVC track of 640 by 640, lasting 5,000,000 µs (5 s), with 64
		// bytes of sample data.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(1);
		}
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 640);
		format.setLong(MediaFormat.KEY_DURATION, 5000000L);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[64]);
		return file.getPath();
	}

	/**
	 * A down and an up at (1, 1), 10 ms apart. Advancing the main looper by one second then lets
	 * the click, its posted work and short animations finish before the caller goes on.
	 */
	public static void tap(View v)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Adds the page over the editor's bottom part, as the advanced menu does, and lays it out. */
	public static void open(VideoEditController editor, cn.garmevio.video.guide.AnimBaseView page)
	{
		// The action bar's grandparent is the container the page is added to. Its bottom part is
		// where the menu puts its pages.
		ViewGroup host = (ViewGroup)editor.actionBar.getParent().getParent();
		// A width of -1 is MATCH_PARENT. The page is 700 px tall and pinned to the bottom.
		host.addView(page, new android.widget.FrameLayout.LayoutParams(-1, 700, android.view.Gravity.BOTTOM));
		// The action bar is set up before SetData gets an empty map, and the final idle runs
		// anything those calls posted.
		page.initActionBar();
		page.SetData(new java.util.HashMap<>());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(boolean[] done)
	{
		waitFor(done, 100);
	}

	/**
	 * Up to the given number of rounds of a 20 ms sleep plus a looper idle, stopping early once
	 * done[0] is true. Callers that pass a fresh {false} array get a plain wait of about rounds ×
	 * 20 ms; for example, 25 rounds is roughly 500 ms.
	 */
	static void waitFor(boolean[] done, int rounds)
	{
		for(int i = 0; i < rounds && !done[0]; i++)
		{
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** On a phone's screen, so the strip under the square preview has room. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splittingAtTheMiddleGivesTwoClips() throws Exception
	{
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("split.mp4"));
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoBottomBarTest.feature((View)host, R.string.video_feature_split).performClick();
		VideoBottomBarTest.idle();
		SplitPage page = VideoBottomBarTest.find((View)host, SplitPage.class);
		VideoSplitLayout strip = VideoBottomBarTest.find(page, VideoSplitLayout.class);
		assertTrue(strip.getHeight() > 0);
		// the user drags the strip's thumbnails past the cut line, then taps "split"
		View thumbs = strip.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down at x 200, then seven moves from 190 to 130 in steps of 10, each 16 ms later, then
		// up at 130. That drags the thumbnails 70 px to the left.
		thumbs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		for(int x = 190; x >= 130; x -= 10)
		{
			thumbs.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		thumbs.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 130, 10, 0));
		// The page's second child is tapped as its split control. It must record exactly one cut
		// time.
		tap(page.getChildAt(1));
		assertEquals(1, strip.getSplitTime().size());
		// the page's OK, in the editor's bar
		VideoEditController editor = host.getEditor();
		View ok = editor.actionBar.getRightImageBtn();
		assertTrue(ok.isShown() && ok.getWidth() > 0 && ok.getHeight() > 0);
		tap(ok);
		// Applying the split is awaited for up to 100 rounds of 20 ms until the editor holds two
		// clips.
		for(int i = 0; i < 100 && editor.getClipCount() < 2; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, editor.getClipCount());
		// the two parts meet at the cut
		assertEquals(editor.getClipAt(0).getClipEndTime(), editor.getClipAt(1).getClipStartTime());
		// The cut must lie strictly inside the 5000 ms clip.
		assertTrue(editor.getClipAt(0).getClipEndTime() > 0 && editor.getClipAt(0).getClipEndTime() < 5000);
	}

	/** By taps: the menu's trim; its timeline shows the clip's frames in a low strip, wider than tall. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	public void theTrimTimelineShowsLowFrames() throws Exception
	{
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("square.mp4"));
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoBottomBarTest.feature((View)host, R.string.video_feature_clip).performClick();
		VideoBottomBarTest.idle();
		// The timeline's second child holds the frame views. Its first one is measured.
		View frame = ((ViewGroup)VideoBottomBarTest.find((View)host, VideoClipTimeline.class).getChildAt(1)).getChildAt(0);
		assertTrue(frame.getWidth() > 0);
		assertTrue(frame.getHeight() < frame.getWidth());
	}

	@Test
	public void speedingUpEightTimesShortensTheClip() throws Exception
	{
		String path = video("speed.mp4");
		VideoEditController editor = openEditor(path);
		// the source encoded at 8x earlier, kept in the editor's speed cache
		cn.garmevio.video.videoFeature.data.VideoSpeedInfo cache = new cn.garmevio.video.videoFeature.data.VideoSpeedInfo();
		cache.putVideoPath(false, 1f, path);
		cache.putVideoPath(false, 8f, video("speed8.mp4"));
		editor.speedInfos.put(editor.getClipAt(0).mParentPath, cache);
		// Element 0 records that finishPage ran, element 1 the flag it was given.
		final boolean[] changed = {false, false};
		cn.garmevio.video.videoSpeed.VideoSpeedPage page = new cn.garmevio.video.videoSpeed.VideoSpeedPage(editor.controlPanel.getContext(), new cn.garmevio.video.videoSpeed.VideoSpeedSite()
		{
			@Override
			public void finishPage(android.content.Context context, boolean isSpeedChanged)
			{
				changed[0] = true;
				changed[1] = isSpeedChanged;
			}
		}, editor);
		open(editor, page);
		View bar = null;
		// The speed bar is found among the page's direct children. If there are several, the last
		// one wins.
		for(int i = 0; i < page.getChildCount(); i++)
		{
			if(page.getChildAt(i) instanceof cn.garmevio.video.videoSpeed.SpeedSeekBar) bar = page.getChildAt(i);
		}
		long t = SystemClock.uptimeMillis();
		// Down and up at the bar's right edge. The test expects 8x from this, the top of the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
		// the cached 8x file is applied on the main thread once the worker finds it
		waitFor(new boolean[]{false}, 25);
		editor.actionBar.getRightImageBtn().performClick();
		assertTrue(changed[0]);
		assertTrue(changed[1]);
		assertEquals(8f, editor.getClipAt(0).mCurSpeed, 0f);
		assertEquals(cache.getVideoPath(false, 8f), editor.getClipAt(0).mClipPath);
	}

	/** By taps on a phone's screen: the menu's speed, then 8x; the encode fails on this host, the page says so and the clip stays. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSpeedTheEncodeFailsOnSaysSo() throws Exception
	{
		// No speed cache is given here, so choosing 8x must start a real encode.
		VideoLifecycleHelper host = VideoBottomBarTest.openEditor(video("fail-speed.mp4"));
		VideoBottomBarTest.tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoBottomBarTest.feature((View)host, R.string.video_feature_speed).performClick();
		VideoBottomBarTest.idle();
		View bar = VideoBottomBarTest.find((View)host, cn.garmevio.video.videoSpeed.SpeedSeekBar.class);
		assertTrue(bar.isShown() && bar.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
		String failed = RuntimeEnvironment.getApplication().getString(R.string.video_modify_failed);
		// Waits up to 100 rounds for the failure toast, comparing its text with the app's
		// video_modify_failed string.
		for(int i = 0; i < 100 && !failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++)
		{
			Thread.sleep(20);
			VideoBottomBarTest.idle();
		}
		assertEquals(failed, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The clip's speed must still be 1x after the failure.
		assertEquals(1f, host.getEditor().getClipAt(0).mCurSpeed, 0f);
	}

	@Test
	public void reversingUsesTheReversedFileAndTellsTheMenu() throws Exception
	{
		String path = video("reverse.mp4");
		VideoEditController editor = openEditor(path);
		// the source reversed earlier, kept in the editor's speed cache
		cn.garmevio.video.videoFeature.data.VideoSpeedInfo cache = new cn.garmevio.video.videoFeature.data.VideoSpeedInfo();
		cache.putVideoPath(false, 1f, path);
		String reversed = video("reversed.mp4");
		// The reversed file is stored at speed 1 under the reverse flag, beside the forward 1x
		// source.
		cache.putPath(true, 1f, reversed);
		editor.speedInfos.put(editor.getClipAt(0).mParentPath, cache);
		final boolean[] refreshed = {false};
		// Only the page is built, not attached. Building it on the current clip is enough to start
		// the reverse, and refreshPage reports the end.
		new cn.garmevio.video.reverse.ReversePage(editor.controlPanel.getContext(), new cn.garmevio.video.reverse.ReverseSite()
		{
			@Override
			public void refreshPage(android.content.Context context)
			{
				refreshed[0] = true;
			}
		}, editor);
		waitFor(refreshed);
		assertTrue(refreshed[0]);
		assertTrue(editor.getClipAt(0).mIsReverse);
		// Once reversed, the clip's path is the cached reversed file, not the source.
		assertEquals(reversed, editor.getClipAt(0).mPath);
	}

	@Test
	public void aTrimTheEngineCannotDoKeepsTheClipAndThePage() throws Exception
	{
		// a file the media extractor cannot read
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(1);
		}
		VideoEditController editor = openEditor(file.getPath());
		final int[] closed = {0};
		VideoClipPage page = new VideoClipPage(editor.controlPanel.getContext(), new ClipSite()
		{
			@Override
			public void close()
			{
				closed[0]++;
			}
		}, editor);
		open(editor, page);
		// Taps the third child of the page's first child, then commits through the action bar's
		// right button.
		tap(((ViewGroup)page.getChildAt(0)).getChildAt(2));
		editor.actionBar.getRightImageBtn().performClick();
		waitFor(new boolean[]{false}, 25);
		// The page must stay open, and the clip keeps its full 0 to 5000 ms range and its original
		// file.
		assertEquals(0, closed[0]);
		VideoInfo clip = editor.getClipAt(0);
		assertEquals(0, clip.getClipStartTime());
		assertEquals(5000, clip.getClipEndTime());
		assertEquals(file.getPath(), clip.mClipPath);
		assertEquals(RuntimeEnvironment.getApplication().getString(cn.garmevio.interphoto2.R.string.video_modify_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSpeedLeavingUnder300MsIsRefused() throws Exception
	{
		String path = video("short.mp4");
		// A 1000 ms clip paired with a cached 8x file.
		VideoEditController editor = openEditor(1000, path);
		cn.garmevio.video.videoFeature.data.VideoSpeedInfo cache = new cn.garmevio.video.videoFeature.data.VideoSpeedInfo();
		cache.putVideoPath(false, 1f, path);
		cache.putVideoPath(false, 8f, video("short8.mp4"));
		editor.speedInfos.put(editor.getClipAt(0).mParentPath, cache);
		final boolean[] finished = {false};
		cn.garmevio.video.videoSpeed.VideoSpeedPage page = new cn.garmevio.video.videoSpeed.VideoSpeedPage(editor.controlPanel.getContext(), new cn.garmevio.video.videoSpeed.VideoSpeedSite()
		{
			@Override
			public void finishPage(android.content.Context context, boolean isSpeedChanged)
			{
				finished[0] = true;
			}
		}, editor);
		open(editor, page);
		View bar = null;
		for(int i = 0; i < page.getChildCount(); i++)
		{
			if(page.getChildAt(i) instanceof cn.garmevio.video.videoSpeed.SpeedSeekBar) bar = page.getChildAt(i);
		}
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
		waitFor(new boolean[]{false}, 25);
		// 1000 ms at 8x is 125 ms: the "too short" box, nothing committed
		editor.actionBar.getRightImageBtn().performClick();
		// The latest dialog must be showing. finishPage must not have run, and the speed stays 1x.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!finished[0]);
		assertEquals(1f, editor.getClipAt(0).mCurSpeed, 0f);
	}

	@Test
	public void reversingAMinuteLongClipAsksFirst() throws Exception
	{
		String path = video("long.mp4");
		// A 60000 ms clip with no reversed file cached.
		VideoEditController editor = openEditor(60000, path);
		final boolean[] refreshed = {false};
		new cn.garmevio.video.reverse.ReversePage(editor.controlPanel.getContext(), new cn.garmevio.video.reverse.ReverseSite()
		{
			@Override
			public void refreshPage(android.content.Context context)
			{
				refreshed[0] = true;
			}
		}, editor);
		// About 200 ms, enough for the page to raise its question. The reverse must not have
		// started and the clip must not be reversed.
		waitFor(new boolean[]{false}, 10);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!refreshed[0]);
		assertTrue(!editor.getClipAt(0).mIsReverse);
	}
}
