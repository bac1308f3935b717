/*
 * Groups static helpers that mostly stand alone. The write helpers create parent folders through
 * makeParentDirs before opening the file, readFile reads through readAll, and the many alias
 * methods forward to one implementation each. The only shared state is the preferences file named
 * by PREFS, which holds the kept install id and the advertising id that init loads into sOaid.
 * Callers check for null, false or an empty string to learn of a failure.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Files, folders, the installed package and the device: the small helpers the whole app shares.
 * None of them throws: a failed read answers null, a failed write false.
 */
public class FileUtils2
{
	private static final String PREFS = "file_utils2";
	/**
	 * Null until init has found a stored value; getOaid only returns this field.
	 */
	private static String sOaid;

	public static void init(Context context)
	{
		// Loads only once: after a value is found, later calls do nothing, but a call that finds
		// nothing leaves the field null and the next call reads again.
		if(context != null && sOaid == null)
		{
			sOaid = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("oaid", null);
		}
	}

	// ---------------------------------------------------------------- files

	public static byte[] readFile(String path)
	{
		if(path == null)
		{
			return null;
		}
		File file = new File(path);
		// A folder or a missing path answers null before any stream is opened.
		if(!file.isFile())
		{
			return null;
		}
		try(FileInputStream in = new FileInputStream(file))
		{
			// The whole file is held in memory; there is no size limit.
			return readAll(in);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	public static byte[] readBytes(String path)
	{
		return readFile(path);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 only at the end; a short read is written as it is, so no zero padding
		// enters the result.
		while((n = in.read(buf)) != -1)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static boolean writeFile(String path, byte[] data)
	{
		if(path == null || data == null)
		{
			return false;
		}
		// Its result is not checked: if the folder cannot be made, opening the stream fails and
		// false is returned.
		makeParentDirs(path);
		// FileOutputStream truncates an existing file, so this replaces its contents; an empty
		// array leaves an empty file and returns true.
		try(FileOutputStream out = new FileOutputStream(path))
		{
			out.write(data);
			return true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
	}

	public static boolean writeBytes(String path, byte[] data)
	{
		return writeFile(path, data);
	}

	public static boolean saveToFile(String path, InputStream in)
	{
		if(path == null || in == null)
		{
			return false;
		}
		makeParentDirs(path);
		// Copies the source to its end but does not close it; the caller owns it.
		try(OutputStream out = new FileOutputStream(path))
		{
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			return true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
	}

	/** writes the map as a JSON object into the app's files folder under the name */
	public static boolean saveMap(Context context, String name, Map<String, String> map)
	{
		if(context == null || name == null || map == null)
		{
			return false;
		}
		JSONObject obj = new JSONObject();
		try
		{
			for(Map.Entry<String, String> e : map.entrySet())
			{
				// Android's JSONObject drops a key whose value is null, so such entries are not
				// written.
				obj.put(e.getKey(), e.getValue());
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return false;
		}
		// The file holds one JSON object and replaces any earlier file of that name.
		return writeFile(new File(context.getFilesDir(), name).getAbsolutePath(), obj.toString().getBytes());
	}

	/** copies the image file into the public pictures folder and tells the media store */
	public static boolean saveImage(Context context, String path)
	{
		if(context == null || path == null || !new File(path).isFile())
		{
			return false;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InterPhoto");
		makeDirs(dir.getAbsolutePath());
		// The copy keeps the source's file name, so a picture saved twice overwrites the first
		// copy.
		File dst = new File(dir, new File(path).getName());
		boolean ok;
		try(FileInputStream in = new FileInputStream(path))
		{
			ok = saveToFile(dst.getAbsolutePath(), in);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			ok = false;
		}
		// The media scan is asked for only after a complete copy.
		if(ok)
		{
			Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst));
			context.sendBroadcast(scan);
		}
		return ok;
	}

	/** a file that exists and holds data */
	public static boolean isValidFile(String path)
	{
		if(path == null || path.length() == 0)
		{
			return false;
		}
		File file = new File(path);
		// An empty file counts as invalid, as does a folder.
		return file.isFile() && file.length() > 0;
	}

	public static boolean makeDirs(String dir)
	{
		if(dir == null)
		{
			return false;
		}
		File f = new File(dir);
		// True when the folder already exists; a plain file at the path makes mkdirs fail, so
		// false.
		return f.isDirectory() || f.mkdirs();
	}

	public static boolean makeFolder(String dir)
	{
		return makeDirs(dir);
	}

	public static boolean prepareDir(String path)
	{
		return makeParentDirs(path);
	}

	public static boolean makeParentDirs(String path)
	{
		if(path == null)
		{
			return false;
		}
		File parent = new File(path).getParentFile();
		// A bare name such as "a.jpg" has no parent, which counts as success.
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}

	public static boolean deleteDir(String path)
	{
		if(path == null)
		{
			return false;
		}
		return deleteAll(new File(path));
	}

	private static boolean deleteAll(File f)
	{
		// Children go first because a folder can be deleted only when it is empty.
		if(f.isDirectory())
		{
			File[] children = f.listFiles();
			if(children != null)
			{
				for(File c : children)
				{
					deleteAll(c);
				}
			}
		}
		// Only the top entry's result is returned; a path that is already gone counts as deleted.
		return !f.exists() || f.delete();
	}

	// ---------------------------------------------------------------- hashing

	/** hex digest of the text with the given algorithm ("MD5", "SHA-1", ...), lower case */
	public static String digest(String algorithm, String text)
	{
		if(text == null)
		{
			return null;
		}
		try
		{
			// An unknown algorithm name throws here and ends in null.
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] bytes = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for(byte b : bytes)
			{
				// High nibble then low nibble, lower case: the byte 0x0a gives "0a", and -1 gives
				// "ff" because of the masks.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	public static String hash(String algorithm, String text)
	{
		return digest(algorithm, text);
	}

	// ---------------------------------------------------------------- exif

	/**
	 * EXIF orientation -> {rotation in degrees, flip (0 none, 1 horizontal, 2 vertical)}.
	 */
	public static int[] decodeOrientation(int orientation)
	{
		switch(orientation)
		{
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				return new int[]{0, 1};
			case ExifInterface.ORIENTATION_ROTATE_180:
				return new int[]{180, 0};
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				return new int[]{0, 2};
			// Transpose is read as a 90 degree turn plus a horizontal flip, and transverse as 270
			// plus the same flip.
			case ExifInterface.ORIENTATION_TRANSPOSE:
				return new int[]{90, 1};
			case ExifInterface.ORIENTATION_ROTATE_90:
				return new int[]{90, 0};
			case ExifInterface.ORIENTATION_TRANSVERSE:
				return new int[]{270, 1};
			case ExifInterface.ORIENTATION_ROTATE_270:
				return new int[]{270, 0};
			// Normal, undefined and any other value mean no change.
			default:
				return new int[]{0, 0};
		}
	}

	public static int[] convertExifOrientation(int orientation)
	{
		return decodeOrientation(orientation);
	}

	public static int[] exifOrientationToTransform(int orientation)
	{
		return decodeOrientation(orientation);
	}

	// ---------------------------------------------------------------- views

	/** a view that draws a Movie (gif) needs the software layer */
	public static void prepareForMovie(View view)
	{
		if(view != null)
		{
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public static void prepareForBitmap(View view)
	{
		if(view != null)
		{
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	public static void releaseImage(View view)
	{
		// Releasing only returns the view to the hardware layer.
		prepareForBitmap(view);
	}

	public static void disableHardwareAcceleration(View view)
	{
		if(view != null)
		{
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public static void prepareView(View view)
	{
		disableHardwareAcceleration(view);
	}

	public static Drawable makeSelector(Context context, int normalRes, int pressedRes)
	{
		StateListDrawable sld = new StateListDrawable();
		Drawable pressed = context.getResources().getDrawable(pressedRes);
		Drawable normal = context.getResources().getDrawable(normalRes);
		// The state sets are matched in the order they are added, so the empty set, which matches
		// every state, must come last or it would hide both pressed and selected.
		sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
		sld.addState(new int[]{android.R.attr.state_selected}, pressed);
		sld.addState(new int[]{}, normal);
		return sld;
	}

	public static boolean isMainThread()
	{
		// A thread without a looper has null here, so it counts as not the main thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	// ---------------------------------------------------------------- package and device

	private static PackageInfo packageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch(Throwable t)
		{
			// A missing package or any other failure gives null, which the callers below turn into
			// their defaults.
			return null;
		}
	}

	public static String getVersionName(Context context)
	{
		PackageInfo info = context != null ? packageInfo(context) : null;
		// Never null: an unknown version answers "".
		return info != null && info.versionName != null ? info.versionName : "";
	}

	/** the version without its channel suffix ("3.2.0_r1" -> "3.2.0") */
	public static String getAppVersion(Context context)
	{
		String v = getVersionName(context);
		// Cuts at the first '_', so "3.2.0_r1_b" gives "3.2.0"; a version without '_' comes back
		// unchanged.
		int i = v.indexOf('_');
		return i >= 0 ? v.substring(0, i) : v;
	}

	public static int getVersionCode(Context context)
	{
		PackageInfo info = context != null ? packageInfo(context) : null;
		// 0 when the package info cannot be read.
		return info != null ? info.versionCode : 0;
	}

	public static String getAppName(Context context)
	{
		ApplicationInfo ai = context.getApplicationInfo();
		CharSequence label = ai != null ? context.getPackageManager().getApplicationLabel(ai) : null;
		// Falls back to the package name when the app has no label.
		return label != null ? label.toString() : context.getPackageName();
	}

	public static String getAppKey(Context context)
	{
		Bundle meta = getMetaData(context);
		// Bundle.getString answers null for a missing key or one whose value is not a string;
		// either way the package name is used.
		String key = meta != null ? meta.getString("APP_KEY") : null;
		return key != null ? key : context.getPackageName();
	}

	public static String getChannel(Context context)
	{
		Bundle meta = getMetaData(context);
		String channel = meta != null ? meta.getString("MY_CHANNEL_VALUE") : null;
		return channel != null ? channel : "";
	}

	public static Bundle getMetaData(Context context)
	{
		if(context == null)
		{
			return null;
		}
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the app declares no meta-data.
			return ai.metaData;
		}
		catch(Throwable t)
		{
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String pkg)
	{
		if(context == null || TextUtils.isEmpty(pkg))
		{
			return false;
		}
		try
		{
			// Only the lookup matters: a missing package throws, which answers false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		}
		catch(Throwable t)
		{
			return false;
		}
	}

	public static String getProcessName(Context context)
	{
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// The list is asked for twice; the null check guards only the first answer.
		if(am != null && am.getRunningAppProcesses() != null)
		{
			for(ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses())
			{
				if(info.pid == pid)
				{
					return info.processName;
				}
			}
		}
		// Without a matching pid the package name stands in, which is the main process's default
		// name.
		return context.getPackageName();
	}

	public static String getUserAgent(Context context)
	{
		// Joins the version name, which may be "", with the Android release and the device model.
		return "InterPhoto/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * The app keeps no device identifiers: the "imei" is an id made once for this install and kept.
	 */
	public static String getImei(Context context)
	{
		return getImei(context, true);
	}

	public static String getImei(Context context, boolean create)
	{
		if(context == null)
		{
			return null;
		}
		android.content.SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("install_id", null);
		if(id == null && create)
		{
			// 32 hex characters, dashes removed; it is stored so later calls return the same id.
			id = UUID.randomUUID().toString().replace("-", "");
			// apply writes in the background, but the id is returned at once and reads through the
			// same preferences see it.
			sp.edit().putString("install_id", id).apply();
		}
		return id;
	}

	public static String getDeviceImei(Context context)
	{
		return getImei(context, true);
	}

	public static String getDeviceId(Context context)
	{
		String androidId = context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
		// ANDROID_ID is preferred; only when it is null does the install id stand in, being
		// created if needed.
		return androidId != null ? androidId : getImei(context, true);
	}

	public static String getMacAddress(Context context)
	{
		try
		{
			for(NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				// Only the Wi-Fi interface named "wlan0" is read; any other interface is skipped.
				if("wlan0".equalsIgnoreCase(ni.getName()))
				{
					byte[] mac = ni.getHardwareAddress();
					if(mac == null)
					{
						// No hardware address ends the search with "".
						break;
					}
					StringBuilder sb = new StringBuilder();
					for(byte b : mac)
					{
						if(sb.length() > 0)
						{
							sb.append(':');
						}
						// Colon-separated lower-case pairs, as "aa:bb:cc:dd:ee:ff".
						sb.append(String.format("%02x", b));
					}
					return sb.toString();
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		// Also answered when no "wlan0" exists or the interfaces cannot be listed.
		return "";
	}

	/** the advertising id; the app asks no vendor SDK for it, so it is absent */
	public static String getOaid()
	{
		return sOaid;
	}

	// ---------------------------------------------------------------- links

	public static boolean openUrl(Context context, String url)
	{
		if(context == null || TextUtils.isEmpty(url))
		{
			return false;
		}
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if(!(context instanceof Activity))
			{
				// Starting an activity from a context that is not an Activity needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}
		catch(Throwable t)
		{
			// Reached when no app can open the link, among other failures, and answers false.
			t.printStackTrace();
			return false;
		}
	}

	public static boolean openLink(Context context, String url)
	{
		return openUrl(context, url);
	}
}
