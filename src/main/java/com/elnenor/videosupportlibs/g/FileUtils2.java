/*
 * Static path helpers: recursive delete, checks for files and asset paths, and random temp-file
 * names.
 */
package com.elnenor.videosupportlibs.g;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2
{
    public static boolean deleteRecursively(String path)
    {
        boolean res = false;
        // An empty or missing path returns false without touching the disk.
        if (!TextUtils.isEmpty(path) && FileUtils2.fileExists(path))
        {
            File src = new File(path);
            if (src.isDirectory())
            {
                // An empty directory is removed by this first delete. Otherwise its children are
                // deleted recursively before trying again.
                if (src.delete())
                {
                    return true;
                }
                // The children's results are ignored; the final delete of this directory decides
                // the return value.
                for (File child : src.listFiles())
                {
                    deleteRecursively(child.getAbsolutePath());
                }
            }

            res = src.delete();
        }

        return res;
    }

    /***
     * 是文件或者Asset
     */
    public static boolean isFileOrAsset(String path)
    {
        // An asset path counts as true by its prefix alone; the asset itself is not looked up.
        return !TextUtils.isEmpty(path)
                && (new File(path).exists() && !new File(path).isDirectory()
                || isAssetPath(path));
    }

    /**
     * 判断该路径是否是Asset目录下的文件
     */
    public static boolean isAssetPath(String path)
    {
        return !TextUtils.isEmpty(path)
                && path.startsWith("file:///android_asset/");
    }

    /***
     * 文件是否存在
     */
    public static boolean fileExists(String path)
    {
        return !TextUtils.isEmpty(path)
                && new File(path).exists();
    }

    public static String createTempPath(String baseDir)
    {
        // Picks a number from 0 to 999999, so "/data" yields a name like "/data/123456.img".
        // Nothing is created, and no existing file is checked.
        int rnd = (int) (Math.random() * 1000000);
        return baseDir + File.separator + rnd + ".img";
    }
}
