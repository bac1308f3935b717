package cn.garmevio.video.utils;

import cn.garmevio.system.ThemeColors;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Files of the recorder and the video tasks: their working folders under the app's storage, temp
 * names, copies and clean-ups.
 */
public class FileUtils
{
	public static final String sVideoDir = ThemeColors.getStorageDir() + File.separator + ".video";
	private static final String sTempDir = sVideoDir + File.separator + "temp";
	private static final String sCompressDir = sVideoDir + File.separator + ".compress";

	/** A new file name in the temp folder, ending in ext (".mp4", "" for none). */
	public static String getTempPath(String ext)
	{
		new File(sTempDir).mkdirs();
		return sTempDir + File.separator + UUID.randomUUID().toString().replace("-", "") + (ext != null ? ext : "");
	}

	/** A new file for a compressed video. */
	public static String getCompressPath()
	{
		new File(sCompressDir).mkdirs();
		return sCompressDir + File.separator + UUID.randomUUID().toString().replace("-", "") + ".mp4";
	}

	public static boolean isFileExist(String path)
	{
		return path != null && new File(path).exists();
	}

	public static boolean delete(String path)
	{
		return path != null && new File(path).delete();
	}

	/** Deletes the files in dir; with all, the folders in it too, else files only. */
	public static void deleteFiles(String dir, boolean all)
	{
		File[] files = dir == null ? null : new File(dir).listFiles();
		if(files == null) return;
		for(File f : files)
		{
			if(f.isDirectory())
			{
				if(all)
				{
					deleteFiles(f.getAbsolutePath(), true);
					f.delete();
				}
			}
			else
			{
				f.delete();
			}
		}
	}

	/** Deletes the files in dir but the one at keepPath. */
	public static void deleteFiles(String dir, String keepPath)
	{
		File[] files = dir == null ? null : new File(dir).listFiles();
		if(files == null) return;
		String keep = keepPath != null ? new File(keepPath).getAbsolutePath() : null;
		for(File f : files)
		{
			if(f.isFile() && !f.getAbsolutePath().equals(keep))
			{
				f.delete();
			}
		}
	}

	public static boolean copyFile(String from, String to)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			File dst = new File(to);
			if(dst.getParentFile() != null) dst.getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[64 * 1024];
			int n;
			while((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			close(in);
			close(out);
		}
	}

	/** Moves the file to its place, copying it when a rename can't. */
	public static boolean renameOrCopy(String from, String to)
	{
		if(from == null || to == null) return false;
		File dst = new File(to);
		if(dst.getParentFile() != null) dst.getParentFile().mkdirs();
		if(new File(from).renameTo(dst)) return true;
		if(copyFile(from, to))
		{
			new File(from).delete();
			return true;
		}
		return false;
	}

	public static void close(Closeable c)
	{
		if(c == null) return;
		try
		{
			c.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
