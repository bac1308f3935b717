/*
 * Turns one MediaStore cursor row into an album value holding the bucket id, a data path used as
 * the cover, the bucket display name and a count. The count is read from a column named by
 * COLUMN_COUNT and reduced by a caller-supplied tag. Equality compares all four fields, and the
 * hash over the same fields is computed once and cached.
 */
package cn.garmevio.paging.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class Album implements Serializable {
    public static final String COLUMN_COUNT = "count";
    /**
     * The string "-1"; isAll compares the id against it.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    public final String id;
    public final String coverPath;
    public final String displayName;
    public long count;
    private int hashCode;

    public Album(String id, String coverPath, String displayName, long count) {
        // A null id becomes "", so equals and hashCode can call id methods without a null check.
        this.id = id == null ? "" : id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor data, int albumTag) {
        String id = data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String coverPath = data.getString(data.getColumnIndex(MediaStore.MediaColumns.DATA));
        String displayName = data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // The tag is subtracted from the raw column value: with a count of 10 and albumTag 1, the
        // album stores 9.
        long count = data.getLong(data.getColumnIndex(COLUMN_COUNT)) - albumTag;
        return new Album(id, coverPath, displayName, count);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;
        Album album = (Album) o;
        return id.equals(album.id)
                && (displayName == null ? album.displayName == null : displayName.equals(album.displayName))
                && (coverPath == null ? album.coverPath == null : coverPath.equals(album.coverPath))
                && count == album.count;
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed", so a real hash of 0 is recomputed on every call.
        if (hashCode == 0) {
            int result = 17;
            result = result * 31 + id.hashCode();
            result = result * 31 + (displayName == null ? 0 : displayName.hashCode());
            result = result * 31 + (coverPath == null ? 0 : coverPath.hashCode());
            // The cast keeps only the low 32 bits of count.
            result = result * 31 + (int) count;
            hashCode = result;
        }
        return hashCode;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    @Override
    public String toString() {
        return "Album(id: " + id
                + ", coverPath: " + coverPath
                + ", displayName: " + displayName
                + ", count: " + count + ")";
    }
}
