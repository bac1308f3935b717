/*
 * Keeps one static, shared list of selected photos as ThumbTask entries, loaded lazily from
 * AlbumHelper.loadPickedPhotos. Adding builds a task from a PhotoInfo and inserts it at the front.
 * Removal first matches by identity and then by the id stored in flags; updating copies PhotoInfo
 * fields into the entry with the same id.
 */
package cn.garmevio.album;

import android.content.Context;

import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.album.utils.AlbumHelper;
import cn.garmevio.album.model.PhotoInfo;

import java.util.List;

public class PhotoSelection {
    private static List<ThumbTask> selectedPhotos;

    public static ThumbTask addPhoto(Context context, PhotoInfo info) {
        ThumbTask task = createPhoto(info);
        if (selectedPhotos == null) {
            // If loading still yields null, the task is returned without being stored.
            loadSelected(context);
        }
        if (selectedPhotos != null) selectedPhotos.add(0, task);
        return task;
    }

    public static ThumbTask createPhoto(PhotoInfo info) {

        ThumbTask task = new ThumbTask();
        // The photo id is kept in flags, which removePhoto and updatePhoto match on.
        task.flags = info.getId();
        task.path = info.getPath();
        task.label = info.getLabel();
        task.visible = info.isVisible();
        task.cached = true;
        task.timestamp = info.getTimestamp();
        return task;
    }

    public static List<ThumbTask> getSelectedPhotos() {
        return selectedPhotos;
    }

    public static void loadSelected(Context context) {
        if (selectedPhotos == null) {
            // Loads only once; later calls keep the in-memory list even if the stored picks
            // change.
            selectedPhotos = AlbumHelper.loadPickedPhotos(context);
        }
    }

    public static void removePhoto(ThumbTask task) {
        if (task == null) return;
        // Identity match first; otherwise the loop below removes only the first entry whose id
        // equals the task's.
        if (selectedPhotos.contains(task)) {
            selectedPhotos.remove(task);
            return;
        }
        for (int i = 0; i < selectedPhotos.size(); i++) {
            ThumbTask p = selectedPhotos.get(i);
            if (p.flags == task.flags) {
                selectedPhotos.remove(p);
                return;
            }
        }
    }

    /**
     * Expects the list to be loaded already; returns null when no entry has the id.
     */
    public static ThumbTask updatePhoto(PhotoInfo info) {
        int id = info.getId();
        for (ThumbTask task : selectedPhotos) {
            if (task.flags == id) {
                task.path = info.getPath();
                task.label = info.getLabel();                
                task.visible = info.isVisible();
                task.cached = true;
                task.timestamp = info.getTimestamp();
                return task;
            }
        }
        return null;
    }
}
