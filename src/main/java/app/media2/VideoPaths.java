/*
 * Builds the output path for a recorded video inside the device's camera folder under DCIM. The
 * folder is chosen by manufacturer and created on disk. The file is named after the app label plus
 * the current epoch milliseconds. Only the directory is created; the .mp4 file itself is not.
 */
package app.media2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import cn.garmevio.tianutils.FileUtils2;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class VideoPaths {
    /**
     * Resolves the label resource from the package's application info. On any failure, such as a
     * zero labelRes that cannot be found, it falls back to "Example".
     */
    private static synchronized String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            int label = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Example";
    }

    /**
     * Normally yields <DCIM>/Camera, falling back to <storage root>/DCIM/Camera when the public
     * DCIM directory is null.
     */
    private static String getCameraDir() {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String dir = null;
        if(path != null) {
            dir = path.getAbsolutePath() + File.separator;
        } else {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator; //默认值
        }
        dir = dir + "Camera";

        /*魅族手机的特殊处理*/
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            manufacturer = manufacturer.toLowerCase(Locale.getDefault());
            // For this manufacturer the result is unchanged when DCIM exists. Only the fallback
            // differs, dropping DCIM to give <storage root>/Camera.
            if (manufacturer.contains("meizu")) {
                if(path != null) {
                    dir = path.getAbsolutePath() + File.separator + "Camera";
                } else {
                    dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera"; //默认值
                }
            }
        }

        FileUtils2.makeDirs(dir);
        return dir;
    }

    /**
     * Returns <camera dir>/<label>_<millis>.mp4. Two calls within the same millisecond produce the
     * same path.
     */
    public static String getVideoPath(Context context) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String dir;
        String manufacturer = Build.MANUFACTURER;
        // For this manufacturer, a DCIM subfolder named by the literal below replaces
        // getCameraDir. The comparison ignores case.
        if ("vivo".equalsIgnoreCase(manufacturer)) {
            if (path != null) {
                dir = path.getAbsolutePath() + File.separator + "相机";
            } else {
                dir = Environment.getExternalStorageDirectory().toString() + File.separator + "相机";
            }
        } else {
            dir = getCameraDir();
        }
        // getCameraDir has already created its folder, so this call matters only for the
        // manufacturer-specific branch.
        FileUtils2.makeDirs(dir);
        Date now = new java.util.Date();
        dir = dir + File.separator + getAppLabel(context) + "_" + now.getTime() + ".mp4";
        return dir;
    }
}
