/*
 * Seeds a fake media provider with three photo rows in two folders, then reads them back through
 * AlbumManager. loadAlbums is expected to return the combined album followed by one album per
 * bucket, each with its count. After setCurrentIndex chooses an album, loadPhotos returns that
 * album's photos ordered by date_added. The rows must be inserted before loadAlbums runs, because
 * the manager reads them from the provider.
 */
package cn.garmevio.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import cn.garmevio.album.state.MediaItem;
import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.albumlibs.model.Album;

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
 * The album page's data (AlbumManager over the media repository): the albums with their counts,
 * the "all" album first, and the photos of the chosen album, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumManagerTest
{
	/**
	 * Writes a four-byte file so the row's _data path points at a real file and _size is nonzero.
	 * The bytes are not a valid JPEG, so only the row's columns matter to this test.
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
		// Here media_type 1 marks the row as an image. The bucket_id groups rows into albums, so
		// both Camera files share bucket "1" and form one album of two.
		values.put("media_type", 1);
		values.put("bucket_id", bucketId);
		values.put("bucket_display_name", dir.getName());
		// Here date_added sets the order checked at the end: c2 at 200 comes ahead of c1 at 100.
		values.put("date_added", added);
		values.put("width", 100);
		values.put("height", 100);
		// The external volume's files URI resolves to the provider registered under the "media"
		// authority.
		store.insert(Uri.parse("content://media/external/file"), values);
	}

	@Test
	public void listsAlbumsAndPhotosOfTheChosenAlbum() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");

		File saved = new File(app.getCacheDir(), "Saved");
		File camera = new File(app.getCacheDir(), "Camera");
		// mkdirs returns false when a folder already exists, so a folder left over from an earlier
		// run fails the test here.
		assertTrue(saved.mkdirs() && camera.mkdirs());
		putPhoto(store, saved, "2", "s1.jpg", 300);
		putPhoto(store, camera, "1", "c1.jpg", 100);
		putPhoto(store, camera, "1", "c2.jpg", 200);

		AlbumManager manager = AlbumManager.getInstance(app);
		List<Album> albums = manager.loadAlbums();

		// "all" first with every photo, then Camera moved to the front of the folders.
		assertEquals(3, albums.size());
		// The all-album holds 3 = 1 + 2 photos. Saved's photo, at 300, is the newest, so Camera's
		// place ahead of Saved is not decided by date.
		assertTrue(albums.get(0).isAllAlbum());
		assertEquals(3, albums.get(0).getCount());
		assertEquals("Camera", albums.get(1).getDisplayName());
		assertEquals(2, albums.get(1).getCount());
		assertEquals("Saved", albums.get(2).getDisplayName());
		assertEquals(1, albums.get(2).getCount());

		// Index 1 is the entry after the all-album, which is Camera with its two photos.
		manager.setCurrentIndex(1);
		List<MediaItem> photos = manager.loadPhotos(0);
		assertEquals(2, photos.size());
		// Newest first: c2 (date_added 200) comes before c1 (100).
		assertTrue(photos.get(0).getPath().endsWith("c2.jpg"));
		assertTrue(photos.get(1).getPath().endsWith("c1.jpg"));
	}
}
