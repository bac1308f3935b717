/*
 * Describes one media item read from a cursor row, together with the Album it belongs to and its
 * index within that album. Equality and hashing use only the id, so items with the same id count
 * as one in sets and maps even if their paths or albums differ. isImage and isVideo classify the
 * item by the prefix of its MIME type.
 */
package cn.garmevio.albumlibs.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 资源的model
 */
public final class Media implements Serializable
{
    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final long duration;
    public final Album album;
    public final int albumIndex;

    public Media(long id, String mimeType, String path, long size, long duration, Album album, int albumIndex)
    {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.album = album;
        this.albumIndex = albumIndex;
    }

    public static Media fromCursor(Album album, int albumIndex, Cursor cursor)
    {
        // The id, MIME type, path, size and duration come from the current row, but the album and
        // index are passed in by the caller.
        return new Media(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("mime_type")), cursor.getString(cursor.getColumnIndex("_data")), cursor.getLong(cursor.getColumnIndex("_size")), cursor.getLong(cursor.getColumnIndex("duration")), album, albumIndex);
    }

    public boolean isVideo()
    {
        // The empty check runs first, so a null MIME type returns false instead of throwing.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/");
    }

    public boolean equals(Object object)
    {
        if(object == this)
        {
            return true;
        } else
        if(!(object instanceof Media))
        {
            return false;
        } else
        {
            Media other = (Media)object;
            return id == other.id;
        }
    }

    public int hashCode()
    {
        // XORs the high and low 32 bits of the id, so id 5 hashes to 5; this matches equals
        // because both use only the id.
        return (int)(id ^ (id >>> 32));
    }

    public String toString()
    {
        return "Media(id: " + id + ", mimeType: " + mimeType + ", path: " + path + ", size: " + size + ", duration: " + duration + ")";
    }

    public boolean isImage()
    {
        // For example, "image/jpeg" returns true and "video/mp4" returns false.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

}
