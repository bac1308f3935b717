/*
 * Holds one audio row read from the media store, together with its position in the sorted query,
 * which the paging code uses as the item key. Only title, path, artist, duration and id are
 * stored. Equality and the cached hash depend on id and path.
 */
package cn.garmevio.video.videoMusic.local;

public class AudioItem {

    /**
     * Index of the row in the date-sorted query, counted before filtering, so positions can have
     * gaps.
     */
    public final int position;
    private String title;
    private String path;
    private String artist;
    private String album;

    private long duration;
    private long id;
    private int hashCache;

    public AudioItem(int position) {
        this.position = position;
    }

    public String getArtist() {
        return artist;
    }

    public void setDateAdded(long date) {

    }

    public void setAlbum(String album) {

    }

    public String getAlbum() {
        return album;
    }

    public void setAlbumId(long albumId) {

    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDisplayName(String displayName) {

    }

    public String getPath() {
        return path;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(long size) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * path must be set before comparing, since it is dereferenced without a null check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) obj;
        return this.id == other.id && this.path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Computed on the first call and cached, so id and path must be set before the item is
        // hashed; a hash that comes out as zero is recomputed on each call.
        if (hashCache == 0) {
            hashCache = 17;
            hashCache = 31 * hashCache + (int) (this.id ^ (this.id >>> 32));
            hashCache = 31 * hashCache + this.path.hashCode();
        }
        return hashCache;
    }
}
