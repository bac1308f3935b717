package cn.garmevio.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Text files, names and existence of the drafts and video files.
 */
public class FileUtils
{
	public static boolean exists(String path)
	{
		return FileUtils2.exists(path);
	}

	public static boolean isFileExist(String path)
	{
		return FileUtils2.isFileExist(path);
	}

	/** a file that is there and not empty */
	public static boolean isValidFile(String path)
	{
		return FileUtils2.isFileExist(path) && new File(path).length() > 0;
	}

	public static boolean delete(String path)
	{
		return FileUtils2.deletePath(path);
	}

	public static boolean deleteFile(String path)
	{
		return FileUtils2.deletePath(path);
	}

	public static long getFileSize(String path)
	{
		return FileUtils2.getFileSize(path);
	}

	public static String getMimeType(String path)
	{
		return FileUtils2.getMimeType(path);
	}

	/** the last part of the path ("/a/b/c.mp4" -> "c.mp4") */
	public static String getFileName(String path)
	{
		if(path == null)
		{
			return null;
		}
		int i = path.lastIndexOf('/');
		return i >= 0 ? path.substring(i + 1) : path;
	}

	/** the path without its extension ("/a/b/c.zip" -> "/a/b/c") */
	public static String getPathWithoutExtension(String path)
	{
		if(path == null)
		{
			return null;
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		return dot > slash ? path.substring(0, dot) : path;
	}

	/** the UTF-8 text of the file, null when it can't be read */
	public static String readText(String path)
	{
		byte[] b = cn.garmevio.tianutils.FileUtils2.readFile(path);
		return b != null ? new String(b, StandardCharsets.UTF_8) : null;
	}

	/** writes the text (UTF-8), replacing the file when asked, else only when it is not there */
	public static boolean writeText(String text, String path, boolean replace)
	{
		if(text == null || path == null || !replace && new File(path).exists())
		{
			return false;
		}
		return cn.garmevio.tianutils.FileUtils2.writeFile(path, text.getBytes(StandardCharsets.UTF_8));
	}
}
