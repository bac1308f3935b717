/*
 * Builds a unique .mp4 path in the device's camera folder on external storage, choosing the folder
 * by manufacturer and creating it before returning. createVideoFilePath picks the folder, makes
 * sure it exists, and then appends the app label and the current time in milliseconds.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import cn.garmevio.tianutils.FileUtils2;

import java.io.File;
import java.util.Locale;

public class VideoFileUtils {

	private static String getCameraDirectory() {
		File publicDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		String cameraDirectory = null;

		if (publicDCIM != null) {
			cameraDirectory = publicDCIM.getAbsolutePath() + File.separator + "Camera";
		} else {
			// When the public DCIM directory is null, the path falls back to the external storage
			// root plus DCIM/Camera; the manufacturer check below can override this.
			cameraDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
		}

		String manufacturer = Build.MANUFACTURER;

		// For this manufacturer the fallback leaves out DCIM, giving root/Camera.
		if (manufacturer != null && manufacturer.toLowerCase(Locale.getDefault()).contains("meizu")) {
			if (publicDCIM != null) {
				cameraDirectory = publicDCIM.getAbsolutePath() + File.separator + "Camera";
			} else {
				cameraDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera";
			}
		}
		FileUtils2.makeFolder(cameraDirectory);
		return cameraDirectory;
	}

	private static synchronized String getAppLabel(final Context context)
	{
		try
		{
			String packageName = context.getPackageName();
			PackageInfo information = context.getPackageManager().getPackageInfo(packageName, 0);
			// If labelRes is 0, getString throws, and the catch returns the fixed name.
			int id = information.applicationInfo.labelRes;
			return context.getResources().getString(id);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return "ExampleApp";
		}
	}
	public static String createVideoFilePath(Context context) {
		String videoPath = "";
		File publicDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		String manufacturer = Build.MANUFACTURER;
		if ("vivo".equalsIgnoreCase(manufacturer)) {
			if (publicDCIM != null) {
				videoPath = publicDCIM.getAbsolutePath() + File.separator + "相机";
			} else {
				videoPath = Environment.getExternalStorageDirectory().toString() + File.separator + "相机";
			}
		} else {
			videoPath = getCameraDirectory();
		}
		FileUtils2.makeFolder(videoPath);
		// The file name takes the form label_millis.mp4, so two calls within the same millisecond
		// produce the same path.
		videoPath += File.separator + getAppLabel(context) + "_" + System.currentTimeMillis() + ".mp4";
		return videoPath;
	}

}
