/*
 * Static helpers shared by the reverse and repeat code: a fixed temp directory under the work dir
 * with random file names and a way to empty it, file deletion, rotation, joining, rotation lookup
 * and a free-storage query. Paths from createTempFilePath all land in the directory that
 * clearTempDir empties.
 */
package app.media.engine.process.reverse;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.garmevio.tianutils.FileUtils;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.PathUtil;

import java.io.File;
import java.util.UUID;

public class VideoUtils
{
    /**
     * Both paths are computed once, when the class loads.
     */
    private static String reverseDir = PathUtil.getWorkDir() + ".reverse_video";
    private static String tempDir = reverseDir + File.separator + "temp";

    public static void clearTempDir()
    {
        FileUtils2.deleteAll(tempDir, false);
    }

    public static void deleteFile(String path)
    {
        FileUtils2.deleteAll(path, true);
    }

    /**
     * Rotates into output when degree is nonzero; when degree is 0 or the rotate call fails, the
     * input is moved to output instead.
     */
    public static void rotateVideo(String input, int degree, String output)
    {
        boolean res = false;
        if (degree != 0)
        {
            res = AVUtils.avRotate(input, degree, false, output);
        }

        if (!res)
        {
            FileUtils2.moveFile(input, output);
        }
    }

    public static boolean concatVideos(String[] segments, String output)
    {
        return AVUtils.avConcat(segments, output);
    }

    /**
     * Free bytes on external storage; API 18 and above use the long getters, older ones multiply
     * the int getters as long.
     */
    public static long getAvailableStorage()
    {
        long availableStorage;
        File path = Environment.getExternalStorageDirectory();
        StatFs stat;
        try
        {
            stat = new StatFs(path.getPath());
        }
        catch (Throwable e)
        {
            e.printStackTrace();

            // On failure it returns exactly 250 MiB, which passes the storage check in
            // ReverseProcessor.openDecoder since that check rejects only smaller values.
            return 1024L * 1024 * 250;
        }

        if (Build.VERSION.SDK_INT >= 18)
        {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableStorage = blockSize * availableBlocks;
        }
        else
        {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableStorage = blockSize * availableBlocks;
        }

        return availableStorage;
    }

    public static String createTempFilePath(String ext)
    {
        // Makes the directory on each call, so a path is usable even after clearTempDir.
        FileUtils.makeDirs(tempDir);

        return tempDir + File.separator + UUID.randomUUID() + ext;
    }

    public static int getVideoRotation(String videoPath)
    {
        AVInfo info = new AVInfo();
        if (AVUtils.avInfo(videoPath, info, false))
        {
            return info.videoRotation;
        }

        // 0 when the file can't be probed, so callers skip rotation.
        return 0;
    }

}
