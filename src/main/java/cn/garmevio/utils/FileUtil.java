package cn.garmevio.utils;

/**
 * Existence of the saved videos and the photo database.
 */
public class FileUtil
{
	public static boolean isFileExist(String path)
	{
		return FileUtils2.isFileExist(path);
	}

	public static boolean isFileExists(String path)
	{
		return FileUtils2.isFileExist(path);
	}
}
