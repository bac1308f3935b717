package cn.garmevio.video.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File checks and moves of the editor's videos and drafts.
 */
public class VideoFileUtils
{
	public static boolean exists(String path)
	{
		return path != null && new File(path).exists();
	}

	public static boolean isFileExists(String path)
	{
		return path != null && new File(path).isFile();
	}

	/** A file that is there and holds something. */
	public static boolean isNonEmptyFile(String path)
	{
		if(path == null) return false;
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}

	public static boolean isValidFile(String path)
	{
		return isNonEmptyFile(path);
	}

	public static boolean isFileValid(String path)
	{
		return isNonEmptyFile(path);
	}

	public static boolean isValid(String path)
	{
		return isNonEmptyFile(path);
	}

	/** Whether the file is a video the system can read the length of. */
	public static boolean isPlayableVideo(String path)
	{
		if(!isNonEmptyFile(path)) return false;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try
		{
			mmr.setDataSource(path);
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration != null && Long.parseLong(duration) > 0;
		}
		catch(Exception e)
		{
			return false;
		}
		finally
		{
			try { mmr.release(); } catch(Exception e) { e.printStackTrace(); }
		}
	}

	/** A name from the time now, e.g. 20240131_235959_123. */
	public static String createTimestampName()
	{
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	/**
	 * Moves the file or folder into dir under its own name (copying when a rename can't) and gives
	 * its new path; the old path when it can't be moved.
	 */
	public static String moveToDirectory(String path, String dir)
	{
		if(path == null || dir == null) return path;
		File from = new File(path);
		File to = new File(dir, from.getName());
		if(from.getAbsolutePath().equals(to.getAbsolutePath())) return path;
		new File(dir).mkdirs();
		if(from.renameTo(to)) return to.getAbsolutePath();
		if(from.isFile() && FileUtils.copyFile(path, to.getAbsolutePath()))
		{
			from.delete();
			return to.getAbsolutePath();
		}
		return path;
	}

	/** Deletes the file, or the folder with all it holds. */
	public static boolean deleteRecursively(String path)
	{
		return path != null && deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file)
	{
		File[] children = file.listFiles();
		if(children != null)
		{
			for(File child : children)
			{
				deleteRecursively(child);
			}
		}
		return file.delete();
	}
}
