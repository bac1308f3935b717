package cn.garmevio.tianutils;

/**
 * Folders of the video work files.
 */
public class FileUtils
{
	public static boolean makeDirs(String dir)
	{
		return FileUtils2.makeDirs(dir);
	}
}
