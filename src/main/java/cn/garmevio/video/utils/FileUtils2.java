/*
 * File helpers for the video module: publishing a finished video to the media store, copying
 * assets and files, deleting or emptying directory trees, and building names and paths. The
 * deletion helpers are built on deleteRecursively, which removes children before their parent
 * because a non-empty directory cannot be deleted. clearDirectory and hasChildrenExcept apply it
 * to each child and report only the last child's outcome. Most failures are printed rather than
 * thrown, so callers go by the returned path or the file state afterwards.
 */
package cn.garmevio.video.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.view.ResourceLoader;
import app.cache.ProjectData;

import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.video.media.VideoFileInfo;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class FileUtils2 {
    /**
     * Returns null for a missing file. If VideoFileInfo cannot read the file, the resolver is
     * null, or the insert throws or returns null, a media scan runs instead and null is still
     * returned. A null result therefore does not mean the system will never index the file.
     */
    public static Uri insertVideoToMediaStore(Context context, String file) {
        File f = new File(file);
        if (!f.exists()) {
            return null;
        }
        Uri uri = null;
        VideoFileInfo info = VideoFileInfo.fromPath(file);
        if (info != null) {
            long fileLength = f.length();
            String fileName = f.getName();
            // One millisecond reading feeds every time column; date_modified and date_added are
            // divided by 1000 because those columns hold seconds, e.g. 5500 ms becomes 5.
            long dateToken = System.currentTimeMillis();
            ContentValues values = new ContentValues(11);

            values.put("_data", file);
            values.put("title", fileName);
            values.put("duration", info.duration);
            values.put("width", info.width);
            values.put("height", info.height);
            values.put("_size", fileLength);
            values.put("datetaken", dateToken);
            values.put("_display_name", fileName);
            values.put("date_modified", dateToken / 1000);
            values.put("date_added", dateToken / 1000);
            // The MIME type is always video/mp4, whatever the file's extension.
            values.put("mime_type", "video/mp4");

            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                try {
                    uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (uri == null) {
            // The scan is asynchronous and its callback is empty, so the Uri it finds never
            // reaches the caller.
            MediaScannerConnection.scanFile(context, new String[]{file}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
        return uri;
    }

    /**
     * 创建时间戳+UUID的字符串
     * @return 创建的字符串
     */
    public static String createTimestampName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The UUID is appended with no separator, so the result is the hyphenated date fields
        // followed directly by 36 UUID characters.
        return format.format(date) + UUID.randomUUID();
    }

    /**
     * 复制一个文件到目标文件夹
     * @param file      原文件
     * @param directory 目标文件夹
     * @return 新文件位置
     */
    @SuppressWarnings("UnusedReturnValue")
    public static String moveToDirectory(String file, String directory) {
        // Only null arguments give null; a missing source returns its own path unchanged. The
        // source is copied, not removed.
        if (file == null || directory == null) {
            return null;
        }
        File srcFile = new File(file);
        // 文件不存在
        if (!srcFile.exists()) {
            return file;
        }
        // 如果最后一个字符不是'/'就加上
        if (directory.lastIndexOf('/') != directory.length() - 1) {
            directory += "/";
        }
        String dscFile = directory + srcFile.getName();
        // A file already in the target directory is not copied onto itself.
        if (file.equals(dscFile)) {
            return file;
        }
        copyFile(new File(file), new File(dscFile));
        // copyFile reports no failure, so the result is chosen by whether the destination exists
        // after the copy.
        boolean dscExists = new File(dscFile).exists();
        return dscExists ? dscFile : file;
    }

    /**
     * Streams the asset in 4 KB chunks. On an IOException the error is printed and dsc may be left
     * partly written; both streams are closed in finally, and closeQuietly skips the one that
     * never opened.
     */
    public static void copyAsset(@NonNull Context context, @NonNull String src, @NonNull String dsc) {
        AssetManager assets = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = assets.open(src);
            fos = new FileOutputStream(dsc);
            byte[] buffer = new byte[1024 * 4];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * Null is ignored and close errors are only printed, so this can be called from finally blocks
     * without a null check.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The FileOutputStream creates or truncates dsc, and transferTo copies inFc.size() bytes from
     * offset 0. IOExceptions go to CrashReport and are printed, not thrown.
     */
    public static void copyFile(File src, File dsc) {
        FileChannel inFc = null;
        FileChannel outFc = null;
        try {
            inFc = new FileInputStream(src).getChannel();
            outFc = new FileOutputStream(dsc).getChannel();
            inFc.transferTo(0, inFc.size(), outFc);
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        } finally {
            try {
                if (inFc != null)
                    inFc.close();
                if (outFc != null)
                    outFc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 递归删除指定目录下的所有文件（同时删除该目录）
     * @param path file
     * @return 是否删除完成
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean deleteRecursively(String path) {
        // False for an empty path or a missing file. Each child's result is ignored, but a child
        // that survives leaves the directory non-empty, so the final delete and the return value
        // become false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File current = new File(path);
        if (!current.exists()) {
            return false;
        }
        if (current.isDirectory()) {
            String[] files = current.list();
            if (files != null) {
                for (String file : files) {
                    // Children are joined with "/", e.g. path "a/b" and child "c" give "a/b/c".
                    String filePath = path + "/" + file;
                    deleteRecursively(filePath);
                }
            }
        }
        return current.delete();
    }

    /**
     * 删除指定目录下的所有文件
     *
     * @param path         文件
     * @param selfDeleting 是否删除该目录
     * @return 是否删除完成
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean clearDirectory(String path, boolean selfDeleting) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File current = new File(path);
        if (!current.exists()) {
            return false;
        }

        // result keeps only the last child's outcome and stays false for an empty directory or a
        // plain file. With selfDeleting the return value is the path's own delete instead, and
        // this also deletes a plain file, which VideoFileCache relies on.
        boolean result = false;
        if (current.isDirectory()) {
            String[] subFiles = current.list();
            if (subFiles != null) {
                for (String subFile : subFiles) {
                    result = deleteRecursively(path + "/" + subFile);
                }
            }
        }
        return selfDeleting ? current.delete() : result;
    }

    /**
     * 将资源包解析成ProjectData
     * @param context   上下文
     * @param path      资源包地址
     * @return          {@link ProjectData}
     */
    public static ProjectData loadJsonResource(Context context, String path) {
        // The last segment is dropped before hashing, e.g. "a/pkg/x" hashes "a/pkg"; with pos > 0
        // a path with no slash, or only a leading one, is hashed whole. The hash plus ".json"
        // names the config, and the full path is passed on unchanged.
        int pos = path.lastIndexOf('/');
        String file = pos > 0 ? path.substring(0, pos) : path;
        return ResourceLoader.loadProject(context, ResourceManager.getFileNameHash(file) + ".json", path, ResourceConfig.getInstance().loadOption);
    }

    /**
     * 在临时目录中生成与原文件同名的.img路径
     * @param srcFile  原始文件地址
     * @return  .img文件地址
     */
    public static String makeImagePath(String srcFile) {
        // getTempDir also creates the temp folder. The extension is cut at the last '.', then the
        // name after the last separator is kept, e.g. "/sdcard/a/clip.mp4" gives tempDir +
        // "/clip.img"; a path with no separator gives just ".img".
        String tempPath = VideoFileCache.getTempDir();
        int dotIndex = srcFile.lastIndexOf('.');
        if (dotIndex > -1) {
            srcFile = srcFile.substring(0, dotIndex);
        }
        String filename;
        int separatorIndex = srcFile.lastIndexOf(File.separator);
        if (separatorIndex > -1) {
            filename = srcFile.substring(separatorIndex + 1);
        } else {
            filename = "";
        }
        return tempPath + File.separator + filename + ".img";
    }

    /**
     * 删除指定文件夹下除exception以外的所有文件
     * @param path      文件夹地址
     * @param exception 不删除的文件
     * @return          最后一次删除的结果
     */
    @SuppressWarnings("UnusedReturnValue")
    public static boolean hasChildrenExcept(String path, String exception) {
        // Deletes every child whose built path (path + separator + name) is not exactly equal to
        // exception; the return value is the last deletion's outcome, and false if nothing was
        // deleted.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File current = new File(path);
        if (!current.exists()) {
            return false;
        }
        boolean result = false;
        if (current.isDirectory()) {
            String[] subFiles = current.list();
            if (subFiles != null) {
                for (String subFile : subFiles) {
                    String filePath = path + File.separator + subFile;
                    if (!filePath.equals(exception)) {
                        result = deleteRecursively(filePath);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 重命名文件
     * @param input      原文件名
     * @param output     重命名的文件名
     */
    public static void renameFile(String input, String output) {
        boolean flag;
        try {
            // renameTo returns false rather than throwing in many cases, such as a move across
            // mount points; either kind of failure falls through to the album module's moveFile.
            flag = new File(input).renameTo(new File(output));
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        if (!flag) {
            cn.garmevio.album.utils.FileUtils2.moveFile(input, output);
        }
    }

    /**
     * 判断文件列表是不是全都存在
     * @param file      文件列表
     * @return          是否全都存在
     */
    public static boolean allExist(String[] file) {
        // A null or empty array is false, and a single missing, empty or zero-length entry fails
        // the whole list.
        if (file == null || file.length == 0) {
            return false;
        }
        for (String f : file) {
            if (!isNonEmptyFile(f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断某个文件是否存在且不为空
     * @param path      文件地址
     * @return          是否存在且不为空
     */
    public static boolean isNonEmptyFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Zero-byte files count as missing.
        return file.exists() && file.length() > 0;
    }

    /**
     * Same test as isNonEmptyFile.
     */
    public static boolean isValidFile(String path) {
        return isNonEmptyFile(path);
    }

    /**
     * String overload that wraps both paths in File.
     */
    public static void copyFile(String src, String dsc) {
        copyFile(new File(src), new File(dsc));
    }
}
