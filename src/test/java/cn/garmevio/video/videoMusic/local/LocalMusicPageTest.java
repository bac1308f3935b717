/*
 * Drives the music site inside VideoAlbumActivity under Robolectric. start() prepares the app,
 * grants storage permissions and builds the activity. Each test then opens VideoMusicSite and
 * inspects the page the activity's site manager holds. The view searches walk the tree depth first
 * and return the first match or null. The second test reuses MusicSearchTest's in-memory audio
 * table and adds one song whose file the shadow player refuses to open.
 */
package cn.garmevio.video.videoMusic.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.site.VideoMusicSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Background music from local files or a search: the music site opens the local music page, which
 * finds no music on an empty device and says so; its search box opens the search page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMusicPageTest
{
	/**
	 * Permissions are granted before setup, so the activity starts with them. The idle then runs
	 * whatever setup posted, so callers see a settled screen.
	 */
	private static VideoAlbumActivity start()
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Visits the root first and then its children in order. A TextView matches only when its whole
	 * text equals the string; a partial match does not count.
	 */
	private static TextView findText(View view, String text)
	{
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * The tests tap whatever this returns, so a clickable TextView placed earlier in the tree
	 * would change which view gets tapped.
	 */
	private static TextView findClickableText(View view)
	{
		if (view instanceof TextView && view.hasOnClickListeners()) return (TextView) view;
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				TextView found = findClickableText(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void musicSiteListsLocalMusicAndOpensTheSearch() throws Exception
	{
		VideoAlbumActivity activity = start();
		// openSite swaps the activity's site manager, and the idle lets the swap finish before the
		// manager is read.
		SiteLauncher.openSite(activity, VideoMusicSite.class, null, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The manager's string form is the failure message, so a failed check names the page
		// actually shown.
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof LocalMusicPage);
		LocalMusicPage page = (LocalMusicPage) activity.getSiteManager();

		// the local audio is read off the main thread; its (empty) list comes back on the main thread
		for (int i = 0; i < 50; i++)
		{
			// Fifty rounds of 20 ms give the background load about a second of real time. There is
			// no early exit, so the loop always runs in full.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This test adds no audio rows, so the page is expected to show its undetectable_music
		// text.
		TextView empty = findText(page, activity.getString(R.string.undetectable_music));
		assertNotNull(empty);
		assertEquals(View.VISIBLE, empty.getVisibility());

		// The first clickable text is the search box; tapping it should swap in MusicSearchPage.
		findClickableText(page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof MusicSearchPage);
	}

	/** A song the player cannot open: tapping its preview leaves the row showing play. */
	@Test
	public void aSongThePlayerCannotOpenDoesNotShowAsPlaying() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Registers the in-memory audio table under the media store's authority, so the page's
		// query reads the row added next.
		Robolectric.buildContentProvider(MusicSearchTest.AudioStore.class).create(MediaStore.AUTHORITY);
		MusicSearchTest.addSong(app, 1, "Broken Song", 180000);
		File song = new File(app.getCacheDir(), "song1.mp3");
		// addSong writes song<id>.mp3 into the cache directory, so this is the file the row points
		// at. The shadow player throws IOException when it is given that path.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("unreadable"));
		VideoAlbumActivity activity = start();
		SiteLauncher.openSite(activity, VideoMusicSite.class, null, 1);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = MusicSearchTest.find((View) activity.getSiteManager(), RecyclerView.class);
		// This loop, unlike the first test's, stops as soon as the list has a row, and gives up
		// after about a second.
		for (int i = 0; i < 50 && list.getChildCount() == 0; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the tap, the first row's play button must still show a drawable created from
		// app_music_play.
		ImageView play = list.getChildAt(0).findViewById(R.id.playBtn);
		ClipToolPagesTest.tap(play);
		assertEquals(R.drawable.app_music_play, shadowOf(play.getDrawable()).getCreatedFromResId());
	}
}
