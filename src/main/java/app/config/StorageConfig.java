/*
 * Holds one mutable static path: a hidden .cache folder inside the public Downloads directory.
 */
package app.config;

import android.os.Environment;

import java.io.File;

public class StorageConfig {
    public static String cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".cache";
}
