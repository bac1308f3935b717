/*
 * Serves the media store's audio queries from an in-memory SQLite table filled with four songs.
 * The test opens the local music page through VideoLaunchSite, moves to the search page and types
 * "rain". Of the two titles that hold the word, "Rain Song" runs 180 s and "Rain Jingle" only 5 s;
 * the other two titles don't match. One row should therefore remain. The helpers find views depth
 * first and poll the main looper up to a fixed cap.
 */
package cn.garmevio.video.videoMusic.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.site.VideoLaunchSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Background music from a search: the search page (over the local music page) asks the media store
 * for the songs whose title holds the typed words and lists those of them long enough (10 s) to
 * be a video's music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicSearchTest
{
	/** The device's audio table as the media store answers it. */
	public static class AudioStore extends ContentProvider
	{
		/**
		 * Made in onCreate and kept for the life of this provider instance, so each test that
		 * builds the provider starts with an empty table.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate()
		{
			// SQLiteDatabase.create makes an in-memory database; null selects the default cursor
			// factory.
			db = SQLiteDatabase.create(null);
			// Columns are named from AudioColumns, so the app's projection and selection, written
			// against the same constants, resolve against this table.
			db.execSQL("create table audio (" + AudioColumns._ID + " integer primary key, " + AudioColumns.TITLE + " text, "
					+ AudioColumns.DISPLAY_NAME + " text, " + AudioColumns.DATA + " text, " + AudioColumns.ALBUM_ID + " integer, "
					+ AudioColumns.ALBUM + " text, " + AudioColumns.ARTIST + " text, " + AudioColumns.DURATION + " integer, "
					+ AudioColumns.SIZE + " integer, " + AudioColumns.DATE_ADDED + " integer, " + AudioColumns.IS_MUSIC + " integer, "
					+ AudioColumns.TITLE_KEY + " text)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Any URI whose path lacks "audio" gets a null cursor. All audio URIs are served from
			// this one table, whatever volume or id they name.
			if(!uri.getPath().contains("audio")) return null;
			// Selection, arguments and sort order pass straight through, so the app's own filter
			// does the narrowing.
			return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			// Every insert lands in the same table whatever the URI. The given URI is returned,
			// not one naming the new row.
			db.insert("audio", null, values);
			return uri;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	/**
	 * Writes a three-byte file song<id>.mp3 and inserts a row that points at it. SIZE 3 matches
	 * the bytes written, and DATE_ADDED reuses the id, so later ids count as added later. DURATION
	 * is in milliseconds, for example 180000 for three minutes.
	 */
	static void addSong(Application app, int id, String title, long duration) throws Exception
	{
		File file = new File(app.getCacheDir(), "song" + id + ".mp3");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[]{1, 2, 3});
		}
		ContentValues values = new ContentValues();
		values.put(AudioColumns._ID, id);
		values.put(AudioColumns.TITLE, title);
		values.put(AudioColumns.DISPLAY_NAME, title + ".mp3");
		values.put(AudioColumns.DATA, file.getPath());
		values.put(AudioColumns.ARTIST, "Band");
		values.put(AudioColumns.DURATION, duration);
		values.put(AudioColumns.SIZE, 3);
		values.put(AudioColumns.DATE_ADDED, id);
		values.put(AudioColumns.IS_MUSIC, 1);
		values.put(AudioColumns.TITLE_KEY, title);
		// Goes through the content resolver, so it reaches the provider registered under the media
		// store authority. That provider must be built before this call.
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Polls at most 150 times. Each round sleeps 20 ms of real time and advances the looper clock
	 * by 50 ms, so the cap is about 3 s real and 7.5 s of looper time. Hitting the cap returns
	 * quietly and leaves the assertion that follows to fail.
	 */
	private static void idleUntil(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 150 && !done.call(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	/**
	 * Checks the root first, so a root of the requested type returns itself.
	 */
	static <T extends View> T find(View view, Class<T> type)
	{
		if(type.isInstance(view)) return type.cast(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type);
				if(found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Returns the first TextView with a click listener, in depth-first order.
	 */
	private static TextView findClickableText(View view)
	{
		if(view instanceof TextView && view.hasOnClickListeners()) return (TextView)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				TextView found = findClickableText(((ViewGroup)view).getChildAt(i));
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aTypedNameListsTheMatchingSongsLongEnoughForAVideo() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// The provider must exist before addSong, whose inserts go through the resolver.
		Robolectric.buildContentProvider(AudioStore.class).create(MediaStore.AUTHORITY);
		addSong(app, 1, "Rain Song", 180000);
		addSong(app, 2, "Sunny Day", 180000);
		addSong(app, 3, "Rain Jingle", 5000);
		addSong(app, 4, "Night Drive", 180000);
		StartTestSupport.setUpApp();
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// openSelectPage is expected to land on LocalMusicPage; the cast below throws if another
		// page is shown.
		new VideoLaunchSite().openSelectPage(activity);
		shadowOf(Looper.getMainLooper()).idle();
		LocalMusicPage local = (LocalMusicPage)activity.getSiteManager();
		findClickableText(local).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof MusicSearchPage);
		MusicSearchPage page = (MusicSearchPage)activity.getSiteManager();

		// "rain" is typed in lower case while the titles are capitalised, so the expected match
		// ignores case.
		find(page, EditText.class).setText("rain");
		RecyclerView list = find(page, RecyclerView.class);
		// First waits for any row at all. Then it waits another 500 ms of real time, so a late or
		// repeated search can still change the count before it is checked.
		idleUntil(() -> list.getAdapter().getItemCount() > 0);
		final long settled = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > settled);
		// Both "Rain Song" and "Rain Jingle" hold the word, but "Rain Jingle" runs 5000 ms, under
		// the 10 s floor, so one row remains.
		assertEquals(1, list.getAdapter().getItemCount());

		// Measuring and laying out at 1080x1920 by hand makes the list bind row 0, so its view
		// holder can be read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		AudioAdapter.ViewHolder holder = (AudioAdapter.ViewHolder)list.findViewHolderForAdapterPosition(0);
		assertEquals("Rain Song", holder.nameView.getText().toString());
	}
}
