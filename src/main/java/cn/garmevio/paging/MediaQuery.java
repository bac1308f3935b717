/*
 * Queries the MediaStore files table through ContactsMonitor.query and turns the rows into Album
 * objects. queryAlbums picks an SQL selection and a matching argument array from the AlbumOptions
 * flags. It then groups rows by bucket id, moves the Camera and DCIM buckets to the front and can
 * prepend a combined album. buildAllAlbum and buildVideoAlbum each run one query, count its rows
 * and use the newest row's path as the cover. The private args helpers build the selectionArgs
 * arrays, whose order must follow the ? placeholders of the selection they are paired with.
 */
package cn.garmevio.paging;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import cn.garmevio.paging.model.Album;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class MediaQuery {
    /**
     * Files table of the external volume, which holds more than images and videos, so every query
     * filters on MEDIA_TYPE.
     */
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");
    /**
     * Column order matters: queryAlbums reads these columns as projection[0] through
     * projection[3].
     */
    private static final String[] projection = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA
    };

    private static final String[] imageAndVideoArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * 创建要显示的相册列表
     *
     * @param context      上下文
     * @param albumOptions 相册可选参数
     */
    @NonNull
    static List<Album> queryAlbums(final Context context, final AlbumOptions albumOptions) {
        List<Album> albums = new ArrayList<>();
        String[] selectionArgs;
        // Base clause with one placeholder; each branch below uses it alone or repeats it, and the
        // args it picks must supply one value per ?.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        //全部
        if (!albumOptions.isImageOnly() && !albumOptions.isVideoOnly()) {
            //既不需要扩展，也不需要排除gif
            if (!albumOptions.getExtendedMimeTypes() && !albumOptions.getExcludeGif()) {
                // Two ? joined by OR, filled by the image and the video media type.
                selectionArgs = imageAndVideoArgs;
                selection = "(" + selection + " OR " + selection + ")";
            } else if (albumOptions.getExtendedMimeTypes() && albumOptions.getExcludeGif()) {
                //两个都需要
                selectionArgs = argsWithGifAndExtra();
                // Image rows whose MIME type differs from the GIF entry, or video rows whose MIME
                // type matches one of four placeholders. It has a single GIF placeholder, matching
                // the single entry in GifMimeTypes.gifMimeTypes, and argsWithGifAndExtra lays the
                // values out in this order.
                selection = "((" + selection + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?) OR (" + selection + " AND (" + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=?)))";
            } else if (albumOptions.getExcludeGif()) {
                //只需要排除gif
                selectionArgs = argsWithGif();
                // The first ? takes the video type and lets every video through; the second takes
                // the image type and drops the GIF MIME type, which is why argsWithGif puts video
                // before image.
                selection = "(" + selection + " OR (" + selection + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?))";
            } else {
                //只需要扩展视频类型
                selectionArgs = argsWithExtra();
                // Every image passes, but a video passes only with one of the four MIME types that
                // follow the two media types in the args.
                selection = "(" + selection + " OR (" + selection + " AND (" + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=?)))";
            }
        } else if (albumOptions.isImageOnly()) {
            if (albumOptions.getExcludeGif()) {
                selectionArgs = imageArgsWithGif();
                // Drops GIF rows; the args are the image type followed by the GIF MIME type.
                selection = selection + " AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?";
            } else {
                selectionArgs = singleTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            }
        } else {
            // Reached only when isVideoOnly() holds, since the first branch takes every other
            // non-image value.
            if (albumOptions.getExtendedMimeTypes()) {
                selectionArgs = videoArgsWithExtra();
                selection = selection + " AND (" + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=? OR " + MediaStore.MediaColumns.MIME_TYPE + "=?)";
            } else {
                selectionArgs = singleTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            }
        }
        // Sorted newest first, so the first row seen for each bucket gives that album its cover
        // path.
        Cursor cursor = ContactsMonitor.query(context.getContentResolver(), filesUri,
                projection,
                selection,
                selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    LinkedHashMap<String, Album> albumMap = new LinkedHashMap<>();
                    Album rawAlbum = null;                 //代表全部相册
                    Album secondAlbum = null;              //优先第三个显示
                    Album firstAlbum = null;               //优先第二个显示
                    do {
                        cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                        String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                        String bucketDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                        String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                        // Rows without a bucket display name are skipped and add to no album.
                        if (!TextUtils.isEmpty(bucketDisplayName)) {
                            //默认创建全部相册，只创建一次
                            if (rawAlbum == null) {
                                // The combined album takes the newest named row's path as its
                                // cover and starts at 0; its count is filled in from the buckets
                                // at the end.
                                rawAlbum = new Album(Album.ALBUM_ID_ALL, data, albumOptions.getTitle(), 0);
                            }
                            if (!albumMap.containsKey(bucketId)) {
                                // A new bucket starts at count 1 for this row; later rows of the
                                // same bucket add 1 each.
                                Album album = new Album(bucketId, data, bucketDisplayName, 1);
                                // Only the first album found with each of these names is
                                // remembered; other buckets with the same name keep their normal
                                // place.
                                if (bucketDisplayName.equals("Camera")) {
                                    if (secondAlbum == null) {
                                        secondAlbum = album;
                                    }
                                } else if (bucketDisplayName.equals("DCIM")) {
                                    if (firstAlbum == null) {
                                        firstAlbum = album;
                                    }
                                }
                                albumMap.put(bucketId, album);
                            } else {
                                Album album = albumMap.get(bucketId);
                                album.count += 1;
                            }
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                    //拜访第二第三位
                    albums = new ArrayList<>(albumMap.values());
                    if (secondAlbum != null) {
                        albums.remove(secondAlbum);
                        albums.add(0, secondAlbum);
                    }
                    // DCIM is inserted at index 0 after Camera, so it ends up ahead of it.
                    // Example: buckets seen as A, Camera, DCIM, B become DCIM, Camera, A, B, and
                    // All, DCIM, Camera, A, B once the combined album is added.
                    if (firstAlbum != null) {
                        albums.remove(firstAlbum);
                        albums.add(0, firstAlbum);
                    }
                    //需要全部相册,并且至少有一个相册时
                    if (albumOptions.getShowAll() && rawAlbum != null) {
                        //计算全部相册有多少
                        for (Album album : albums) {
                            // The sum equals the number of rows with a bucket name; buckets of 3,
                            // 5 and 2 give 10.
                            rawAlbum.count += album.count;
                        }
                        albums.add(0, rawAlbum);
                    }
                }
            } catch (Exception exception) {
                // Errors are only printed; the method returns whatever albums held at that point,
                // which is empty if the failure came before the reassignment above.
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // Empty when the cursor is null or has no rows.
        return albums;
    }

    /**
     * 获得指定类型的相册参数
     *
     * @param context   上下文
     * @param showTitle 展示的名称
     */
    static Album buildAllAlbum(Context context, String showTitle) {
        // count stays 0 and cover stays empty when the query returns null or fails.
        int count = 0;
        // The image type, then the GIF MIME type, filling the two ? of the selection in order.
        String[] selectionArgs = imageArgsWithGif();
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.MIME_TYPE + "!=? AND " + MediaStore.MediaColumns.SIZE;
        String[] pro = new String[]{
                MediaStore.MediaColumns.DATA
        };
        String cover = "";
        Cursor cursor = ContactsMonitor.query(context.getContentResolver(), filesUri,
                pro,
                selection,
                selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    cover = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // Uses ALBUM_ID_ALL as its id, the same id queryAlbums gives its combined album.
        return new Album(Album.ALBUM_ID_ALL, cover, showTitle, count);
    }

    //获得指定类型的相册参数
    static Album buildVideoAlbum(Context context, String showTitle) {
        // Counts video rows with a positive size and takes the newest one's path as the cover; it
        // also returns ALBUM_ID_ALL as its id.
        int count = 0;
        String[] selectionArgs = singleTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";
        String[] pro = new String[]{
                MediaStore.MediaColumns.DATA
        };
        String cover = "";
        Cursor cursor = ContactsMonitor.query(context.getContentResolver(), filesUri, pro, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    cover = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return new Album(Album.ALBUM_ID_ALL, cover, showTitle, count);
    }

    /**
     * One-element args for a selection with a single ? on MEDIA_TYPE.
     */
    private static String[] singleTypeArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    private static String[] argsWithGif() {
        // The video type, the image type, then each GIF MIME type, matching the exclude-GIF branch
        // of queryAlbums.
        String[] array = new String[2 + GifMimeTypes.gifMimeTypes.length];
        array[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        array[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(GifMimeTypes.gifMimeTypes, 0, array, 2, GifMimeTypes.gifMimeTypes.length);
        return array;
    }

    private static String[] argsWithExtra() {
        // The image type, the video type, then each extended video MIME type, in the order the
        // extended-only selection reads them.
        String[] array = new String[2 + VideoMimeTypes.mimeTypes.length];
        array[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        array[1] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(VideoMimeTypes.mimeTypes, 0, array, 2, VideoMimeTypes.mimeTypes.length);
        return array;
    }

    /**
     * Holds the image type, the gif types, the video type, then the video types. Its length must
     * equal the number of ? in the selection that uses it.
     */
    private static String[] argsWithGifAndExtra() {
        String[] array = new String[2 + GifMimeTypes.gifMimeTypes.length + VideoMimeTypes.mimeTypes.length];
        array[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(GifMimeTypes.gifMimeTypes, 0, array, 1, GifMimeTypes.gifMimeTypes.length);
        // With the one GIF entry, the video type lands at index 2 and the video MIME types start
        // at index 3.
        array[1 + GifMimeTypes.gifMimeTypes.length] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(VideoMimeTypes.mimeTypes, 0, array, 2 + GifMimeTypes.gifMimeTypes.length, VideoMimeTypes.mimeTypes.length);
        return array;
    }

    private static String[] imageArgsWithGif() {
        // Used by the image-only exclude-GIF branch and by buildAllAlbum.
        String[] array = new String[1 + GifMimeTypes.gifMimeTypes.length];
        array[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        System.arraycopy(GifMimeTypes.gifMimeTypes, 0, array, 1, GifMimeTypes.gifMimeTypes.length);
        return array;
    }

    private static String[] videoArgsWithExtra() {
        // The video type followed by each extended MIME type, for the video-only selection.
        String[] array = new String[1 + VideoMimeTypes.mimeTypes.length];
        array[0] = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        System.arraycopy(VideoMimeTypes.mimeTypes, 0, array, 1, VideoMimeTypes.mimeTypes.length);
        return array;
    }

    /**
     * 设置查询参数
     */
    static final class AlbumOptions {
        //ALl相册的title
        String title;
        //是否显示全部相册
        boolean showAll;
        //需要加载的类型
        int mediaType;
        //扩展视频格式
        boolean extendedMimeTypes;
        boolean singleSelect;
        //要加载的最大文件限制
        @FloatRange(from = 1.0F)
        float maxSize;
        //是否去掉gif
        boolean excludeGif;

        /**
         * Defaults are: combined album shown with the title Albums, video media type, GIFs kept,
         * single select off, extendedMimeTypes false by Java default, and maxSize 2048 * 1024 *
         * 1024 = 2,147,483,648 held as a float.
         */
        AlbumOptions() {
            showAll = true;
            title = "Albums";
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            excludeGif = false;
            singleSelect = false;
            maxSize = 2048F * 1024 * 1024;
        }

        String getTitle() {
            return title;
        }

        boolean getShowAll() {
            return showAll;
        }

        boolean getExcludeGif() {
            return excludeGif;
        }

        boolean isImageOnly() {
            return this.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }

        boolean getExtendedMimeTypes() {
            return extendedMimeTypes;
        }

        boolean isVideoOnly() {
            return mediaType == 2;
        }

        /**
         * A bit test rather than equality, so any mediaType with the MEDIA_TYPE_IMAGE bit set
         * counts.
         */
        boolean hasImage() {
            return (mediaType & MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) != 0;
        }

        boolean hasVideo() {
            return (mediaType & 2) != 0;
        }
    }
}
