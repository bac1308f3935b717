/*
 * Manages the on-disk cache folders for video work, all under ".video" in the storage directory,
 * and a registry of cache paths kept per type. createCacheFile hands out unique paths and records
 * them, and registerCacheFile records paths made elsewhere. cleanUnregistered deletes each entry
 * in a folder whose full path is not recorded, clearByType wipes folders along with their records,
 * and deleteCacheFile removes one path. Clearing methods accept combined TYPE masks, but records
 * are keyed by the exact flag, so paths stored under a combined mask are never consulted.
 */
package cn.garmevio.video.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class VideoFileCache {
    @NonNull
    private static String recordDir;
    @NonNull
    private static String tempDir;
    @NonNull
    private static String compressDir;
    @NonNull
    @Deprecated
    private static String draftDir;
    @NonNull
    private static String draft2Dir;

    /**
     * Maps a single TYPE flag to the full paths recorded for it, spelled as rootDir +
     * File.separator + name.
     */
    @NonNull
    private static final SparseArray<List<String>> cachedFiles;

    @Nullable
    private static String fileSuffix;

    static {
        // All folder paths are fixed once, when the class loads.
        String cache = ThemeColors.getStorageDir();
        String videoDir = cache + File.separator + ".video";

        recordDir = videoDir + File.separator + "record";
        tempDir = videoDir + File.separator + "temp";
        compressDir = videoDir + File.separator + ".compress";
        draftDir = videoDir + File.separator + ".draft";
        draft2Dir = videoDir + File.separator + ".draft2";
        cachedFiles = new SparseArray<>();
    }

    public static String getRecordDir() {
        return recordDir;
    }

    /**
     * Creates the folder first; getTempDirPath returns the same path without creating it.
     */
    public static String getTempDir() {
        FileUtils.makeDirs(tempDir);
        return tempDir;
    }

    public static String getTempDirPath() {
        return tempDir;
    }

    public static String getCompressDir() {
        return compressDir;
    }

    public static String getDraftDir() {
        FileUtils.makeDirs(draftDir);
        return draftDir;
    }

    public static String getDraft2Dir() {
        FileUtils.makeDirs(draft2Dir);
        return draft2Dir;
    }

    /**
     * 删除所有缓存，不管是否已注册
     * @param type {@link TYPE}
     */
    public static void clearByType(@TYPE int type) {
        // Each set bit is handled separately, e.g. type 5 (VIDEO_CLIP | TEMPORARY) empties the
        // record and temp folders. The folders themselves stay, and draft2Dir is not cleared here.
        if ((type & TYPE.VIDEO_CLIP) != 0) {
            cachedFiles.remove(TYPE.VIDEO_CLIP);
            FileUtils2.clearDirectory(recordDir, false);
        }

        if ((type & TYPE.TEMPORARY) != 0) {
            cachedFiles.remove(TYPE.TEMPORARY);
            FileUtils2.clearDirectory(tempDir, false);
        }

        if ((type & TYPE.VIDEO_COMPRESSION) != 0) {
            cachedFiles.remove(TYPE.VIDEO_COMPRESSION);
            FileUtils2.clearDirectory(compressDir, false);
        }

        if ((type & TYPE.DRAFT) != 0) {
            cachedFiles.remove(TYPE.DRAFT);
            FileUtils2.clearDirectory(draftDir, false);
        }
    }

    /**
     * 删除指定的缓存文件并取消注册
     * @param type {@link TYPE}
     * @param path 文件路径
     */
    public static void deleteCacheFile(@TYPE int type, @NonNull String path) {
        // Removes a plain file as well as a folder tree, and drops the record whether or not the
        // delete succeeded.
        FileUtils2.clearDirectory(path, true);
        List<String> list = cachedFiles.get(type);
        if (list != null) {
            list.remove(path);
        }
    }

    /**
     * 删除没注册的缓存
     * @param type {@link TYPE}
     */
    public static void cleanUnregistered(@TYPE int type) {
        if ((type & TYPE.VIDEO_CLIP) != 0) {
            clearDirectoryExcept(recordDir, cachedFiles.get(TYPE.VIDEO_CLIP));
        }

        if ((type & TYPE.TEMPORARY) != 0) {
            clearDirectoryExcept(tempDir, cachedFiles.get(TYPE.TEMPORARY));
        }

        if ((type & TYPE.VIDEO_COMPRESSION) != 0) {
            clearDirectoryExcept(compressDir, cachedFiles.get(TYPE.VIDEO_COMPRESSION));
        }

        if ((type & TYPE.DRAFT) != 0) {
            clearDirectoryExcept(draftDir, cachedFiles.get(TYPE.DRAFT));
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    private static boolean clearDirectoryExcept(String URI, List<String> exceptions) {
        if (TextUtils.isEmpty(URI)) {
            return false;
        }
        File file = new File(URI);
        if (!file.exists()) {
            return false;
        }

        boolean result = false;
        if (file.isDirectory()) {
            String[] subFiles = file.list();
            if (subFiles != null) {
                for (String subFile : subFiles) {
                    String filename = URI + File.separator + subFile;
                    // Matching is on the exact string URI + separator + name, which is how
                    // createCacheFile spells its paths; with no record for the type, every entry
                    // is deleted.
                    if (exceptions == null || !exceptions.contains(filename)) {
                        // With selfDeleting true, clearDirectory deletes plain files as well as
                        // folders.
                        result = FileUtils2.clearDirectory(filename, true);
                    }
                }
            }
        }
        return result;
    }

    public static boolean isCacheDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        // The draft folders are not counted as cache folders.
        return dirPath.equals(recordDir) || dirPath.equals(compressDir) || dirPath.equals(tempDir);
    }

    /**
     * <p/>
     * 根据指定类型、格式创建一个序列化的文件
     *
     * @param type    指定文件的类型，如{@link TYPE}
     * @param suffix  文件的后缀名，如图片.png *.bmp
     * @return 创建的文件路径
     */
    @NonNull
    public static String createCacheFile(@TYPE int type, String suffix) {

        String rootDir = null;
        // type must be a single flag here. A combined mask matches no case and throws. DRAFT files
        // go to draftDir.
        switch (type) {
            case TYPE.VIDEO_CLIP:
                rootDir = recordDir;
                break;
            case TYPE.VIDEO_COMPRESSION:
                rootDir = compressDir;
                break;
            case TYPE.TEMPORARY:
                rootDir = tempDir;
                break;
            case TYPE.DRAFT:
                rootDir = draftDir;
                break;
        }
        if (rootDir == null) {
            throw new RuntimeException("the type is " + type);
        }
        // Only the folder is created; the file itself is not.
        FileUtils.makeDirs(rootDir);
        String fileSuffix = VideoFileCache.fileSuffix;
        if (fileSuffix == null) {
            fileSuffix = "";
        }
        // E.g. with a null fileSuffix and suffix ".mp4" this is rootDir + "/" + a random UUID +
        // ".mp4".
        String filename = rootDir + File.separator + UUID.randomUUID() + fileSuffix + suffix;

        List<String> list = cachedFiles.get(type);
        if (list == null) {
            list = new ArrayList<>();
            cachedFiles.put(type, list);
        }
        // Recording the path here keeps cleanUnregistered from deleting it.
        list.add(filename);

        return filename;
    }

    /**
     * 注册不是通过该类创建的缓存文件
     * @param type {@link TYPE}
     * @param path 文件路径
     */
    public static void registerCacheFile(@TYPE int type, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        List<String> list = cachedFiles.get(type);
        if (list == null) {
            list = new ArrayList<>();
            cachedFiles.put(type, list);
        }
        // Duplicates are skipped, so one deleteCacheFile removes the whole record.
        if (!list.contains(path)) {
            list.add(path);
        }
    }

    @IntDef({TYPE.VIDEO_CLIP, TYPE.TEMPORARY, TYPE.VIDEO_COMPRESSION, TYPE.DRAFT})
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
        // Each value is a distinct bit (1, 2, 4, 8), so flags can be OR-ed into masks for the
        // clearing methods.
        int VIDEO_CLIP = 0x01;          // 视频剪辑
        int TEMPORARY = 0x04;           // 临时文件
        int VIDEO_COMPRESSION = 0x02;   // 视频压缩
        int DRAFT = 0x08;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Format {
    }

    // The names the editor's tasks and pages call the same jobs by.

    public static String createPath(@TYPE int type, String suffix) {
        // Each alias forwards unchanged, so it shares createCacheFile's recording of the path and
        // its exception for a combined mask.
        return createCacheFile(type, suffix);
    }

    public static String createTempPath(@TYPE int type, String suffix) {
        return createCacheFile(type, suffix);
    }

    public static String createCachedFilePath(@TYPE int type, String suffix) {
        return createCacheFile(type, suffix);
    }

    public static String getTempPath(@TYPE int type, String suffix) {
        return createCacheFile(type, suffix);
    }

    public static String getTempFile(@TYPE int type, String suffix) {
        return createCacheFile(type, suffix);
    }

    public static String getTempFilePath(@TYPE int type, String suffix) {
        return createCacheFile(type, suffix);
    }

    public static void removeCachedFile(@TYPE int type, @NonNull String path) {
        deleteCacheFile(type, path);
    }

    public static void deleteFile(@TYPE int type, @NonNull String path) {
        deleteCacheFile(type, path);
    }

    public static void deleteTempFile(@TYPE int type, @NonNull String path) {
        deleteCacheFile(type, path);
    }

    public static void clear(@TYPE int type) {
        clearByType(type);
    }

    public static void clearCache(@TYPE int type) {
        clearByType(type);
    }

    public static void clearTemp(@TYPE int type) {
        clearByType(type);
    }

    public static void release(@TYPE int type) {
        clearByType(type);
    }
}
