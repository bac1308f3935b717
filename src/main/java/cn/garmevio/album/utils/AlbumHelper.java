/*
 * Keeps a photo database, the image files on disk and PhotoSelection's in-memory photos in step as
 * edited photos are added, replaced, undone and cleaned up. Each PhotoInfo row holds the shown
 * image path, an originPath and an isOriginal flag. HistoryInfo rows keyed by photo id keep
 * earlier image paths for undoing, cleanup and size counts. Most methods open the photo database
 * first and close it before returning, and many return a ThumbTask built by PhotoSelection from
 * the updated row, or null when nothing matched. removeCurrent and resolveSelection hand work to
 * each other when a photo's state fits the other's case, and cleanupStorageAsync runs
 * cleanupStorage on a new thread.
 */
package cn.garmevio.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.album.PhotoSelection;
import cn.garmevio.album.database.AlbumDbUtils;
import cn.garmevio.beautify.ImageUtils2;
import cn.garmevio.resource.MusicDao;

import com.velrivex.utils.StorageUtils;
import com.garnefen.circle.StoragePaths;

import poco.photedatabaselib2016.info.HistoryInfo;
import cn.garmevio.album.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册处理
 */
public class AlbumHelper {

    /**
     * 替换裁剪照片
     *
     * @param context   上下文
     * @param id        需要替换的id
     * @param src       替换后的照片
     * @param path      替换照片路径
     * @param className 界面class,go back后再次进入使用
     */
    public static ThumbTask replacePhoto(Context context, int id, Bitmap src, String path, String className) {
        // Saves src as a new file. When the photo row exists and the save returned a path, that
        // file becomes the photo's shown image and the previous path is recorded in a history row.
        // Returns null if the row is missing or saving failed; the database is closed in both
        // cases.
        ThumbTask task = null;

        AlbumDbUtils.openPhotoDb(context);
        PhotoInfo photoInfo = AlbumDbUtils.getPhotoById(context, id);
        //更新缓存图
        String savedPath = FileUtils2.saveBitmap(context, src);
        Bitmap savedBitmap = ImageUtils2.decodeBitmap(context, savedPath, -1, -1);
        System.out.println(savedBitmap);
        if (photoInfo != null && savedPath != null) {
            //读取原始图片路径
            String lastPath = photoInfo.getPath();
            //更新缓冲地址
            ImageUtils2.copyImageInfo(path, savedPath);
            //记录历史
            HistoryInfo historyInfo = new HistoryInfo();
            //保存原始地址
            historyInfo.setPath(lastPath);
            //判断，判断相等不保存，不相等保存原始图
            if (photoInfo.isOriginal()) {
                // Only the first edit of an original photo sets originPath; later edits keep the
                // origin set earlier.
                photoInfo.setOriginPath(lastPath);
            }
            //保存缓存路径
            photoInfo.setPath(savedPath);
            //更新字段
            historyInfo.setPhotoId(id);
            // The history row reads the old class name before the row's class name is replaced
            // just below, so the history keeps the previous class name.
            historyInfo.setClassName(photoInfo.getClassName());
            historyInfo.setCreateTime(System.currentTimeMillis());
            photoInfo.setClassName(className);
            photoInfo.setOriginal(false);
            photoInfo.setUpdateTime(System.currentTimeMillis());
            //更新数据库
            AlbumDbUtils.updatePhoto(context, photoInfo);

            // The history row is written after the photo row, and PhotoSelection then gets the
            // same updated PhotoInfo.
            AlbumDbUtils.insertHistory(context, historyInfo);

            PhotoSelection.updatePhoto(photoInfo);
            task = PhotoSelection.createPhoto(photoInfo);
        }

        AlbumDbUtils.closePhotos(context);
        return task;
    }

    /**
     * 增加照片信息
     *
     * @param filePath  图片路径
     * @param className 界面class,go back后再次进入使用
     */
    public static ThumbTask addPhoto(Context context, Bitmap src, String filePath, String className) {
        // Copies the source file into FileUtils2.orgDir as a jpg, saves src as the shown image,
        // and copies image info from the copy to the saved file. The row and its history are
        // written only if saving returned a path, and the history only if the insert returned an
        // id of zero or more.
        ThumbTask task = null;
        String savedPath = FileUtils2.saveBitmap(context, src);
        File srcFile = new File(filePath);
        String orgPath = FileUtils2.createFile(FileUtils2.orgDir, srcFile, srcFile.getName(), "jpg", true);
        //保存缓存路径
        ImageUtils2.copyImageInfo(orgPath, savedPath);
        if (savedPath != null) {
            // The database is opened only here, so the matching close stays inside the same check.
            AlbumDbUtils.openPhotoDb(context);
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPath(savedPath);
            photoInfo.setOriginPath(orgPath);
            photoInfo.setClassName(className);
            photoInfo.setOriginal(false);
            photoInfo.setCreateTime(System.currentTimeMillis());
            photoInfo.setUpdateTime(System.currentTimeMillis());
            int id = AlbumDbUtils.insertPhoto(context, photoInfo);
            if (id >= 0) {
                HistoryInfo historyInfo = new HistoryInfo();
                historyInfo.setPath(orgPath);
                historyInfo.setPhotoId(id);
                // The first history entry has no class name and points at the copied source.
                historyInfo.setClassName(null);
                historyInfo.setCreateTime(System.currentTimeMillis());
                AlbumDbUtils.insertHistory(context, historyInfo);
                // The new id must be set before PhotoSelection receives the row.
                photoInfo.setId(id);
                task = PhotoSelection.addPhoto(context, photoInfo);
            }

            AlbumDbUtils.closePhotos(context);
        }
        return task;
    }

    /**
     * 创建照片信息
     */
    public static List<ThumbTask> loadPickedPhotos(Context context) {
        // Maps each row whose shown file exists to a ThumbTask: id to flags, class name to label
        // and isOriginal to visible. cached is set to true, which deletePhoto later requires.
        List<ThumbTask> selectedPhotos = new ArrayList<>();

        AlbumDbUtils.openPhotoDb(context);
        List<PhotoInfo> all = AlbumDbUtils.getAllPhotos(context);
        List<Integer> deleteIds = new ArrayList<>();

        if (all != null) {
            for (PhotoInfo item : all) {
                File f = new File(item.getPath());
                if (f.exists()) {
                    ThumbTask task = new ThumbTask();
                    task.flags = item.getId();
                    task.path = item.getPath();
                    task.label = item.getClassName();
                    task.visible = item.isOriginal();
                    task.cached = true;
                    task.timestamp = item.getUpdateTime();
                    selectedPhotos.add(task);
                } else {
                    // Rows whose file is gone are collected and then removed in one deletePhotos
                    // call after the scan.
                    deleteIds.add(item.getId());
                }
            }
        }

        if (!deleteIds.isEmpty()) {
            int[] ids = new int[deleteIds.size()];
            for (int i = 0, size = deleteIds.size(); i < size; i++) {
                ids[i] = deleteIds.get(i);
            }
            AlbumDbUtils.deletePhotos(context, ids);
        }

        AlbumDbUtils.closePhotos(context);
        return selectedPhotos;
    }

    /**
     * 删除照片触发
     */
    public static void deletePhoto(Context context, ThumbTask item) {
        // Only tasks marked cached are deleted; others are ignored.
        if (item != null && item.cached) {
            List<ThumbTask> deleteList = new ArrayList<>();
            deleteList.add(item);
            deletePhotos(context, deleteList);
        }
    }

    /**
     * 删除照片信息
     */
    public static void deletePhotos(Context context, List<ThumbTask> items) {
        // A null or empty list returns without opening the database.
        if (items != null && !items.isEmpty()) {
            AlbumDbUtils.openPhotoDb(context);
            for (ThumbTask item : items) {
                // The row and its history are read before the row is deleted, so their file paths
                // are still known.
                PhotoInfo photoInfo = AlbumDbUtils.getPhotoById(context, item.flags);
                List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, item.flags);
                AlbumDbUtils.deletePhotoById(context, item.flags);
                if (photoInfo != null) {
                    FileUtils2.deleteFile(photoInfo.getPath());
                }

                if (histories != null) {
                    for (HistoryInfo h : histories) {
                        // Every history file is deleted, including the originPath file when it is
                        // listed.
                        FileUtils2.deleteFile(h.getPath());
                    }
                }
                PhotoSelection.removePhoto(item);
            }

            AlbumDbUtils.closePhotos(context);
        }
    }

    /**
     * 清除本地
     *
     * @param context             上下文
     * @param deleteOriginImg     删除历史图章
     * @param oldversionPageCache 是否删除旧版本页面缓存
     * @param now                 是否立刻删除
     */
    public static void cleanupStorage(Context context, boolean deleteOriginImg, boolean oldversionPageCache, boolean now) {
        // For every edited photo, keeps the shown file plus at most one history entry, pointing at
        // originPath, and deletes the other history files. Example with shown path P, originPath O
        // and history paths A and O: A is deleted, and O's file is kept with its history rebuilt
        // as one new row. If deleteOriginImg is set or O's file is missing, O is deleted instead
        // and no history remains.
        AlbumDbUtils.openPhotoDb(context);
        List<PhotoInfo> photos = AlbumDbUtils.getAllPhotos(context);
        if (photos != null && !photos.isEmpty()) {
            String path, lastPath;
            for (PhotoInfo data : photos) {
                if (!data.isOriginal()) {
                    //缓冲路径下对应的路径,删除缓冲够清楚
                    path = data.getPath();
                    //当前缓冲对应的图片
                    lastPath = data.getOriginPath();

                    List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, data.getId());

                    if (histories != null) {
                        for (HistoryInfo h : histories) {
                            String historyPath = h.getPath();
                            if (historyPath != null && !historyPath.equals(path) && !historyPath.equals(lastPath)) {
                                FileUtils2.deleteFile(h.getPath());
                            }
                        }
                    }

                    HistoryInfo historyInfo = null;
                    // Rows with a null originPath lose all their history rows, and no further file
                    // is deleted for them.
                    if (deleteOriginImg || lastPath == null || !new File(lastPath).exists()) {
                        if (lastPath != null) {
                            FileUtils2.deleteFile(lastPath);
                        }
                    } else {
                        historyInfo = new HistoryInfo();
                        historyInfo.setPath(lastPath);
                        historyInfo.setPhotoId(data.getId());
                        historyInfo.setClassName(data.getClassName());
                        historyInfo.setCreateTime(System.currentTimeMillis());
                    }

                    // All history rows are dropped first so the single kept row is re-inserted
                    // alone.
                    AlbumDbUtils.deleteHistoryByPhotoId(context, data.getId());
                    if (historyInfo != null) {
                        AlbumDbUtils.insertHistory(context, historyInfo);
                    }
                }
            }
        }

        AlbumDbUtils.closePhotos(context);

        // These directories are removed regardless of what the database holds.
        if (oldversionPageCache) {
            StorageUtils.deletePath(StoragePaths.localPageCache);
            StorageUtils.deletePath(StoragePaths.localPageImageCacheDir);
            StorageUtils.deletePath(StoragePaths.localPageVideoCacheDir);
            StorageUtils.deletePath(StoragePaths.nomediaVideoDir);
        }

        if (now) {
            MusicDao.getInstance().clearCache(context);
        }
    }


    /**
     * 在后台线程中清除本地
     */
    public static void cleanupStorageAsync(final Context context, final boolean deleteOriginImg, final boolean oldversionPageCache, final boolean now, @Nullable final OnFinishedListener listen) {
        // Each call starts its own thread, and the listener runs on that background thread, not on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                cleanupStorage(context, deleteOriginImg, oldversionPageCache, now);
                if (listen != null) {
                    listen.onFinished();
                }
            }
        }.start();
    }

    /**
     * 判断缓存
     *
     * @param context  上下文
     * @param photoId  照片id
     * @return 是否缓存中
     */
    public static boolean hasPhoto(Context context, int photoId) {
        boolean result;

        AlbumDbUtils.openPhotoDb(context);
        PhotoInfo data = AlbumDbUtils.getPhotoById(context, photoId);
        List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, photoId);
        // True only when the row exists and has at least one history row.
        result = data != null && histories != null && !histories.isEmpty();
        AlbumDbUtils.closePhotos(context);

        return result;
    }

    /**
     * 获取缓存大小
     *
     * @param context 上下文
     * @return 所有照片大小
     */
    @WorkerThread
    public static long getCacheSize(Context context) {
        // Counts the bytes of history files of edited photos, skipping any file whose path equals
        // the shown path. File.length gives 0 for a missing file, so stale rows add nothing.
        long result = 0;

        AlbumDbUtils.openPhotoDb(context);
        List<PhotoInfo> photos = AlbumDbUtils.getAllPhotos(context);
        if (photos != null && !photos.isEmpty()) {
            String path;
            for (PhotoInfo data : photos) {
                if (!data.isOriginal()) {
                    path = data.getPath();
                    List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, data.getId());

                    if (histories != null) {
                        for (HistoryInfo h : histories) {
                            String historyPath = h.getPath();
                            if (historyPath != null && !historyPath.equals(path)) {
                                result += new File(historyPath).length();
                            }
                        }
                    }
                }
            }
        }

        AlbumDbUtils.closePhotos(context);

        return result;
    }

    /**
     * 判断是否二级缓存，改造前路径
     *
     * @param context 上下文
     * @param photoId 照片id
     * @return 是否存在历史记录
     */
    public static boolean hasChildren(Context context, int photoId) {
        boolean result;

        AlbumDbUtils.openPhotoDb(context);
        List<HistoryInfo> histories;
        // Short-circuiting skips the history query when the row is missing; the result is the same
        // as hasPhoto's.
        result = AlbumDbUtils.getPhotoById(context, photoId) != null
                && (histories = AlbumDbUtils.getHistoryByPhotoId(context, photoId)) != null
                && !histories.isEmpty();
        AlbumDbUtils.closePhotos(context);

        return result;
    }

    /**
     * 删除当前照片的，某一次编辑，从最后开始删除，
     * 再把删除掉的，标签更新为上一个，
     * 删除后，更新临时显示的路径
     * 操作结果:删除部分缓存图，改造图，映射关系表，更新显示图
     *
     * @param context    上下文
     * @param photoId    照片id
     * @return 返回更新后的照片
     */
    public static ThumbTask removeCurrent(Context context, int photoId) {
        // Walks history in the order the database returns it, deleting each row and its file until
        // reaching the entry whose path equals originPath. That entry's row is deleted, but its
        // file becomes the shown image. Example with history A, B, C, originPath B and shown path
        // P: A is deleted with its file and B's row is deleted. The shown path becomes B,
        // originPath becomes C and the label becomes B's class name, and P's file is deleted.
        ThumbTask task = null;

        AlbumDbUtils.openPhotoDb(context);
        PhotoInfo photoInfo = AlbumDbUtils.getPhotoById(context, photoId);
        if (photoInfo != null) {
            List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, photoId);
            if (histories != null && !histories.isEmpty()) {
                //这个路径不应该为空
                String currentPath = photoInfo.getOriginPath();
                // Without an existing originPath file, the photo is handed to resolveSelection,
                // which opens and closes the database itself.
                if (!TextUtils.isEmpty(currentPath) && new File(currentPath).exists()) {
                    String oldPath = photoInfo.getPath();
                    int i = 0;

                    //遍历每一张缓存图
                    for (; i < histories.size(); i++) {
                        HistoryInfo history = histories.get(i);

                        //删除已记录的
                        AlbumDbUtils.deleteHistoryById(context, history.getId());

                        //遍历到当前显示路径的，停止，为了删除后在更新当前显示地址
                        if (history.getPath().equals(currentPath)) {
                            break;
                        }
                        //删除改造路径
                        FileUtils2.deleteFile(history.getPath());
                    }

                    photoInfo.setPath(currentPath);
                    photoInfo.setOriginal(false);
                    photoInfo.setUpdateTime(System.currentTimeMillis());
                    String label = null;
                    // If the match was the last entry, or the loop ran to the end without a match,
                    // no older image remains, so originPath and the label are cleared.
                    if (i + 1 >= histories.size()) {
                        //更新为当前显示
                        photoInfo.setOriginPath(null);
                    } else {
                        //更新为之前的历史
                        photoInfo.setOriginPath(histories.get(i + 1).getPath());
                        label = histories.get(i).getClassName();
                    }
                    photoInfo.setClassName(label);

                    // The previous shown file is deleted unless it is the file now shown.
                    if (!TextUtils.isEmpty(oldPath) && !oldPath.equals(currentPath)) {
                        FileUtils2.deleteFile(oldPath);
                    }

                    AlbumDbUtils.updatePhoto(context, photoInfo);
                    // The database is closed before PhotoSelection is updated.
                    AlbumDbUtils.closePhotos(context);

                    PhotoSelection.updatePhoto(photoInfo);
                    task = PhotoSelection.createPhoto(photoInfo);
                } else {
                    task = resolveSelection(context, photoId);
                }
            } else {
                AlbumDbUtils.closePhotos(context);
            }
        } else {
            AlbumDbUtils.closePhotos(context);
        }

        return task;
    }

    /**
     * 判断数据库中是否没有照片
     *
     * @param context 上下文
     * @return 没有照片时返回true
     */
    /**
     * True when some edited photo's image is gone from the cache, so the cache must be reset.
     */
    public static boolean needsReset(Context context) {
        // Stops at the first edited photo whose shown path is null or has no file; original photos
        // are not checked.
        boolean lost = false;
        AlbumDbUtils.openPhotoDb(context);
        List<PhotoInfo> photos = AlbumDbUtils.getAllPhotos(context);
        if (photos != null) {
            for (PhotoInfo data : photos) {
                if (!data.isOriginal() && (data.getPath() == null || !new File(data.getPath()).exists())) {
                    lost = true;
                    break;
                }
            }
        }
        AlbumDbUtils.closePhotos(context);
        return lost;
    }

    public static boolean isPhotoListEmpty(Context context) {
        List<PhotoInfo> photos;
        // The finally block closes the database even if opening or reading throws; a null list
        // counts as empty.
        try {
            AlbumDbUtils.openPhotoDb(context);
            photos = AlbumDbUtils.getAllPhotos(context);
        } finally {
            AlbumDbUtils.closePhotos(context);
        }
        return photos == null || photos.isEmpty();
    }

    /**
     * 增加数据库，原图显示状态，当前图地址为空，显示原图
     * 删除删除所有地址相关的，更新数据库内容
     * 操作结果:删除所有缓存图，改造图，映射关系表，不显示
     *
     * @param context 上下文
     * @param photoId 需要删除的照片
     * @return 更新后的照片
     */
    public static ThumbTask deleteById(Context context, int photoId) {
        // Reverts an edited photo to original: originPath is cleared and isOriginal is set while
        // the shown path stays. Then every history file except the shown one is deleted and all
        // history rows are dropped. Already-original photos skip this step. In both cases a
        // ThumbTask is built and passed to FileUtils2.updatePhotos as a one-item list.
        ThumbTask task = null;

        AlbumDbUtils.openPhotoDb(context);
        PhotoInfo photoInfo = AlbumDbUtils.getPhotoById(context, photoId);
        if (photoInfo != null) {
            if (!photoInfo.isOriginal()) {
                String path = photoInfo.getPath();
                //清空路径，更新标记
                photoInfo.setOriginPath(null);
                photoInfo.setOriginal(true);
                photoInfo.setUpdateTime(System.currentTimeMillis());
                AlbumDbUtils.updatePhoto(context, photoInfo);

                List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, photoId);
                for (HistoryInfo history : histories) {
                    String historyPath = history.getPath();
                    // The shown file is kept because the row still points at it.
                    if (!path.equals(historyPath)) {
                        FileUtils2.deleteFile(historyPath);
                    }
                }

                AlbumDbUtils.deleteHistoryByPhotoId(context, photoId);
                PhotoSelection.updatePhoto(photoInfo);
            }
            task = PhotoSelection.createPhoto(photoInfo);
            List<ThumbTask> removeList = new ArrayList<>();
            removeList.add(task);

            FileUtils2.updatePhotos(context, removeList);
        }

        AlbumDbUtils.closePhotos(context);

        return task;
    }

    /**
     * 解析选中图片情况
     * 当显示地址与缓存第一张地址一致
     * 修改进行过操作图片显示地址，并删除显示图
     * 如果当前显示地址在缓存下无路径与之对应，显示地址更新为缓存第一张图
     * 操作结果:修改显示图
     * 1.删除二级缓存的改造图
     * 2.更新显示图
     *
     * @param context 上下文
     * @param photoId 需要处理的照片
     * @return 更新后的照片
     */
    public static ThumbTask resolveSelection(Context context, int photoId) {
        // For an edited photo, the first history entry becomes the shown image with its class
        // name, and its history row is deleted. Original photos are passed to removeCurrent
        // instead. Returns null when the row or its history is missing.
        ThumbTask task = null;
        AlbumDbUtils.openPhotoDb(context);
        PhotoInfo photoInfo = AlbumDbUtils.getPhotoById(context, photoId);
        if (photoInfo != null) {
            List<HistoryInfo> histories = AlbumDbUtils.getHistoryByPhotoId(context, photoId);
            if (histories != null && !histories.isEmpty()) {
                if (!photoInfo.isOriginal()) {
                    HistoryInfo history = histories.get(0);
                    //缓存路径
                    String path = photoInfo.getPath();
                    //显示路径
                    String curPath = photoInfo.getOriginPath();

                    //显示路径与缓存第一张图路径相同
                    if (curPath != null && curPath.equals(history.getPath())) {
                        photoInfo.setOriginal(false);
                        photoInfo.setOriginPath(null);
                    }

                    photoInfo.setPath(history.getPath());
                    photoInfo.setClassName(history.getClassName());
                    photoInfo.setUpdateTime(System.currentTimeMillis());
                    // The old shown file is deleted unless it is the originPath file, so P is kept
                    // only when P equals O.
                    if (!TextUtils.isEmpty(path) && !path.equals(curPath)) {
                        FileUtils2.deleteFile(path);
                    }

                    AlbumDbUtils.updatePhoto(context, photoInfo);
                    AlbumDbUtils.deleteHistoryById(context, history.getId());
                    PhotoSelection.updatePhoto(photoInfo);
                    task = PhotoSelection.createPhoto(photoInfo);
                } else {
                    task = removeCurrent(context, photoId);
                }
            }
        }
        AlbumDbUtils.closePhotos(context);
        return task;
    }

    /**
     * Called on cleanupStorageAsync's background thread once cleanupStorage returns.
     */
    public interface OnFinishedListener {
        /**
         * 删除完毕
         */
        void onFinished();
    }

}
