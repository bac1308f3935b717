package cn.garmevio.utils;

/**
 * The checks of files the save and boot pages make.
 */
public class FileCheckUtils
{
	public static boolean exists(String path)
	{
		return FileUtils2.exists(path);
	}

	public static boolean isFileExist(String path)
	{
		return FileUtils2.isFileExist(path);
	}

	public static boolean delete(String path)
	{
		return FileUtils2.deletePath(path);
	}

	public static String getFileName(String path)
	{
		return FileUtils.getFileName(path);
	}

	public static String getMimeType(String path)
	{
		return FileUtils2.getMimeType(path);
	}

	/** free bytes of the shared storage */
	public static long getAvailableSize()
	{
		return FileUtils2.getFreeSpace();
	}
}
