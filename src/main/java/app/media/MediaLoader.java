/*
 * Loads media items for one album or for all albums, with optional paging, and finds the newest
 * existing image or video file. loadMedia builds a selection from the album kind and settings,
 * always requiring SIZE>0, and pages through sortOrderClause. It then keeps only rows whose file
 * exists with non-zero length and drops videos without a positive duration. The argument builders
 * return values in the exact order of each selection's placeholders.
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
import cn.garmevio.albumlibs.model.Media;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLoader
{
	private static final Uri filesUri = MediaStore.Files.getContentUri("external");
	
	/**
	 * These columns are available on the cursor passed to Media.fromCursor.
	 */
	private static final String[] projection = new String[]{
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.SIZE, 
			MediaStore.Files.FileColumns.DURATION, 
	};
	
	private static final String[] mediaTypeArgs = new String[]{
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
	};
	
	/**
	 * Four video MIME types fill the four MIME placeholders in each video-filtered selection.
	 */
	private static final String[] mimeTypes = new String[]{
			"video/avc",
			"video/mp4v-es",
			"video/mp4",
			"video/3gpp",
	};
	
	public MediaLoader()
	{
	}
	
	/**
	 * A limit of -1 means no paging; otherwise paging is appended to the ORDER BY text, so offset
	 * 40 and limit 20 give "date_added DESC limit 20 offset 40".
	 */
	private static String sortOrderClause(int offset, int limit)
	{
		String sortOrder;
		if(limit == -1)
		{
			sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
		}
		else
		{
			sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC limit " + limit + " offset " + offset;
		}
		
		return sortOrder;
	}
	
	public static String findFirstImagePath(Context context)
	{
		// Only the Images table is queried, newest first.
		final String[] PROJECTION = {MediaStore.Images.Media.DATA};
		
		Cursor cursor = null;
		try
		{
			// A query exception is printed and the method returns null.
			cursor = ContactsMonitor.query(context.getContentResolver()
					, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		String path = null;
		if(cursor != null)
		{
			// Skips rows whose file is missing or empty and returns null if every row fails.
			while(cursor.moveToNext())
			{
				String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if(isExistingFile(filePath))
				{
					path = filePath;
					break;
				}
			}
			cursor.close();
		}
		return path;
	}
	
	@NonNull
	public static List<Media> loadMedia(@NonNull Context context, @NonNull Album album, int offset, int limit, Settings settings)
	{
		List<Media> result = new ArrayList<>();
		
		String selection;
		String[] selectionArgs;
		// The all-albums branches have no bucket condition; the else branches add BUCKET_ID=? with
		// the album's ID.
		if(album.isAllAlbum()) // 所有照片
		{
			if(settings.isImagesOnly())
			{
				// SIZE>0 appears in every branch, so zero-length entries are filtered out by the
				// query.
				selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				selectionArgs = typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
			}
			else if(settings.isVideosOnly())
			{
				if(settings.isShowVideos())
				{
					// The video type is written as the literal 3 rather than a placeholder, so the
					// arguments are only the four MIME types.
					selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=3 AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
					selectionArgs = mimeTypeArgs();
				}
				else
				{
					selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					selectionArgs = typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
				}
			}
			else
			{
				if(settings.isShowVideos())
				{
					selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					selectionArgs = mediaAndMimeArgs();
				}
				else
				{
					selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					selectionArgs = mediaTypeArgs;
				}
			}
		}
		else
		{
			if(settings.isImagesOnly())
			{
				// Arguments are the type, then the bucket ID, in placeholder order.
				selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND  " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				selectionArgs = typeAndBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, album.getId());
			}
			else if(settings.isVideosOnly())
			{
				if(settings.isShowVideos())
				{
					// The type is again a literal 3, so the arguments are the bucket ID followed
					// by the four MIME types.
					selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=3 AND  " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
					selectionArgs = bucketMimeArgs(album.getId());
				}
				else
				{
					selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND  " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					selectionArgs = typeAndBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, album.getId());
				}
			}
			else
			{
				if(settings.isShowVideos())
				{
					// The bucket placeholder comes first here, so bucketTypeMimeArgs puts the
					// bucket ID at index 0.
					selection = MediaStore.Files.FileColumns.BUCKET_ID + "=? AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					selectionArgs = bucketTypeMimeArgs(album.getId());
				}
				else
				{
					// Here the bucket placeholder follows the two types, so typesAndBucketArgs
					// puts it last.
					selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND  " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					selectionArgs = typesAndBucketArgs(album.getId());
				}
			}
		}
		
		Cursor cursor = null;
		try
		{
			cursor = ContactsMonitor.query(
					context.getContentResolver(),
					filesUri,
					projection,
					selection,
					selectionArgs,
					sortOrderClause(offset, limit));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		if(cursor != null)
		{
			// The counter is the row's absolute position in the sorted query: with offset 40 the
			// first row is 40. Rows skipped below still use up a position.
			int count = offset - 1;
			// The column index is looked up once and reused for every row.
			int dataColunmIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
			while(cursor.moveToNext())
			{
				String dataPath = cursor.getString(dataColunmIndex);
				count++;
				// Rows whose file is missing or empty on disk are skipped even though the query
				// returned them.
				if(isExistingFile(dataPath))
				{
					Media media = Media.fromCursor(album, count, cursor);
					// A video is dropped only after it is built, when its duration is not
					// positive.
					if(media.isVideo() && media.duration <= 0)
					{
						continue;
					}
					result.add(media);
				}
			}
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Placeholder order is image type, video type, then the four MIME types.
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
	
	private static String[] typeAndBucketArgs(int mediaType, String bucketId)
	{
		return new String[]{String.valueOf(mediaType), bucketId};
	}
	
	private static String[] typesAndBucketArgs(String bucketId)
	{
		return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), bucketId};
	}
	
	public static String findFirstVideoPath(Context context)
	{
		// Only the Video table is queried, newest first.
		final String[] PROJECTION = {MediaStore.Video.Media.DATA};
		
		Cursor cursor = null;
		try
		{
			cursor = ContactsMonitor.query(context.getContentResolver()
					, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
					MediaStore.Video.Media.DATE_ADDED + " DESC");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		String path = null;
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				// Besides existing with content, the path must end in .mp4 or .3gp.
				if(isExistingFile(videoPath) && hasVideoExtension(videoPath))
				{
					path = videoPath;
					break;
				}
			}
			cursor.close();
		}
		return path;
	}
	
	private static String[] mimeTypeArgs()
	{
		// Returns the shared mimeTypes array itself, so a caller writing into it would change
		// every later query.
		return mimeTypes;
	}

	/**
	 * Index 0 is the bucket ID, matching the selection where BUCKET_ID=? comes first.
	 */
	private static String[] bucketTypeMimeArgs(String bucketId)
	{
		String[] result = new String[3 + mimeTypes.length];
		result[0] = bucketId;
		result[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		result[2] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		System.arraycopy(mimeTypes, 0, result, 3, mimeTypes.length);
		return result;
	}
	
	private static String[] bucketMimeArgs(String bucketId)
	{
		String[] result = new String[1 + mimeTypes.length];
		result[0] = bucketId;
		System.arraycopy(mimeTypes, 0, result, 1, mimeTypes.length);
		return result;
	}
	
	public static boolean isExistingFile(String filePath)
	{
		if(TextUtils.isEmpty(filePath))
		{
			return false;
		}
		
		File file = new File(filePath);
		// The file must exist and have length greater than zero.
		return file.exists() && file.length() > 0;
	}
	
	private static boolean hasVideoExtension(String filePath)
	{
		boolean result = false;
		
		int dot = filePath.lastIndexOf('.');
		// A dot must have at least one character after it: "clip." fails, and "a.MP4" passes
		// because case is ignored.
		if(dot >= 0 && (dot + 1) < filePath.length())
		{
			String extension = filePath.substring(dot + 1);
			result = "mp4".equalsIgnoreCase(extension) || "3gp".equalsIgnoreCase(extension);
		}
		
		return result;
	}
}
