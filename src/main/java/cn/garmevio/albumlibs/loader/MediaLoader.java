/*
 * Reads single media items from the MediaStore Files table for the picker: paged lists for one
 * album or the whole library, an item looked up by path, and the newest image, video or mixed
 * item. loadMedia and getMedia first pick a selection string and a matching argument array from
 * the album (all-media or one bucket) and the config flags; image-only wins over video-only, and
 * the MP4 flag narrows only videos and is read only by loadMedia. The query then runs newest first
 * and rows become Media objects through Media.fromCursor. The list and first-item methods drop
 * rows whose file is missing or empty, and the methods that build Media objects from those lists
 * also skip videos without a positive duration.
 */
package cn.garmevio.albumlibs.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.garmevio.albumlibs.MediaCenter;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLoader {
    public static final String COLUMN_DURATION = "duration";

    /**
     * The Files table lets images and videos be read in one query and told apart by media_type.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            COLUMN_DURATION};
    private static final String ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * Every selection keeps _size>0, so zero-size entries never come back. Each '?' is filled in
     * order from the argument array paired with that selection in loadMedia or getMedia, so a
     * selection and its array must change together.
     */
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")"
                    + " AND _size>0";

    private static final String SELECTION_ALL_FOR_DATA =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")"
                    + " AND _data=?" + " AND _size>0";

    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND _size>0";
    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE_AND_DATA =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND _data=?"
                    + " AND _size>0";

    private static final String SELECTION_ALBUM =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")"
                    + " AND  "
                    + MediaStore.Images.ImageColumns.BUCKET_ID + "=?"
                    + " AND _size>0";
    private static final String SELECTION_ALBUM_FOR_DATA =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")"
                    + " AND  "
                    + MediaStore.Images.ImageColumns.BUCKET_ID + "=?"
                    + " AND _data=?"
                    + " AND _size>0";

    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND  "
                    + MediaStore.Images.ImageColumns.BUCKET_ID + "=?"
                    + " AND _size>0";

    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE_AND_DATA =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND  "
                    + MediaStore.Images.ImageColumns.BUCKET_ID + "=?"
                    + " AND _data=?"
                    + " AND _size>0";

    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * Three MIME placeholders shared by the MP4 selections, filled from SELECTION_MP4_MIME_ARGS in
     * the same order.
     */
    private static final String SELECTION_MP4_MIME =
            "("
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                    + ")";

    /**
     * The video media type is written into the text rather than bound, so the only arguments are
     * the three MIME types returned by getSelectionArgsForMp4.
     */
    private static final String SELECTION_ALL_FOR_SINGLE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
            + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            + " AND _size>0"
            + " AND "
            + SELECTION_MP4_MIME;

    private static final String[] SELECTION_MP4_MIME_ARGS = {
            "video/avc", "video/mp4v-es", "video/mp4"
    };
    /**
     * Keeps every image but only those videos with one of the MP4 MIME types. Its arguments are
     * the image type, the video type, then the MIME values, as built by getSelectionAllArgsForMp4.
     */
    private static final String SELECTION_ALL_FOR_MP4 =
            "("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + SELECTION_MP4_MIME
                    + ")"
                    + ")"
                    + " AND _size>0";
    /**
     * Written as a literal instead of from the column constants. Its placeholders are the bucket
     * id followed by the three MIME types, matching getSelectionVideoAlbumArgsForMp4.
     */
    private static final String SELECTION_VIDEO_ALBUM_FOR_MP4 = "media_type=3 AND  bucket_id=? AND _size>0 AND (mime_type=? OR mime_type=? OR mime_type=?)";

    /**
     * The bucket id comes first here, unlike in SELECTION_ALBUM, so getSelectionAlbumArgsForMp4
     * puts the album id at index 0.
     */
    private static final String SELECTION_ALBUM_FOR_MP4 =
            MediaStore.Images.ImageColumns.BUCKET_ID + "=?"
                    + " AND "
                    + "("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + SELECTION_MP4_MIME
                    + ")"
                    + ")"
                    + " AND _size>0";

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * The order matches SELECTION_ALBUM: image type, video type, then bucket id.
     */
    private static String[] getSelectionAlbumArgs(String albumId) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                albumId
        };
    }

    private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String albumId) {
        return new String[]{
                String.valueOf(mediaType),
                albumId
        };
    }

    private static String[] getSelectionAllArgsForMp4() {
        // Two media types plus the MIME values, which makes five entries for the three MIME types
        // above.
        final String[] args = new String[2 + SELECTION_MP4_MIME_ARGS.length];
        args[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(SELECTION_MP4_MIME_ARGS, 0, args, 2, SELECTION_MP4_MIME_ARGS.length);
        return args;
    }


    private static String[] getSelectionAlbumArgsForMp4(String albumId) {
        // The album id, the two media types, then the MIME types, which makes six entries in the
        // order SELECTION_ALBUM_FOR_MP4 reads them.
        final String[] args = new String[3 + SELECTION_MP4_MIME_ARGS.length];
        args[0] = albumId;
        args[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        args[2] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(SELECTION_MP4_MIME_ARGS, 0, args, 3, SELECTION_MP4_MIME_ARGS.length);
        return args;
    }

    private static String[] getSelectionArgsForMp4() {
        return SELECTION_MP4_MIME_ARGS;
    }

    private static String[] getSelectionVideoAlbumArgsForMp4(String albumId) {
        String[] args = new String[1 + SELECTION_MP4_MIME_ARGS.length];
        args[0] = albumId;
        System.arraycopy(SELECTION_MP4_MIME_ARGS, 0, args, 1, SELECTION_MP4_MIME_ARGS.length);
        return args;
    }

    /**
     * Returns one page of the album's items, newest first; a limit of -1 returns every match. The
     * result can be shorter than limit, because rows with a missing or empty file and videos
     * without a positive duration are dropped after the database has already applied the page
     * bounds.
     */
    @NonNull
    public static List<Media> loadMedia(@NonNull Context context, @NonNull Album album, int offset, int limit, MediaCenter.AlbumConfig config) {
        final List<Media> medias = new ArrayList<>();

        String selection;
        String[] selectionArgs;

        // The all-media album gets no bucket filter; any other album is restricted to its own
        // bucket id.
        if (album.isAllAlbum()) {
            if (config.onlyShowImages()) {
                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            } else if (config.onlyShowVideos()) {
                if (config.onlyShowMp4()) {
                    selection = SELECTION_ALL_FOR_SINGLE_VIDEO;
                    selectionArgs = getSelectionArgsForMp4();
                } else {
                    selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                    selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                }
            } else {
                if (config.onlyShowMp4()) {
                    selection = SELECTION_ALL_FOR_MP4;
                    selectionArgs = getSelectionAllArgsForMp4();
                } else {
                    selection = SELECTION_ALL;
                    selectionArgs = SELECTION_ALL_ARGS;
                }
            }
        } else {
            if (config.onlyShowImages()) {
                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, album.getId());
            } else if (config.onlyShowVideos()) {
                if (config.onlyShowMp4()) {
                    selection = SELECTION_VIDEO_ALBUM_FOR_MP4;
                    selectionArgs = getSelectionVideoAlbumArgsForMp4(album.getId());
                } else {
                    selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                    selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, album.getId());
                }
            } else {
                if (config.onlyShowMp4()) {
                    selection = SELECTION_ALBUM_FOR_MP4;
                    selectionArgs = getSelectionAlbumArgsForMp4(album.getId());
                } else {
                    selection = SELECTION_ALBUM;
                    selectionArgs = getSelectionAlbumArgs(album.getId());
                }
            }
        }

        // The first row read gets the index equal to offset
        int index = offset - 1;
        Cursor cursor = context.getContentResolver().query(QUERY_URI,
                PROJECTION, selection, selectionArgs, getOrderByString(offset, limit));
        // A null cursor gives an empty list rather than an error.
        if (cursor != null) {
            final int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // The index goes up before the existence and duration checks, so skipped rows
                // still use up an index. Each kept item's index therefore stays its position in
                // the full ordered result. Example: with offset 40 and the second row's file
                // missing, the first and third rows get indices 40 and 42.
                index++;
                if (isFileExist(path)) {
                    Media media = Media.fromCursor(album, index, cursor);
                    // Videos whose duration is zero or less are left out even when the file
                    // exists.
                    if (media.isVideo() && media.duration <= 0){
                        continue;
                    }
                    medias.add(media);
                }
            }
            cursor.close();
        }

        return medias;
    }

    /**
     * Paging is added to the end of the sort order, which relies on that text landing at the end
     * of the statement. Example: offset 40 and limit 20 give "date_added DESC limit 20 offset 40".
     */
    private static String getOrderByString(int offset, int limit) {
        if (limit == -1) {
            return ORDER_BY;
        }
        return ORDER_BY + " limit " + limit + " offset " + offset;
    }

    /**
     * Null or empty paths, files that do not exist and zero-length files all count as absent.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.length() > 0;
    }

    /**
     * Returns the path of the most recently added image whose file exists and is non-empty, or
     * null when none is found or no cursor comes back.
     */
    public static String getFirstImage(Context context) {
        Uri IMAGES_MEDIA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(IMAGES_MEDIA_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        String result = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (isFileExist(path)) {
                    result = path;
                    break;
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Works like getFirstImage but over videos, and also requires an .mp4 or .3gp extension; no
     * duration check is made here.
     */
    public static String getFirstVideo(Context context) {
        Uri IMAGES_MEDIA_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(IMAGES_MEDIA_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        String result = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                if (isFileExist(path) && isMp4Suffix(path)) {
                    result = path;
                    break;
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Compares the text after the last dot, ignoring case. Examples: 'clip.MP4' gives true,
     * 'clip.' gives false because nothing follows the dot, and a path with no dot gives false.
     */
    private static boolean isMp4Suffix(String path) {
        int index = path.lastIndexOf('.');
        if (index >= 0) {
            if (index + 1 >= path.length()) {
                return false;
            }
            String extension = path.substring(index+1);
            return "mp4".equalsIgnoreCase(extension) || "3gp".equalsIgnoreCase(extension);
        }
        return false;
    }

    /**
     * Finds the newest existing image or video in the whole library and builds it with no album
     * and index 0. A video without a positive duration resets the result and the scan goes on, so
     * null comes back when only such videos, or no existing files, are found. The config flags
     * play no part here.
     */
    @Nullable
    public static Media getFirstMedia(Context context) {
        Cursor cursor = context.getContentResolver().query(QUERY_URI,
                PROJECTION, SELECTION_ALL, SELECTION_ALL_ARGS, ORDER_BY);
        Media media = null;
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(index);
                if (isFileExist(path)) {
                    media = Media.fromCursor(null, 0, cursor);
                    if (media.isVideo() && media.duration <= 0){
                        media = null;
                        continue;
                    }
                    break;
                }
            }
            cursor.close();
        }
        return media;
    }

    /**
     * Each of these helpers orders its values to match the '?' order of the matching _FOR_DATA
     * selection: media types first, then the bucket id when there is one, then the path.
     */
    private static String[] getSelectionAllArgs(String mediaPath) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                mediaPath
        };
    }

    private static String[] getSelectionArgsForSingleMediaTypeAndData(int mediaType, String mediaPath) {
        return new String[]{
                String.valueOf(mediaType),
                mediaPath
        };
    }

    private static String[] getSelectionAlbumArgs(String albumId, String mediaPath) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                albumId,
                mediaPath
        };
    }

    private static String[] getSelectionAlbumArgsForSingleMediaTypeAndData(int mediaType, String albumId, String mediaPath) {
        return new String[]{
                String.valueOf(mediaType),
                albumId,
                mediaPath
        };
    }

    /**
     * Finds the row whose _data equals mediaPath within the album and the type filter, and returns
     * it or null. Unlike the list methods, it ignores the MP4 flag, does not check that the file
     * exists, keeps videos without a positive duration, and builds the Media with no album and
     * index 0.
     */
    @Nullable
    public static Media getMedia(Context context, Album album, String mediaPath, MediaCenter.AlbumConfig config) {
        String selection;
        String[] selectionArgs;

        if (album.isAllAlbum()) {
            if (config.onlyShowImages()) {
                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE_AND_DATA;
                selectionArgs = getSelectionArgsForSingleMediaTypeAndData(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, mediaPath);
            } else if (config.onlyShowVideos()) {
                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE_AND_DATA;
                selectionArgs = getSelectionArgsForSingleMediaTypeAndData(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, mediaPath);
            } else {
                selection = SELECTION_ALL_FOR_DATA;
                selectionArgs = getSelectionAllArgs(mediaPath);
            }
        } else {
            if (config.onlyShowImages()) {
                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE_AND_DATA;
                selectionArgs = getSelectionAlbumArgsForSingleMediaTypeAndData(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, album.getId(), mediaPath);
            } else if (config.onlyShowVideos()) {
                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE_AND_DATA;
                selectionArgs = getSelectionAlbumArgsForSingleMediaTypeAndData(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, album.getId(), mediaPath);
            } else {
                selection = SELECTION_ALBUM_FOR_DATA;
                selectionArgs = getSelectionAlbumArgs(album.getId(), mediaPath);
            }
        }

        Cursor cursor = context.getContentResolver().query(QUERY_URI,
                PROJECTION, selection, selectionArgs, ORDER_BY);
        Media media = null;
        if (cursor != null) {
            // Only the first row is used, so if several rows share the path, the most recently
            // added one wins.
            if (cursor.moveToFirst()) {
                media = Media.fromCursor(null, 0, cursor);
            }
            cursor.close();
        }
        return media;
    }
}
