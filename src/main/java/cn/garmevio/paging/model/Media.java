/*
 * Builds an immutable media item from a MediaStore cursor row, with latitude and longitude as the
 * only fields that change after construction. isMedia is a filter for rows: the file must exist
 * and be non-empty, and a video must also have a positive duration. valueOf reads the columns and
 * passes them to the constructor. The constructor checks that the file exists, probes a missing
 * video duration with MediaMetadataRetriever, and reads the GPS position from EXIF. Equality and
 * the cached hash use only the id, the path and the album id.
 */
package cn.garmevio.paging.model;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public final class Media implements Serializable {
    public static final String COLUMN_DURATION = "duration";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final long duration;
    public double latitude;
    public double longitude;

    public final long dateAdded;
    public final int width;
    public final int height;
    public final Album album;
    public final int albumIndex;
    public final boolean isExist;

    private int hashCode;

    private Media(long id, String mimeType, String path, long size, long duration,
                  double latitude, double longitude, long dateAdded, int width, int height,
                  Album album, int albumIndex) throws IOException {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.album = album;
        this.albumIndex = albumIndex;
        this.width = width;
        this.height = height;
        // Must be set before duration, because the duration probe only runs for files found here.
        this.isExist = isFileExist(path);
        // The file is probed only when this is a video, the file exists and the stored duration is
        // zero or negative; otherwise the column value is kept.
        this.duration = isVideo() && isExist && duration <= 0 ?
                getDurationFromVideo(path) : duration;
        this.dateAdded = dateAdded;
        // If EXIF reading throws IOException, latitude and longitude keep their default 0.0. A
        // file with no location tags leaves the array at zeros.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            float[] latLong = new float[2];
            exifInterface.getLatLong(latLong);

            this.latitude = latLong[0];
            this.longitude = latLong[1];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the duration from the container metadata in milliseconds. Any failure gives 0,
     * including an unreadable file or a null metadata string that Long.valueOf rejects, and the
     * retriever is released in every case.
     */
    private static long getDurationFromVideo(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            retriever.release();
        }
        return 0;
    }

    private static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // An empty path or a zero-length file counts as missing.
        return file.exists() && file.length() > 0;
    }

    public static boolean isMedia(@NonNull Cursor data)
            throws IOException {
        String path = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA));
        if (!isFileExist(path)) return false;
        String mimeType = data.getString(data.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        long duration = data.getLong(data.getColumnIndex(COLUMN_DURATION));
        // Every existing non-video passes. A video passes when its stored duration is positive;
        // otherwise the file is probed, so a duration column of 0 with a file reporting "5000"
        // passes, while an unreadable file gives 0 and fails.
        return !(!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/"))
                || (duration > 0 ? duration : getDurationFromVideo(path)) > 0;
    }

    public static Media valueOf(Album album, int albumIndex, Cursor data) throws IOException {
        long id = data.getLong(data.getColumnIndex(MediaStore.MediaColumns._ID));
        String mimeType = data.getString(data.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        String path = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA));
        long size = data.getLong(data.getColumnIndex(MediaStore.MediaColumns.SIZE));
        long duration = data.getLong(data.getColumnIndex(COLUMN_DURATION));
        double latitude = 0;
        double longitude = 0;
        // dateAdded is filled from the DATE_TAKEN column.
        long dateAdded = data.getLong(data.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN));
        int width = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.WIDTH));
        int height = data.getInt(data.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
        return new Media(id, mimeType, path, size, duration,
                latitude, longitude, dateAdded, width, height, album, albumIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Media)) return false;
        Media media = (Media) o;
        // Two items are equal when their id, path and album id all match; the mime type, size and
        // duration are ignored. The path and album must be non-null here.
        return !(id != media.id
                || !path.equals(media.path)
                || !album.id.equals(media.album.id));
    }

    @Override
    public int hashCode() {
        // The hash is cached once computed. A computed hash of 0 is not cached and is recomputed
        // on every call.
        if (hashCode == 0) {
            int result = 17;
            // Folds the 64-bit id into an int by XOR-ing its high and low halves.
            result = result * 31 + (int) (id ^ (id >>> 32));
            result = result * 31 + path.hashCode();
            result = result * 31 + album.id.hashCode();
            hashCode = result;
        }
        return hashCode;
    }


    public boolean isImage() {
        // The kind is decided only by the MIME prefix, so a null or empty type is neither an image
        // nor a video.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }

    @Override
    public String toString() {
        return "Media(id: " + id
                + ", mimeType: " + mimeType
                + ", path: " + path
                + ", size: " + size
                + ", duration: " + duration + ")";
    }
}
