/*
 * Verifies that MediaCenter builds its album list and each album's photo list from a content
 * provider registered under the "media" authority. FakeMediaProvider keeps one in-memory SQLite
 * table whose columns match the media store's files table, and it turns each query into plain SQL
 * over that table. putPhoto writes a small real file and inserts a row describing it. The test
 * then asks MediaCenter for albums and photos and checks their counts, their order and each
 * photo's position in its album.
 */
package cn.garmevio.albumlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The album's data: albums and photos are read from the device's media store, into which the
 * test puts three photos in two folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCenterTest
{
	/** The device's media store: one files table, queried the way the platform provider does. */
	public static class FakeMediaProvider extends ContentProvider
	{
		/**
		 * In-memory database created in onCreate; its rows last only as long as this provider
		 * object.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate()
		{
			db = SQLiteDatabase.create(null);
			// The column names match those the media queries select, filter and sort on, so any
			// projection, selection or sort order asked of the provider resolves against this one
			// table.
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, width INTEGER, height INTEGER, orientation INTEGER, date_modified INTEGER, title TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// A null projection selects every column; otherwise the requested names are joined, as
			// given, into the select list.
			String columns = projection == null ? "*" : TextUtils.join(",", projection);
			String sql = "SELECT " + columns + " FROM files";
			// The selection is wrapped in parentheses so it stays a single expression before any
			// ORDER BY, and rawQuery fills its ? placeholders from selectionArgs.
			if(selection != null) sql += " WHERE (" + selection + ")";
			if(sortOrder != null) sql += " ORDER BY " + sortOrder;
			return db.rawQuery(sql, selectionArgs);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			// Every insert goes into the files table whatever the uri, and the uri is returned
			// with the new row id appended as its last segment.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
		}

		/**
		 * Reports zero rows deleted and leaves the table unchanged.
		 */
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

		@Override
		public String getType(Uri uri)
		{
			return null;
		}
	}

	/**
	 * Writes a four-byte file so the path exists on disk and _size equals the file's length. It
	 * then inserts a row marking that file as a JPEG image with zero duration, placed in the given
	 * bucket, named after its folder and stamped with the given date_added.
	 */
	private static void putPhoto(FakeMediaProvider store, File dir, String bucketId, String name, long added) throws Exception
	{
		File file = new File(dir, name);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[]{1, 2, 3, 4});
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("mime_type", "image/jpeg");
		values.put("_size", file.length());
		values.put("duration", 0);
		values.put("media_type", 1);
		values.put("bucket_id", bucketId);
		values.put("bucket_display_name", dir.getName());
		values.put("date_added", added);
		store.insert(Uri.parse("content://media/external/file"), values);
	}

	@Test
	public void loadsAlbumsAndPhotosFromTheMediaStore() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Grants read access to external storage before any media query runs.
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
		// Registers the provider under the "media" authority, so media content uris resolve to
		// this in-memory table.
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");

		File camera = new File(app.getCacheDir(), "Camera");
		File saved = new File(app.getCacheDir(), "Saved");
		assertTrue(camera.mkdirs() && saved.mkdirs());
		// Saved's single photo is the oldest (date_added 100), while Camera's two have 200 and
		// 300; bucket ids 2 and 1 keep the folders apart.
		putPhoto(store, saved, "2", "s1.jpg", 100);
		putPhoto(store, camera, "1", "c1.jpg", 200);
		putPhoto(store, camera, "1", "c2.jpg", 300);

		MediaCenter center = MediaCenter.getInstance(app);
		List<Album> albums = center.getAlbums();

		// The "all" album first, then Camera (moved to the front), then the other folder.
		assertEquals(3, albums.size());
		assertTrue(albums.get(0).isAllAlbum());
		// The all album counts every row: 1 in Saved plus 2 in Camera gives 3.
		assertEquals(3, albums.get(0).getCount());
		assertEquals("Camera", albums.get(1).getDisplayName());
		assertEquals(2, albums.get(1).getCount());
		assertEquals("Saved", albums.get(2).getDisplayName());

		// Photos come newest first, each with its place in the album.
		List<Media> all = center.getAllMedias(albums.get(0));
		assertEquals(3, all.size());
		// Sorted newest first by date_added: c2 (300), c1 (200), s1 (100), so c2 leads.
		assertTrue(all.get(0).path.endsWith("c2.jpg"));
		// s1, the last of three, has albumIndex 2, its zero-based position in the all album.
		assertEquals(2, all.get(2).albumIndex);
		List<Media> inCamera = center.getAllMedias(albums.get(1));
		assertEquals(2, inCamera.size());
		// Within Camera the order is c2 then c1, so c1 sits at index 1.
		assertTrue(inCamera.get(1).path.endsWith("c1.jpg"));
	}
}
