package cn.garmevio.album.utils;

import android.content.Context;

import java.io.File;

/**
 * The album's cache folders by the names the cache pages use: workPath holds the edited images,
 * local_folder the copies of the originals (FileUtils2's two folders).
 */
public class CacheDirs
{
	public static String workPath;
	public static String local_folder;
	public static String[] defaultDirs = new String[0];

	public static void init(Context context)
	{
		FileUtils2.initPaths(context);
		workPath = FileUtils2.cacheDirPath;
		local_folder = FileUtils2.orgDir;
		defaultDirs = new String[]{workPath, local_folder};
	}

	/**
	 * Empties the folder, keeping it.
	 */
	public static void clearFolder(String path)
	{
		FileUtils2.resetDir(path);
	}

	/**
	 * Empties each folder, keeping the folders.
	 */
	public static void reset(String[] dirs)
	{
		if(dirs != null)
		{
			for(String dir : dirs)
			{
				FileUtils2.resetDir(dir);
			}
		}
	}

	/**
	 * Deletes the folder with all it holds.
	 */
	public static void deleteDir(String path)
	{
		if(path != null)
		{
			FileUtils2.resetDir(path);
			new File(path).delete();
		}
	}

	public static boolean delete(String path)
	{
		return FileUtils2.deleteFile(path);
	}

	public static boolean deleteFile(String path)
	{
		return FileUtils2.deleteFile(path);
	}
}
