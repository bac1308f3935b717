/*
 * Holds a selectable image entry converted from a library Media record, with its album's display
 * name copied at conversion time.
 */
package cn.garmevio.album.state;

import cn.garmevio.albumlibs.model.Media;

public class MediaItem implements Cloneable {
    private int id;
    private String path;
    private int mediaType;
    private long dateTaken;
    private long size;

    private boolean selected;

    private String albumName;

    public static MediaItem fromMedia(Media media) {
        // Non-image media yield null, so callers must filter nulls out of converted lists.
        if (!media.isImage()) {
            return null;
        }

        MediaItem mediaItem = new MediaItem();

        // The long id is narrowed to int, which keeps only its low 32 bits; dateTaken and
        // mediaType are not set here and stay 0.
        mediaItem.id = (int) media.id;
        mediaItem.path = media.path;
        mediaItem.albumName = media.album.getDisplayName();
        mediaItem.size = media.size;

        return mediaItem;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }
}
