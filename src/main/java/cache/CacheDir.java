/*
 * Builds the path of a hidden .cache folder inside the public Downloads directory.
 */
package cache;

import android.os.Environment;

import java.io.File;

public class CacheDir {
    public static String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".cache";
}
