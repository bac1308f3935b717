/*
 * Starts VideoAlbumActivity under Robolectric and inspects which page its site manager holds.
 * Every test begins with start(). pickedThroughNext also fills a fake media store first, waits for
 * the video grid to show one row per file, taps each row and then Next. Other tests open the
 * editor directly through returnVideos, and one goes back from there. It is public so that other
 * tests can reuse its helpers.
 */
package cn.garmevio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import cn.garmevio.albumlibs.MediaCenterTest;
import cn.garmevio.interphoto2.R;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.videoAlbum.AbsAlbumPage;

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
	/**
	 * Storage permissions are granted before setup so the activity does not stop at a permission
	 * request. The final idle runs whatever the first page posted while starting.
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

	@Test
	public void startingTheAlbumShowsTheAlbumPage()
	{
		VideoAlbumActivity activity = start();
		// The failure message is the site manager's string form, so a wrong page shows which page
		// was there instead.
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
	}

	/** The photo tab tapped, then the video tab: only the tab that is on shows in white. */
	@Test
	public void onlyTheChosenTabIsWhite()
	{
		// Both tabs are looked up by id on the album page itself, not on the activity.
		AbsAlbumPage page = (AbsAlbumPage)start().getSiteManager();
		TextView videoTab = page.findViewById(R.id.mVideoType), photoTab = page.findViewById(R.id.mImageType);
		ClipToolPagesTest.tap(photoTab);
		assertEquals(android.graphics.Color.WHITE, photoTab.getCurrentTextColor());
		assertTrue(videoTab.getCurrentTextColor() != android.graphics.Color.WHITE);
		ClipToolPagesTest.tap(videoTab);
		assertEquals(android.graphics.Color.WHITE, videoTab.getCurrentTextColor());
		assertTrue(photoTab.getCurrentTextColor() != android.graphics.Color.WHITE);
	}

	/** Two videos of the device's media store tapped in the grid, then Next: the editor opens on both. */
	@Test
	public void twoPickedClipsOpenTheEditorThroughNext() throws Exception
	{
		VideoAlbumActivity activity = pickedThroughNext("pick1.mp4", "pick2.mp4");
		assertEquals(2, ((VideoLifecycleHelper)activity.getSiteManager()).getEditor().getClipCount());
	}

	/** The album started plainly on the device's videos of these names: each tapped in the grid, then Next, which opens the editor. */
	public static VideoAlbumActivity pickedThroughNext(String... names) throws Exception
	{
		MediaCenterTest.FakeMediaProvider store = Robolectric.setupContentProvider(MediaCenterTest.FakeMediaProvider.class, "media");
		// the video grid also reads when each was taken
		java.lang.reflect.Field db = MediaCenterTest.FakeMediaProvider.class.getDeclaredField("db");
		// The store's database field is private, so reflection opens it in order to add the
		// datetaken column the grid's query reads.
		db.setAccessible(true);
		((android.database.sqlite.SQLiteDatabase)db.get(store)).execSQL("ALTER TABLE files ADD COLUMN datetaken INTEGER");
		// Inserts one row per name. The _data path comes from ClipToolPagesTest.video, so the
		// extractor can read each file, and 3 is MediaStore's video media type, which puts the row
		// in the video grid.
		for(String name : names)
		{
			ContentValues values = new ContentValues();
			values.put("_data", ClipToolPagesTest.video(name));
			values.put("mime_type", "video/mp4");
			values.put("_size", 1);
			values.put("duration", 5000);
			values.put("media_type", 3);
			values.put("bucket_id", "1");
			values.put("bucket_display_name", "Camera");
			values.put("width", 640);
			values.put("height", 640);
			store.insert(Uri.parse("content://media/external/file"), values);
		}
		VideoAlbumActivity activity = start();
		AbsAlbumPage page = (AbsAlbumPage)activity.getSiteManager();
		RecyclerView grid = null;
		// Waits up to 100 rounds, each sleeping 20 ms and advancing the main looper by 100 ms,
		// until the grid exists and shows at least one child per name. The grid is searched for
		// again each round because it may not be built yet.
		for(int i = 0; i < 100 && (grid == null || grid.getChildCount() < names.length); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			grid = find(page, RecyclerView.class, 0);
		}
		// Taps the first names.length children, which assumes the grid shows exactly these files
		// at the top.
		for(int i = 0; i < names.length; i++) ClipToolPagesTest.tap(grid.getChildAt(i));
		TextView next = page.findViewById(R.id.mNextBtn);
		// Next must really be visible and laid out, so that the tap below goes through a shown
		// button.
		assertTrue(next.isShown() && next.getWidth() > 0 && next.getHeight() > 0);
		assertEquals(activity.getString(R.string.video_album_next), next.getText().toString());
		ClipToolPagesTest.tap(next);
		// Up to 100 rounds for the editor to replace the album. The method returns either way, so
		// the caller's own assertions decide the result.
		for(int i = 0; i < 100 && !(activity.getSiteManager() instanceof VideoLifecycleHelper); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return activity;
	}

	/** The n-th RecyclerView under the view (the pager's video grid first). */
	private static RecyclerView find(View v, Class<RecyclerView> type, int n)
	{
		// Returns null when fewer than n + 1 recycler views exist, so callers that poll can simply
		// try again.
		ArrayList<RecyclerView> out = new ArrayList<>();
		collect(v, out);
		return out.size() > n ? out.get(n) : null;
	}

	/**
	 * Depth-first and in child order, parents before children, so the index passed to find follows
	 * the view tree's order.
	 */
	private static void collect(View v, ArrayList<RecyclerView> out)
	{
		if(v instanceof RecyclerView) out.add((RecyclerView)v);
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) collect(((ViewGroup)v).getChildAt(i), out);
		}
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
		// Back is sent to the editor's site, and after an idle the album page must be showing
		// again.
		activity.getSiteManager().onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
	}
}
