/*
 * Holds one album as read from the media store: bucket id, cover image path, display name and an
 * item count. A null id is stored as an empty string, so the id is never null. fromCursor builds
 * an album from the cursor's current row by column name, so the query must supply all four
 * columns. The id "-1" marks the combined album of all media.
 */
package cn.garmevio.albumlibs.model;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 相册的实体对象
 */
public final class Album implements Serializable
{
    /**
     * String.valueOf(-1) gives "-1"; isAllAlbum compares ids against it as strings.
     */
    public static final String ALL_ALBUM_ID = String.valueOf(-1);

    // corresponds to media store's 'BUCKET_ID'

    private final String mId;
    private final String mCoverPath;
    private final String mDisplayName;
    private long mCount;
    private static final long serialVersionUID = -6539750332985252463L;

    public Album(String id, String coverPath, String displayName, long count)
    {
        // Mapping null to "" keeps getId and isAllAlbum free of null checks.
        this.mId = id == null ? "" : id;
        this.mCoverPath = coverPath;
        this.mDisplayName = displayName;
        this.mCount = count;
    }

    public static Album fromCursor(Cursor cursor)
    {
        // Reads only the current row and does not move the cursor, so the caller must position it
        // first.
        return new Album(cursor.getString(cursor.getColumnIndex("bucket_id")), cursor.getString(cursor.getColumnIndex("_data")), cursor.getString(cursor.getColumnIndex("bucket_display_name")), cursor.getLong(cursor.getColumnIndex("count")));
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public boolean isAllAlbum()
    {
        return ALL_ALBUM_ID.equals(mId);
    }

    public long getCount()
    {
        return mCount;
    }

    /**
     * The count is the only field that can change after construction.
     */
    public void setCount(long count)
    {
        mCount = count;
    }

    public String getId()
    {
        return mId;
    }

    public String toString()
    {
        return "Album(id: " + mId + ", coverPath: " + mCoverPath + ", displayName: " + mDisplayName + ", count: " + mCount + ")";
    }

    public String getCoverPath()
    {
        return mCoverPath;
    }
}
