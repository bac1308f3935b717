/*
 * Builds the album list for a media picker from one MediaStore query and groups rows by bucket.
 * The settings choose which media types qualify and, when videos are shown, which video MIME types
 * do. Rows arrive newest first, so each album's cover path is its newest file. DCIM and Camera
 * albums are moved to the front, and an "all" album holding the summed count is prepended when
 * enabled. An exception while reading is printed and leaves the list empty or partial.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.album.MediaRepository.Settings;

import cn.garmevio.albumlibs.model.Album;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AlbumLoader
{
	/**
	 * The Files table holds both images and videos, so one query covers every mode.
	 */
	private static final Uri filesUri = MediaStore.Files.getContentUri("external");
	
	/**
	 * The loop reads these columns by array position, so their order must stay as listed.
	 */
	private static final String[] projection = new String[]{
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.BUCKET_ID,
			MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Files.FileColumns.DATA,
	};
	
	private static final String[] mediaTypeArgs = new String[]{
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
	};
	
	/**
	 * Four entries match the four MIME placeholders in the selections below; changing the count
	 * breaks those queries.
	 */
	private static final String[] mimeTypes = new String[]{
			"video/avc",
			"video/mp4v-es",
			"video/mp4",
			"video/3gpp",
	};
	
	public AlbumLoader()
	{
	}
	
	@NonNull
	public static List<Album> loadAlbums(Context context, Settings settings)
	{
		List<Album> result = new ArrayList<>();
		
		String selection;
		String[] selectionArgs;
		// Images-only wins over videos-only; isShowVideos only narrows video rows to the MIME
		// list.
		if(settings.isImagesOnly())
		{
			selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
			selectionArgs = typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		}
		else if(settings.isVideosOnly())
		{
			if(settings.isShowVideos())
			{
				// Arguments are the type followed by the four MIME types, for example {"3",
				// "video/avc", "video/mp4v-es", "video/mp4", "video/3gpp"}.
				selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
				selectionArgs = typeAndMimeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
			}
			else
			{
				selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
				selectionArgs = typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
			}
		}
		else
		{
			if(settings.isShowVideos())
			{
				// Placeholder order is image type, video type, then four MIME types, matching
				// mediaAndMimeArgs.
				selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)))";
				selectionArgs = mediaAndMimeArgs();
			}
			else
			{
				selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
				selectionArgs = mediaTypeArgs;
			}
		}
	
		// Newest-first order makes the first row seen for each bucket its cover and fixes the
		// order in which albums are first met.
		Cursor cursor = ContactsMonitor.query(context.getContentResolver(), filesUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
		if(cursor != null)
		{
			try
			{
				Album all = null, camera = null, dcim = null;
				if(cursor.moveToFirst())
				{
					Map<String, Album> albums = new LinkedHashMap<>();
					do
					{
						// The ID is read and discarded; it is not used for grouping.
						cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
						String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
						String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
						String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
						
						// Rows without a bucket name are skipped and counted nowhere, not even in
						// the all album.
						if(!TextUtils.isEmpty(bucketName))
						{
							// The all album takes the newest qualifying file as its cover and
							// starts at 0; its count is filled in later.
							if(all == null)
								all = new Album(Album.ALL_ALBUM_ID, data, settings.getAlbumName(), 0);
							
							if(!albums.containsKey(bucketId))
							{
								// A new bucket starts at count 1 for this row, and every later row
								// of that bucket adds 1.
								Album album = new Album(bucketId, data, bucketName, 1);
								// Only the first bucket met with each of these names is kept for
								// promotion; later buckets with the same name stay in place.
								if(bucketName.equals("Camera"))
								{
									if(camera == null)
										camera = album;
								}
								else if(bucketName.equals("DCIM"))
								{
									if(dcim == null)
										dcim = album;
								}
								
								albums.put(bucketId, album);
							}
							else
							{
								Album album = albums.get(bucketId);
								album.setCount(album.getCount() + 1);
							}
						}
					}while(cursor.moveToNext());
					
					// LinkedHashMap keeps first-seen order, so albums follow their newest file's
					// date.
					result = new ArrayList<>(albums.values());
					if(camera != null)
					{
						result.remove(camera);
						result.add(0, camera);
					}
					// DCIM is inserted after Camera, so it ends up first: [A, Camera, DCIM]
					// becomes [Camera, A, DCIM] and then [DCIM, Camera, A].
					if(dcim != null)
					{
						result.remove(dcim);
						result.add(0, dcim);
					}
					
					// The total is summed before the all album is added, so it does not count
					// itself; counts 3 and 2 give 5.
					if(settings.isEnabled() && all != null)
					{
						for(Album album : result)
						{
							all.setCount(all.getCount() + album.getCount());
						}
						
						result.add(0, all);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closes the cursor on both the normal path and the exception path.
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the argument order used by the combined image-or-filtered-video selection.
	 */
	private static String[] mediaAndMimeArgs()
	{
		String[] result = new String[mimeTypes.length + 2];
		result[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		result[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		System.arraycopy(mimeTypes, 0, result, 2, mimeTypes.length);
		return result;
	}
	
	private static String[] typeArgs(int mediaType)
	{
		return new String[]{String.valueOf(mediaType)};
	}

	private static String[] typeAndMimeArgs(int mediaType)
	{
		String[] result = new String[1 + mimeTypes.length];
		result[0] = String.valueOf(mediaType);
		System.arraycopy(mimeTypes, 0, result, 1, mimeTypes.length);
		return result;
	}
}
