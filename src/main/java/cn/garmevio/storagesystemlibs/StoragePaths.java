/*
 * Shared cache root, a hidden .cache folder inside the public Downloads directory, computed once
 * when the class loads.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static String cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+".cache";
}
