/*
 * Static helpers over path strings: a null or empty path counts as absent and gives false, null or
 * 0 instead of throwing. exists accepts folders, while isFileExist and its aliases accept only
 * regular files, and getFileSize relies on isFileExist.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Small file helpers: existence, deletion, folders, sizes and types.
 */
public class FileUtils2
{
	public static boolean exists(String path)
	{
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean fileExists(String path)
	{
		return isFileExist(path);
	}

	public static boolean isFileExist(String path)
	{
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	public static boolean isFileExists(String path)
	{
		return isFileExist(path);
	}

	/** a path of this device's files (no scheme, or file://) */
	public static boolean isFilePath(String path)
	{
		return isLocalPath(path);
	}

	public static boolean isLocalPath(String path)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		return path.startsWith("/") || path.startsWith("file://");
	}

	public static InputStream openFile(Context context, String path)
	{
		try
		{
			if(isLocalPath(path))
			{
				return new FileInputStream(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
			}
			if(context != null && path != null && path.startsWith("content://"))
			{
				return context.getContentResolver().openInputStream(Uri.parse(path));
			}
			if(context != null && path != null)
			{
				// Any other non-null path is opened as an asset name; a failure in any branch is
				// printed and gives null.
				return context.getAssets().open(path);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return null;
	}

	public static boolean deleteFile(String path)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		File f = new File(path);
		// A file that is already missing counts as deleted.
		return !f.exists() || f.delete();
	}

	/** deletes the file or the folder with all it holds */
	public static boolean deletePath(String path)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		return deleteAll(new File(path));
	}

	private static boolean deleteAll(File f)
	{
		// listFiles gives null for a plain file, which ends the recursion; children go first
		// because a folder that still holds entries can't be deleted, and only the delete of f
		// itself decides the result.
		File[] children = f.listFiles();
		if(children != null)
		{
			for(File c : children)
			{
				deleteAll(c);
			}
		}
		return !f.exists() || f.delete();
	}

	/** the folder part of a path ("/a/b/c.zip" -> "/a/b") */
	public static String getDirPath(String path)
	{
		if(path == null)
		{
			return null;
		}
		int i = path.lastIndexOf('/');
		// A slash at index 0 gives "/" ("/c.zip" -> "/"); no slash gives an empty string.
		return i > 0 ? path.substring(0, i) : i == 0 ? "/" : "";
	}

	public static long getFileSize(String path)
	{
		return isFileExist(path) ? new File(path).length() : 0;
	}

	/** free bytes of the shared storage */
	public static long getFreeSpace()
	{
		try
		{
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			return fs.getAvailableBytes();
		}
		catch(Throwable t)
		{
			return 0;
		}
	}

	public static String getMimeType(String path)
	{
		if(path == null)
		{
			return null;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(path);
		// When no extension comes back, the text after the last dot is used instead.
		if(TextUtils.isEmpty(ext))
		{
			int i = path.lastIndexOf('.');
			ext = i >= 0 ? path.substring(i + 1) : "";
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
		// Both lookups are lower-cased, so "PNG" and "png" give the same type.
		if(mime == null)
		{
			switch(ext.toLowerCase(Locale.ROOT))
			{
				case "jpg": case "jpeg": return "image/jpeg";
				case "png": return "image/png";
				case "gif": return "image/gif";
				case "webp": return "image/webp";
				case "mp4": return "video/mp4";
				default: return null;
			}
		}
		return mime;
	}

	/** makes the folder of the path: its parent when the path is a file's, else the path itself */
	public static boolean prepareDir(String path, boolean isFile)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		File dir = isFile ? new File(path).getParentFile() : new File(path);
		// A null parent (a bare file name) or an existing folder counts as ready; otherwise mkdirs
		// creates every missing level.
		return dir == null || dir.isDirectory() || dir.mkdirs();
	}
}
