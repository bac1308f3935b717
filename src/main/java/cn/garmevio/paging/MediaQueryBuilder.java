/*
 * Builds MediaStore Files queries for an album: a selection with positional arguments chosen from
 * the album and options, a newest-first sort order that can carry LIMIT and OFFSET, and the column
 * projection. countAll returns the raw row count for that selection, and queryMedia returns an
 * unpaged cursor. Paged loads combine buildSelection's output with buildOrderClause. Every
 * selection keeps only rows with a size above 0, and a specific album adds a bucket_id match.
 */
package cn.garmevio.paging;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.paging.MediaQuery.AlbumOptions;
import cn.garmevio.paging.model.Album;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

class MediaQueryBuilder {
	/**
	 * Media type values for images (1) and videos (3), bound in that order. The array is shared,
	 * so it must not be modified.
	 */
	private static final String[] mediaTypeArgs = new String[]{String.valueOf(1), String.valueOf(3)};
	private static final String ORDER_SORTERDESC = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

	/**
	 * The external Files table holds images and videos together, so one query can cover both.
	 */
	static final Uri mediaUri = MediaStore.Files.getContentUri("external");

	/**
	 * Columns read for each row; countAll passes no projection because it only needs the row
	 * count.
	 */
	static final String[] projection = new String[]{
			MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DURATION, MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT
	};

	/**
	 * Returns 0 when the query throws or gives no cursor, and closes the cursor after counting.
	 */
	static int countAll(@NonNull Context context, @NonNull Album album, @NonNull AlbumOptions options) {
		Cursor cursor = null;
		String[][] selections = buildSelection(album, options);
		try {
			cursor = ContactsMonitor.query(context.getContentResolver(), mediaUri, null, selections[0][0], selections[1], ORDER_SORTERDESC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	// Returns {{selection}, selectionArgs}
	static String[][] buildSelection(@NonNull Album album, @NonNull AlbumOptions options) {
		// Placeholders bind in order, so each argument array's layout must match the order of the
		// '?' in its selection. The all-media album skips bucket_id, image-only and video-only
		// pick one type, and every other case takes both. excludeGif adds a mime_type exclusion on
		// images, and extended MIME types limit videos to the listed types.
		String querySelection;
		String[] queryArgs;
		if (album.isAll()) {
			if (options.isImageOnly()) {
				if (options.getExcludeGif()) {
					// The media type is written inline here, so the arguments hold only the
					// GifMimeTypes entries to exclude.
					querySelection = "media_type=1 AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?";
					queryArgs = imageMimeArgs();
				} else {
					querySelection = "media_type=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					queryArgs = typeArg(1);
				}
			} else if (options.isVideoOnly()) {
				if (options.getExtendedMimeTypes()) {
					// The video type is inline, so the arguments are just the four VideoMimeTypes
					// entries.
					querySelection = "media_type=3 AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
					queryArgs = videoMimeArgs();
				} else {
					querySelection = "media_type=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
					queryArgs = typeArg(3);
				}
			} else if (options.getExtendedMimeTypes() && options.getExcludeGif()) {
				// Matches images outside GifMimeTypes or videos of a listed type. The arguments
				// run "1", the GifMimeTypes entries, "3", then the video MIME types.
				querySelection = "((media_type=? AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?) OR (media_type=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = buildImageVideoArgs();
			} else if (options.getExcludeGif()) {
				// Matches videos of any MIME type or images outside GifMimeTypes; the arguments
				// run "3", "1", then the GifMimeTypes entries.
				querySelection = "(media_type=? OR (media_type=? AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?)) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = buildVideoImageArgs();
			} else if (options.getExtendedMimeTypes()) {
				// Matches any image or videos of a listed type; the arguments run "1", "3", then
				// the video MIME types.
				querySelection = "(media_type=? OR (media_type=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = buildVideoArgs();
			} else {
				querySelection = "(media_type=? OR media_type=?) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = mediaTypeArgs;
			}
		} else if (options.isImageOnly()) {
			if (options.getExcludeGif()) {
				// The image type is inline; the arguments are the album id, then the GifMimeTypes
				// entries.
				querySelection = "media_type=1 AND  bucket_id=? AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?";
				queryArgs = videoMimeBucketArgs(album.id);
			} else {
				querySelection = "media_type=? AND  bucket_id=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = typeAndBucketArgs(1, album.id);
			}
		} else if (!options.isVideoOnly()) {
			if (options.getExtendedMimeTypes() && options.getExcludeGif()) {
				// Same pattern as the all-media case, with the album id bound first.
				querySelection = "bucket_id=? AND ((media_type=? AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?) OR (media_type=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = buildVideoBucketArgs(album.id);
			} else if (options.getExcludeGif()) {
				querySelection = "bucket_id=? AND (media_type=? OR (media_type=? AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?)) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = buildImageBucketArgs(album.id);
			} else if (options.getExtendedMimeTypes()) {
				querySelection = "bucket_id=? AND (media_type=? OR (media_type=? AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?))) AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = imageMimeBucketArgs(album.id);
			} else {
				// bucket_id comes after the two types here, so its argument goes last.
				querySelection = "(media_type=? OR media_type=?) AND  bucket_id=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
				queryArgs = mediaTypesAndBucketArgs(album.id);
			}
		} else if (options.getExtendedMimeTypes()) {
			// The video type is inline; the arguments are the album id, then the video MIME types.
			querySelection = "media_type=3 AND  bucket_id=? AND " + MediaStore.Files.FileColumns.SIZE + ">0 AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
			queryArgs = videoMimeBucketOnlyArgs(album.id);
		} else {
			querySelection = "media_type=? AND  bucket_id=? AND " + MediaStore.Files.FileColumns.SIZE + ">0";
			queryArgs = typeAndBucketArgs(3, album.id);
		}
		return new String[][]{{querySelection}, queryArgs};
	}

	static String buildOrderClause(int offset, int limit) {
		// buildOrderClause(40, 20) gives "date_added DESC limit 20 offset 40". A limit of -1 gives
		// the plain, unpaged sort order.
		return limit == -1 ? ORDER_SORTERDESC : ORDER_SORTERDESC + " limit " + limit + " offset " + offset;
	}

	private static String[] buildImageBucketArgs(String albumId) {
		// Layout is {albumId, "3", "1", GifMimeTypes entries}, matching the bucket selection that
		// lists video before image.
		String[] args = new String[(GifMimeTypes.gifMimeTypes.length + 3)];
		args[0] = albumId;
		args[1] = String.valueOf(3);
		args[2] = String.valueOf(1);
		System.arraycopy(GifMimeTypes.gifMimeTypes, 0, args, 3, GifMimeTypes.gifMimeTypes.length);
		return args;
	}

	private static String[] buildImageVideoArgs() {
		// The "3" lands at index g+1, where g is the GifMimeTypes count. With one entry, the array
		// has 7 elements for the 7 placeholders.
		String[] args = new String[((GifMimeTypes.gifMimeTypes.length + 2) + VideoMimeTypes.mimeTypes.length)];
		args[0] = String.valueOf(1);
		System.arraycopy(GifMimeTypes.gifMimeTypes, 0, args, 1, GifMimeTypes.gifMimeTypes.length);
		args[GifMimeTypes.gifMimeTypes.length + 1] = String.valueOf(3);
		System.arraycopy(VideoMimeTypes.mimeTypes, 0, args, GifMimeTypes.gifMimeTypes.length + 2, VideoMimeTypes.mimeTypes.length);
		return args;
	}

	private static String[] buildVideoArgs() {
		String[] args = new String[(VideoMimeTypes.mimeTypes.length + 2)];
		args[0] = String.valueOf(1);
		args[1] = String.valueOf(3);
		System.arraycopy(VideoMimeTypes.mimeTypes, 0, args, 2, VideoMimeTypes.mimeTypes.length);
		return args;
	}

	private static String[] buildVideoBucketArgs(String albumId) {
		// Same layout as buildImageVideoArgs, shifted one place to put the album id first.
		String[] args = new String[((GifMimeTypes.gifMimeTypes.length + 3) + VideoMimeTypes.mimeTypes.length)];
		args[0] = albumId;
		args[1] = String.valueOf(1);
		System.arraycopy(GifMimeTypes.gifMimeTypes, 0, args, 2, GifMimeTypes.gifMimeTypes.length);
		args[GifMimeTypes.gifMimeTypes.length + 2] = String.valueOf(3);
		System.arraycopy(VideoMimeTypes.mimeTypes, 0, args, GifMimeTypes.gifMimeTypes.length + 3, VideoMimeTypes.mimeTypes.length);
		return args;
	}

	private static String[] buildVideoImageArgs() {
		String[] args = new String[(GifMimeTypes.gifMimeTypes.length + 2)];
		args[0] = String.valueOf(3);
		args[1] = String.valueOf(1);
		System.arraycopy(GifMimeTypes.gifMimeTypes, 0, args, 2, GifMimeTypes.gifMimeTypes.length);
		return args;
	}

	private static String[] imageMimeArgs() {
		// Returns the shared array itself rather than a copy, so callers must not write into it;
		// videoMimeArgs does the same.
		return GifMimeTypes.gifMimeTypes;
	}

	private static String[] imageMimeBucketArgs(String bucketId) {
		// Layout is {bucketId, "1", "3", video MIME types}, for bucketed images or videos of a
		// listed type.
		String[] args = new String[(VideoMimeTypes.mimeTypes.length + 3)];
		args[0] = bucketId;
		args[1] = String.valueOf(1);
		args[2] = String.valueOf(3);
		System.arraycopy(VideoMimeTypes.mimeTypes, 0, args, 3, VideoMimeTypes.mimeTypes.length);
		return args;
	}

	private static String[] mediaTypesAndBucketArgs(String bucketId) {
		return new String[]{String.valueOf(1), String.valueOf(3), bucketId};
	}

	@Nullable
	static Cursor queryMedia(@NonNull Context context, @NonNull Album album, @NonNull AlbumOptions options) {
		Cursor cursor = null;
		String[][] selections = buildSelection(album, options);
		try {
			cursor = ContactsMonitor.query(context.getContentResolver(), mediaUri, projection, selections[0][0], selections[1], ORDER_SORTERDESC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	private static String[] typeAndBucketArgs(int mediaType, String bucketId) {
		return new String[]{String.valueOf(mediaType), bucketId};
	}

	private static String[] typeArg(int mediaType) {
		return new String[]{String.valueOf(mediaType)};
	}

	private static String[] videoMimeArgs() {
		return VideoMimeTypes.mimeTypes;
	}

	private static String[] videoMimeBucketArgs(String bucketId) {
		// Layout is {bucketId, GifMimeTypes entries}, for the bucketed image-only exclusion.
		String[] args = new String[(GifMimeTypes.gifMimeTypes.length + 1)];
		args[0] = bucketId;
		System.arraycopy(GifMimeTypes.gifMimeTypes, 0, args, 1, GifMimeTypes.gifMimeTypes.length);
		return args;
	}

	private static String[] videoMimeBucketOnlyArgs(String bucketId) {
		String[] args = new String[(VideoMimeTypes.mimeTypes.length + 1)];
		args[0] = bucketId;
		System.arraycopy(VideoMimeTypes.mimeTypes, 0, args, 1, VideoMimeTypes.mimeTypes.length);
		return args;
	}
}
