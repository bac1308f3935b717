package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import app.album.MediaRepository;

import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.albumlibs.model.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The album list of the media store (MediaRepository over AlbumLoader): one album per folder with its count, the "all" album first
 * with the sum, then DCIM, then Camera, then the other folders newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumLoaderTest
{
	private static void put(FakeMediaProvider store, String bucketId, String folder, String name, long added)
	{
		ContentValues values = new ContentValues();
		values.put("_data", "/sdcard/" + folder + "/" + name);
		values.put("mime_type", "image/jpeg");
		values.put("_size", 4);
		values.put("media_type", 1);
		values.put("bucket_id", bucketId);
		values.put("bucket_display_name", folder);
		values.put("date_added", added);
		store.insert(Uri.parse("content://media/external/file"), values);
	}

	@Test
	public void foldersBecomeAlbumsWithDcimAndCameraFirst()
	{
		Application app = RuntimeEnvironment.getApplication();
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		put(store, "3", "Saved", "s1.jpg", 500);
		put(store, "1", "Camera", "c1.jpg", 100);
		put(store, "1", "Camera", "c2.jpg", 200);
		put(store, "2", "DCIM", "d1.jpg", 50);
		put(store, "4", "", "nameless.jpg", 600);

		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
		List<Album> albums = new MediaRepository(app).getAlbums();

		assertEquals(4, albums.size());
		assertTrue(albums.get(0).isAllAlbum());
		assertEquals("Albums", albums.get(0).getDisplayName());
		// The row without a folder name is counted nowhere, and "all" takes the newest kept row.
		assertEquals(4, albums.get(0).getCount());
		assertEquals("/sdcard/Saved/s1.jpg", albums.get(0).getCoverPath());
		assertEquals("DCIM", albums.get(1).getDisplayName());
		assertEquals("Camera", albums.get(2).getDisplayName());
		assertEquals(2, albums.get(2).getCount());
		assertEquals("/sdcard/Camera/c2.jpg", albums.get(2).getCoverPath());
		assertEquals("Saved", albums.get(3).getDisplayName());
	}
}
