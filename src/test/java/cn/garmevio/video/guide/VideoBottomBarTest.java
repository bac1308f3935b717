/*
 * Exercises the editor's bottom bar and the pages it opens under Robolectric, checking the host's
 * sub page and the views inside the advanced menu. Each test starts from openEditor, which hands
 * clips to the host as the album would and polls until the preview plays. The tap, feature and
 * find helpers then locate buttons and pages in the view tree, and idle advances the main looper
 * one second after each action. Tests that touch the filter manager singleton or the stub server
 * remove what they added in finally blocks, and the music tests insert a row into a test audio
 * store first.
 */
package cn.garmevio.video.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.beautify.IconTextButton;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.clip2.DurationSelectView;
import cn.garmevio.video.clip2.VideoClipPage;
import cn.garmevio.video.frame.FrameAdjustPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;
import cn.garmevio.video.videoFeature.VideoAdvancePage;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.videoFeature.view.FeatureMenuView;
import cn.garmevio.video.videoFilter.VideoFilterPage;
import cn.garmevio.video.videoMusic.MusicSaveInfo;
import cn.garmevio.video.videoMusic.MusicSeekBar;
import cn.garmevio.video.videoMusic.MusicSettingPage;
import cn.garmevio.video.videoMusic.ScrollHorizontalScrollView;
import cn.garmevio.video.videoMusic.local.LocalMusicPage;
import cn.garmevio.video.videoMusic.local.MusicSearchTest;
import cn.garmevio.video.videoVoiceOver.VoiceOverRecordPage;
import cn.garmevio.video.videotext.VideoTextPage;

import stubserver.MaterialBackend;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The editor's bottom bar: its buttons open their pages over the editor, and back from a page
 * returns to the bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoBottomBarTest
{
	@Test
	public void theTextButtonOpensTheTextPageAndBackReturnsToTheBar() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		// tap returns the bar, so its visibility can be checked while the page covers it and again
		// after back.
		View bar = tap(host, VideoBottomView.BUTTON.TEXT);
		assertTrue(host.getSubPage() instanceof VideoTextPage);
		assertEquals(View.GONE, bar.getVisibility());

		// no text before and none now: back leaves the page at once
		host.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSubPage());
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void theVoiceOverButtonOpensTheRecordPage() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		tap(host, VideoBottomView.BUTTON.VOICE_OVER);
		assertTrue(host.getSubPage() instanceof VoiceOverRecordPage);

		// nothing recorded: back leaves without asking
		host.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSubPage());
	}

	@Test
	public void theAdvancedButtonOpensTheClipToolsAndTheCanvasPage() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		assertTrue(host.getSubPage() instanceof VideoAdvancePage);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();

		// The canvas page shows up as a view inside the advanced page rather than as the host's
		// sub page, so it is searched for in the menu's tree.
		feature(advance, R.string.video_feature_canvas).performClick();
		idle();
		assertNotNull(find(advance, FrameAdjustPage.class));
		// back from the canvas page returns to the menu
		host.onBack();
		idle();
		assertNull(find(advance, FrameAdjustPage.class));

		// "finish" leaves the menu for the bar
		host.onBack();
		idle();
		assertNull(host.getSubPage());
	}

	@Test
	public void goingToTheBackgroundPausesTheAdvancedMenusPreview() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
		// back from the canvas page plays the preview again
		feature(advance, R.string.video_feature_canvas).performClick();
		idle();
		host.onBack();
		idle();
		// The preview playing again after back is what gives onPause something to stop.
		assertTrue(host.getEditor().videoView.isPlaying());
		// the app goes to the background
		advance.onPause();
		assertFalse(host.getEditor().videoView.isPlaying());
	}

	@Test
	public void theAdvancedMenusFilterPageKeepsTheChosenFilterOnTheClip() throws Exception
	{
		VideoLifecycleHelper host = openEditor();
		// The filter is stored as if it had been downloaded, so the filter page lists it without a
		// server. Its id 31 and its name are what the assertions and the text search use.
		FilterRes filter = new FilterRes();
		filter.m_id = 31;
		filter.m_name = "Mist";
		filter.m_type = BaseRes.TYPE_DOWNLOADED;
		filter.m_resType = ResType.FILTER_INTERPLUS.GetValue();
		filter.m_alpha = 100;
		// its colour table, a downloaded picture
		File table = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mist.png");
		try(FileOutputStream out = new FileOutputStream(table))
		{
			// A 64 by 64 PNG is written to the file that the filter's table path points at.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		filter.m_tablePic = table.getPath();
		// saveItem returning true is checked first, since everything after it depends on the
		// filter being stored.
		assertTrue(FilterResManager.getInstance().saveItem(filter));
		try
		{
			tap(host, VideoBottomView.BUTTON.ADVANCE);
			VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
			feature(advance, R.string.video_feature_filter).performClick();
			idle();
			VideoFilterPage page = find(advance, VideoFilterPage.class);
			ArrayList<View> items = new ArrayList<>();
			// The filter item is found by its visible name, and get(0) takes the first match.
			page.findViewsWithText(items, "Mist", View.FIND_VIEWS_WITH_TEXT);
			items.get(0).performClick();
			// The action bar's right button is OK. The assertions show that it closes the filter
			// page, writes the chosen id to the first clip and marks the editor dirty.
			host.getEditor().actionBar.getRightImageBtn().performClick();
			idle();
			assertNull(find(advance, VideoFilterPage.class));
			assertEquals(31, host.getEditor().getClipAt(0).mFilterUri);
			assertTrue(host.getEditor().dirty);
		}
		finally
		{
			// The manager is a singleton that outlives the test, so the stored filter is deleted
			// and the cached data cleared even when an assertion fails.
			FilterResManager manager = FilterResManager.getInstance();
			FilterRes stored = ResourceUtils.getById(manager.getResList(manager.getDatabase()), 31);
			if(stored != null) manager.deleteItem(RuntimeEnvironment.getApplication(), stored);
			manager.clearData();
		}
	}

	/** A video filter of the material server, listed by the filter page, is downloaded on a tap and kept on the clip. */
	@Test
	public void aFilterOfTheMaterialServerIsDownloadedOnATapAndKeptOnTheClip() throws Exception
	{
		StubServer.start();
		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		// The server lists filter 131 with the same res_type as the local filter in the test
		// above. Its table and thumbnail are served as the same PNG bytes.
		backend.addFilter(131, "Dusk").addProperty("res_type", ResType.FILTER_INTERPLUS.GetValue());
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		backend.putFile("filter_131_table.png", png.toByteArray());
		backend.putFile("filter_131_thumb.png", png.toByteArray());
		FilterResManager manager = FilterResManager.getInstance();
		try
		{
			VideoLifecycleHelper host = openEditor();
			// the material lists, as the start fetches them after the consent
			manager.updateData(RuntimeEnvironment.getApplication(), null, false);
			tap(host, VideoBottomView.BUTTON.ADVANCE);
			VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
			feature(advance, R.string.video_feature_filter).performClick();
			idle();
			VideoFilterPage page = find(advance, VideoFilterPage.class);
			ArrayList<View> items = new ArrayList<>();
			page.findViewsWithText(items, "Dusk", View.FIND_VIEWS_WITH_TEXT);
			items.get(0).performClick();
			// The tap starts a download that finishes outside the test's own steps. The loop waits
			// up to 200 rounds of a 20 ms sleep plus a looper idle for the clip's filter to become
			// 131.
			for(int i = 0; i < 200 && host.getEditor().getClipAt(0).mFilterUri != 131; i++)
			{
				Thread.sleep(20);
				idle();
			}
			host.getEditor().actionBar.getRightImageBtn().performClick();
			idle();
			assertEquals(131, host.getEditor().getClipAt(0).mFilterUri);
			// After OK, the downloaded filter is also in the manager's stored list.
			assertNotNull(ResourceUtils.getById(manager.getResList(manager.getDatabase()), 131));
		}
		finally
		{
			// Cleanup matches the local filter test, and the stub server is also stopped.
			FilterRes stored = ResourceUtils.getById(manager.getResList(manager.getDatabase()), 131);
			if(stored != null) manager.deleteItem(RuntimeEnvironment.getApplication(), stored);
			manager.clearData();
			StubServer.stop();
		}
	}

	/** On a phone's screen, taller than it is wide, so the page under the square preview has room for the timeline. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	public void theAdvancedMenusTrimCutsTheSelectedClipAndReturnsToTheMenu() throws Exception
	{
		// openEditor gives each clip 5 s, so a 2 s cut is shorter than the clip.
		VideoLifecycleHelper host = openEditor(ClipToolPagesTest.video("menu-trim.mp4"));
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
		feature(advance, R.string.video_feature_clip).performClick();
		idle();
		VideoClipPage page = find(advance, VideoClipPage.class);
		// the 2 s option, then OK
		ClipToolPagesTest.tap(find(page, DurationSelectView.class).getChildAt(2));
		host.getEditor().actionBar.getRightImageBtn().performClick();
		// Closing the clip page can take several looper rounds, so the loop polls up to 50 times
		// for it to leave the menu.
		for(int i = 0; i < 50 && find(advance, VideoClipPage.class) != null; i++)
		{
			Thread.sleep(20);
			idle();
		}
		assertNull(find(advance, VideoClipPage.class));
		VideoInfo clip = host.getEditor().getClipAt(0);
		// The trimmed length is end minus start in milliseconds, which must be 2000 with 100 ms of
		// slack.
		assertEquals(2000, clip.getClipEndTime() - clip.getClipStartTime(), 100);
	}

	@Test
	public void theAdvancedMenuDeletesTheSelectedClipOnceConfirmed() throws Exception
	{
		VideoLifecycleHelper host = openEditor(ClipToolPagesTest.video("a.mp4"), ClipToolPagesTest.video("b.mp4"));
		tap(host, VideoBottomView.BUTTON.ADVANCE);
		VideoAdvancePage advance = (VideoAdvancePage)host.getSubPage();
		feature(advance, R.string.video_feature_delete).performClick();
		idle();
		// The tap alone deletes nothing: both clips remain while the confirm dialog is up.
		assertEquals(2, host.getEditor().getClipCount());
		// the dialog's buttons show, with their words
		android.widget.TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.caption_tip_confirm);
		android.widget.TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.caption_tip_cancel);
		for(android.widget.TextView button : new android.widget.TextView[]{confirm, cancel})
		{
			// Each button must be shown, have a nonzero width and height after layout, and carry
			// text.
			assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0 && button.getText().length() > 0);
		}
		confirm.performClick();
		idle();
		assertEquals(1, host.getEditor().getClipCount());
		assertTrue(host.getEditor().dirty);
	}

	/** The bar's music button opens the local music; the song used there is the film's music, trimmed and set on its settings page. */
	@Test
	public void theMusicButtonsSongBecomesTheFilmsMusicWithItsVolumes() throws Exception
	{
		File song = songInTheStore("song.mp3", "Rain Song");
		// The shadow player is told the song lasts 180000 ms, which matches the store row's
		// duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
		// the editor as the album opens it, on a 5 s clip
		VideoAlbumActivity activity = musicPageOfTheEditor("music.mp4");
		LocalMusicPage local = (LocalMusicPage)activity.getSiteManager();
		RecyclerView list = find(local, RecyclerView.class);
		// The list's rows are not there when the page opens, so the test polls up to 100 times for
		// a first row.
		for(int i = 0; i < 100 && list.getChildCount() == 0; i++)
		{
			Thread.sleep(20);
			idle();
		}
		ClipToolPagesTest.tap(list.getChildAt(0).findViewById(R.id.useBtn));
		// the editor's page, made anew on its clips, shows the music's settings
		VideoLifecycleHelper host = (VideoLifecycleHelper)activity.getSiteManager();
		// The host now has the single clip back, shows the settings page and holds the song's
		// path.
		assertEquals(1, host.getEditor().getClipCount());
		MusicSettingPage page = (MusicSettingPage)host.getSubPage();
		assertEquals(song.getPath(), host.getEditor().musicSaveInfo.mMusicPath);

		// the music's volume bar dragged to its start, then Done
		View bar = find(page, MusicSeekBar.class);
		long t = SystemClock.uptimeMillis();
		// The down, move and up events all at x 0 drag the volume bar to its start.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 1, 0));
		// onBack on the settings page acts as Done and closes it.
		page.onBack();
		idle();
		assertNull(host.getSubPage());
		MusicSaveInfo music = host.getEditor().getDraftsInfo().mMusicSaveInfo;
		assertEquals(song.getPath(), music.mMusicPath);
		// The dragged music volume reads 0, while the video volume stays at 1.
		assertEquals(0f, music.mMaxVolume, 0.01f);
		assertEquals(1f, music.mVideoVolume, 0.01f);
	}

	/** The music's strip flung: the music starts at the place where the strip comes to rest, as a tap there then keeps it. */
	@Test
	public void aFlungMusicStripSetsTheMusicStartWhereTheStripStops() throws Exception
	{
		File song = songInTheStore("fling.mp3", "Fling Song");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
		VideoAlbumActivity activity = musicPageOfTheEditor("fling_music.mp4");
		RecyclerView list = find(activity.getSiteManager(), RecyclerView.class);
		for(int i = 0; i < 100 && list.getChildCount() == 0; i++)
		{
			Thread.sleep(20);
			idle();
		}
		ClipToolPagesTest.tap(list.getChildAt(0).findViewById(R.id.useBtn));
		VideoLifecycleHelper host = (VideoLifecycleHelper)activity.getSiteManager();
		ScrollHorizontalScrollView strip = find(host.getSubPage(), ScrollHorizontalScrollView.class);
		// frames come as the clock moves, and the phone draws the screen in each, after its layout
		// (Robolectric only lays it out)
		ShadowChoreographer.setPaused(true);
		View screen = strip.getRootView();
		// The bitmap has the root view's size. The listener draws the whole screen into it before
		// each frame and returns true so the frame goes on.
		android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		strip.getViewTreeObserver().addOnPreDrawListener(() -> {
			screen.draw(canvas);
			return true;
		});

		// the finger flicks the strip to the left and lets go
		int w = strip.getWidth();
		int y = strip.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// The flick starts at three quarters of the width and moves left 20 px every 10 ms, which
		// is 80 px in 40 ms, or about 2000 px per second, before the up.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 3 / 4, y, 0));
		for(int i = 1; i <= 4; i++)
		{
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * 3 / 4 - i * 20, y, 0));
		}
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 3 / 4 - 80, y, 0));
		// 3000 steps of 1 ms let the frames fire one at a time over three seconds of clock while
		// the fling runs.
		for(int ms = 0; ms < 3000; ms++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		int start = host.getEditor().musicSaveInfo.mMusicStartTime;
		// A start above 0 shows that the strip's resting place became the music start.
		assertTrue(start > 0);

		// a tap on the strip at rest moves nothing
		t = SystemClock.uptimeMillis();
		// A down and an up at the same x, 10 ms apart, make a tap with no movement.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, w / 2, y, 0));
		for(int ms = 0; ms < 1000; ms++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		assertEquals(start, host.getEditor().musicSaveInfo.mMusicStartTime);
	}

	/** A song the player cannot open is not taken: the editor keeps no music and shows no settings page for it. */
	@Test
	public void aSongThePlayerCannotOpenIsNotTakenAsTheFilmsMusic() throws Exception
	{
		File song = songInTheStore("broken.mp3", "Broken Song");
		// The shadow player throws an IOException for this path, so opening the song fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new java.io.IOException("unreadable"));
		VideoAlbumActivity activity = musicPageOfTheEditor("broken_music.mp4");
		RecyclerView list = find(activity.getSiteManager(), RecyclerView.class);
		for(int i = 0; i < 100 && list.getChildCount() == 0; i++)
		{
			Thread.sleep(20);
			idle();
		}
		ClipToolPagesTest.tap(list.getChildAt(0).findViewById(R.id.useBtn));
		VideoLifecycleHelper host = (VideoLifecycleHelper)activity.getSiteManager();
		// After the use tap, the host has no sub page and no music path.
		assertNull(host.getSubPage());
		assertNull(host.getEditor().musicSaveInfo.mMusicPath);
	}

	/** A song of the phone's music store, in a file of the given name. */
	private static File songInTheStore(String name, String title) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildContentProvider(MusicSearchTest.AudioStore.class).create(MediaStore.AUTHORITY);
		File song = new File(app.getCacheDir(), name);
		try(FileOutputStream out = new FileOutputStream(song))
		{
			out.write(new byte[]{1, 2, 3});
		}
		ContentValues values = new ContentValues();
		values.put(AudioColumns._ID, 1);
		values.put(AudioColumns.TITLE, title);
		values.put(AudioColumns.DATA, song.getPath());
		values.put(AudioColumns.DURATION, 180000);
		values.put(AudioColumns.SIZE, 3);
		values.put(AudioColumns.IS_MUSIC, 1);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		return song;
	}

	/** The editor as the album opens it on a 5 s clip, and its bar's music button tapped. */
	private static VideoAlbumActivity musicPageOfTheEditor(String clipName) throws Exception
	{
		// Grants storage permissions, builds the album activity and lets the album page return one
		// 5 s clip. After that the site manager is the editor host, and its music button is
		// tapped.
		shadowOf(StartTestSupport.setUpApp()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		idle();
		VideoInfo clip = new VideoInfo();
		clip.initPath(ClipToolPagesTest.video(clipName));
		clip.initDuration(5000);
		ArrayList<VideoInfo> clips = new ArrayList<>();
		clips.add(clip);
		((VideoAlbumPage)activity.getSiteManager()).returnVideos(clips, 1);
		idle();
		tap((VideoLifecycleHelper)activity.getSiteManager(), VideoBottomView.BUTTON.MUSIC);
		return activity;
	}

	public static void idle()
	{
		// One second of main looper time runs the posted and delayed tasks that fall due within
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The advanced menu's button of the label. */
	public static View feature(View root, int label)
	{
		// The label's text matches a view inside the button, so the loop climbs parents to the
		// enclosing IconTextButton; the first match is used.
		FeatureMenuView menu = find(root, FeatureMenuView.class);
		ArrayList<View> out = new ArrayList<>();
		menu.findViewsWithText(out, root.getContext().getString(label), View.FIND_VIEWS_WITH_TEXT);
		View v = out.get(0);
		while(!(v instanceof IconTextButton)) v = (View)v.getParent();
		return v;
	}

	public static <T> T find(View v, Class<T> type)
	{
		// The search is depth-first, checking the view itself before its children. It returns the
		// first instance found, or null when the tree has none.
		if(type.isInstance(v)) return type.cast(v);
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T found = find(((ViewGroup)v).getChildAt(i), type);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Taps the bar's button; returns the bar. */
	public static View tap(VideoLifecycleHelper host, VideoBottomView.BUTTON button)
	{
		// The bar is taken to be the last child of the action bar's parent, and its button is the
		// view whose tag equals the button's type.
		ViewGroup content = (ViewGroup)host.getEditor().actionBar.getParent();
		View bar = content.getChildAt(content.getChildCount() - 1);
		ClipToolPagesTest.tap(bar.findViewWithTag(button.getType()));
		return bar;
	}

	private static VideoLifecycleHelper openEditor() throws Exception
	{
		return openEditor(ClipToolPagesTest.video("bar.mp4"));
	}

	/** The editor on 5 s clips, handed to it as the album does. */
	public static VideoLifecycleHelper openEditor(String... paths) throws Exception
	{
		// ClipToolPagesTest.openEditor builds the editor. A copy of its clips and ratio 1 are then
		// set on the host as the album hands them.
		VideoEditController editor = ClipToolPagesTest.openEditor(paths);
		HashMap<String, Object> params = new HashMap<>();
		params.put("videos", new ArrayList<>(editor.getClips()));
		params.put("ratio", 1);
		VideoLifecycleHelper host = (VideoLifecycleHelper)((BaseFrameworkActivity)editor.controlPanel.getContext()).getSiteManager();
		host.SetData(params);
		// the preview plays once its GL surface is made
		for(int i = 0; i < 100 && !host.getEditor().videoView.isPlaying(); i++)
		{
			Thread.sleep(20);
			idle();
		}
		// The loop above sleeps 20 ms and idles up to 100 times; if the preview never plays, the
		// test fails here.
		assertTrue(host.getEditor().videoView.isPlaying());
		return host;
	}
}
