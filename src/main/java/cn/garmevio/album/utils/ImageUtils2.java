/*
 * Converts gallery MediaItem records into ThumbnailCache.ThumbTask objects for the picker, deletes
 * images through the MediaStore by file path, and checks whether an image file is usable. The list
 * converters reuse toPickerItem, and the cached variant prefers tasks already held in a map keyed
 * by path. isImageValid reads only the image bounds and rejects very elongated images, falling
 * back to a file-existence check when the bounds cannot be read.
 */
package cn.garmevio.album.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.garmevio.PhotoPicker.ThumbnailCache;
import cn.garmevio.album.state.MediaItem;
import cn.garmevio.interphoto2.R;

import com.velrivex.utils.ToastDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageUtils2 {

    /**
     * Copies the media item's id into flags, its album name into key and its size into thumbId,
     * along with its path, media type and date taken.
     */
    public static ThumbnailCache.ThumbTask toPickerItem(MediaItem mediaItem) {
        ThumbnailCache.ThumbTask photo = new ThumbnailCache.ThumbTask();
        photo.flags = mediaItem.getId();
        photo.path = mediaItem.getPath();
        photo.key = mediaItem.getAlbumName();
        photo.thumbId = mediaItem.getSize();
        photo.type = mediaItem.getMediaType();
        photo.timestamp = mediaItem.getDateTaken();
        return photo;
    }

    /**
     * Builds a task for a bare file path: flags is set to -1 instead of a media id, and every
     * other field keeps its default.
     */
    public static ThumbnailCache.ThumbTask pickerItemFromPath(String path) {
        ThumbnailCache.ThumbTask photo = new ThumbnailCache.ThumbTask();
        photo.flags = -1;
        photo.path = path;
        return photo;
    }

    public static List<ThumbnailCache.ThumbTask> toPickerItems(List<MediaItem> mediaItems) {
        List<ThumbnailCache.ThumbTask> photos = new ArrayList<>();
        for (MediaItem mediaItem : mediaItems) {
            photos.add(toPickerItem(mediaItem));
        }
        return photos;
    }

    public static List<ThumbnailCache.ThumbTask> toPickerItemsCached(List<MediaItem> mediaItems,
                                                                     Map<String, ThumbnailCache.ThumbTask> cachedItems) {
        List<ThumbnailCache.ThumbTask> photos = new ArrayList<>();
        for (MediaItem mediaItem : mediaItems) {
            // A path found in the map returns the cached task object itself, so the list and the
            // map share it; a path mapped to null adds a null entry.
            photos.add(cachedItems.containsKey(mediaItem.getPath()) ? cachedItems.get(mediaItem.getPath()) : toPickerItem(mediaItem));

        }
        return photos;
    }

    /**
     * Deletes MediaStore image rows whose _data column equals the task path; a null resolver is
     * skipped and any exception is printed and swallowed, so callers get no failure signal.
     */
    public static void deleteImage(Context context, ThumbnailCache.ThumbTask photo) {
        String where = "_data=?";
        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            try {
                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        where, new String[]{photo.path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteImages(Context context, List<ThumbnailCache.ThumbTask> photoItem) {
        for (ThumbnailCache.ThumbTask item : photoItem) {
            deleteImage(context, item);
        }
    }

    public static boolean isImageValid(Context context, String imagePath, boolean showTips) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory; if
        // the file cannot be decoded they are -1 and the existence check below decides.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        if (options.outWidth > 0 && options.outHeight > 0) {
            // The ratio is short side over long side, so orientation does not matter: 1000x4000
            // gives 0.25 and is rejected, while 1000x3000 gives about 0.33 and passes.
            float ratio = (options.outWidth * 1f) / options.outHeight;
            if (ratio > 1f) {
                ratio = 1f / ratio;
            }

            if (ratio < 0.3125f) {
                if (showTips) {
                    ToastDialogs.showToastText(context, context.getResources().getString(R.string.notSupportedTips));
                }
                return false;
            }

            return true;
        }

        // 如果因为某些原因解码失败，判断原文件有效性
        final File file = new File(imagePath);
        if (!file.exists()) {
            if (showTips) {
                ToastDialogs.showToastText(context, context.getResources().getString(R.string.InvalidImgeTips));
            }
            return false;
        }
        // A file that exists but could not be decoded still counts as valid.
        return true;
    }
}
