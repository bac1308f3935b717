package cn.garmevio.album.utils;

import java.io.File;

public class FileUtils
{
	/**
	 * Copies src to dst; false when src is missing or the copy fails.
	 */
	public static boolean copyFile(String src, String dst)
	{
		return FileUtils2.copyFile(src, dst);
	}

	public static boolean delete(String path)
	{
		return path != null && new File(path).delete();
	}
}
