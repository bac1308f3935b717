/*
 * Deletes a file by passing its path to FileUtils2.deleteFile.
 */
package cn.garmevio.album.utils;

public class AlbumFileUtils
{
	public static boolean deleteFile(String path)
	{
		return FileUtils2.deleteFile(path);
	}
}
