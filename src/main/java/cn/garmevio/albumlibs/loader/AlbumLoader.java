/*
 * Builds the picker's album list from one grouped MediaStore Files query that returns one row per
 * bucket with its item count, then moves the Camera and DCIM buckets to the top. loadAlbum picks
 * the filter from the config, turns each cursor row into an Album and calls sort. When the config
 * asks for it, loadAlbum also puts an all-media album first, whose count is the sum of the bucket
 * counts and whose cover is the path from the first cursor row. The image-only flag wins over the
 * video-only flag.
 */
package cn.garmevio.albumlibs.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import cn.garmevio.albumlibs.MediaCenter;
import cn.garmevio.albumlibs.model.Album;

import java.util.ArrayList;
import java.util.List;

public final class AlbumLoader {
    public static final String COLUMN_COUNT = "count";

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*) AS " + COLUMN_COUNT};
    /**
     * The parentheses balance only once the provider wraps the selection in '(' and ')'. The text
     * then closes the WHERE clause and continues as GROUP BY (bucket_id) HAVING count>(0), which
     * gives one row per bucket holding at least one item of nonzero size.
     */
    private static final String SELECTION =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")"
                    + " AND _size>0"
                    + ") GROUP BY (bucket_id"
                    + ") HAVING " + COLUMN_COUNT + ">(0";
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND _size>0"
                    + ") GROUP BY (bucket_id"
                    + ") HAVING " + COLUMN_COUNT + ">(0";
    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };
    private static final String BUCKET_ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    @NonNull
    public static List<Album> loadAlbum(Context context, MediaCenter.AlbumConfig config) {
        final List<Album> albums = new ArrayList<>();
        String selection;
        String[] selectionArgs;

        if (config.onlyShowImages()) {
            selection = SELECTION_FOR_SINGLE_MEDIA_TYPE;
            selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (config.onlyShowVideos()) {
            selection = SELECTION_FOR_SINGLE_MEDIA_TYPE;
            selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else {
            selection = SELECTION;
            selectionArgs = SELECTION_ARGS;
        }

        final Cursor cursor = context.getContentResolver().query(QUERY_URI,
                PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
        int totalCount = 0;
        String firstPath = "";

        final boolean addAllAlbum = config.isAddAllAlbum();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                albums.add(Album.fromCursor(cursor));
            }
            // Sorting changes only the list and leaves the cursor rows in query order, so the
            // cover read below comes from the first bucket returned, not from the first album
            // after sorting.
            sort(albums);
            if (addAllAlbum) {
                for (Album album : albums) {
                    totalCount += album.getCount();
                }

                if (cursor.moveToFirst()) {
                    final int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    firstPath = cursor.getString(pathIndex);
                }
            }

            cursor.close();
        }

        // This is added even when the cursor is null; it then has an empty cover path and a count
        // of zero.
        if (addAllAlbum) {
            albums.add(0, new Album(Album.ALL_ALBUM_ID, firstPath, config.getAllAlbumName(), totalCount));
        }
        return albums;
    }

    /**
     * Moves DCIM to the front, then Camera, so Camera ends first and DCIM second; if several
     * albums share a name, the last one found is the one moved.
     */
    private static void sort(List<Album> albums) {
        if (albums.isEmpty()) {
            return;
        }
        int dcimIndex = -1;
        int cameraIndex = -1;
        for (int i = 0; i < albums.size(); i++) {
            final Album album = albums.get(i);
            final String name = album.getDisplayName();
            if ("Camera".equals(name)) {
                cameraIndex = i;
            } else if ("DCIM".equals(name)) {
                dcimIndex = i;
            }
        }

        if (dcimIndex > -1) {
            final Album album = albums.get(dcimIndex);
            albums.remove(dcimIndex);
            albums.add(0, album);
        }

        // Moving DCIM to the front shifts every earlier album one place right, so a Camera index
        // below DCIM's needs +1, while a later one is unchanged. Example: [A, Camera, B, DCIM]
        // gives cameraIndex 1 and dcimIndex 3, then [DCIM, A, Camera, B] with Camera at 2, then
        // [Camera, DCIM, A, B].
        if (cameraIndex > -1) {
            if (cameraIndex < dcimIndex) {
                cameraIndex++;
            }
            final Album album = albums.get(cameraIndex);
            albums.remove(cameraIndex);
            albums.add(0, album);
        }
    }
}
