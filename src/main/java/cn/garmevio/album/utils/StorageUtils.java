/*
 * Reports the total and available bytes of the primary external storage volume through StatFs,
 * multiplying block count by block size. getTotalStorageBytes returns 0 when the volume is not
 * mounted, and both byte queries return 250 MiB when StatFs cannot be created.
 */
package cn.garmevio.album.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static long getTotalStorageBytes(Context context) {
        if (!isExternalStorageMounted()) {
            return 0;
        }
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return getTotalBytes(storagePath);
    }

    private static long getTotalBytes(String path) {
        // An empty or missing path yields 0, which differs from the 250 MiB returned when StatFs
        // itself throws.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        long totalNumbers;
        long blockSize;
        StatFs stat;
        try {
            stat = new StatFs(path);
        } catch (Exception e) {
            e.printStackTrace();
            return 250 * 1024 * 1024;
        }
        // API 18 added the long getters; older versions use the int getters, widened to long
        // before multiplying so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            totalNumbers = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalNumbers = stat.getBlockCount();
        }

        return totalNumbers * blockSize;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Unlike the total query, this does not check the mount state first.
     */
    public static long getAvailableStorageBytes() {
        final File path = Environment.getExternalStorageDirectory();
        long availableCount;
        long blockSize;
        StatFs stat;
        try {
            stat = new StatFs(path.getPath());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return 250 * 1024 * 1024;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableCount = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableCount = stat.getAvailableBlocks();
        }

        return availableCount * blockSize;
    }
}
