package cn.garmevio.album.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.PhotoPicker.ThumbnailCache;
import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Files of the album: its cache of edited images (cacheDirPath) and the copies of the originals
 * (orgDir), and the plain file operations the album and its callers share.
 */
public class FileUtils2
{
	public static String cacheDirPath;
	public static String orgDir;

	/**
	 * Sets the two album folders under the app's external files folder (or its files folder when
	 * there is no external one) and creates them.
	 */
	public static void initPaths(Context context)
	{
		if(cacheDirPath != null || context == null)
		{
			return;
		}
		File base = context.getExternalFilesDir(null);
		if(base == null)
		{
			base = context.getFilesDir();
		}
		File cache = new File(base, "album/cache");
		File org = new File(base, "album/org");
		cache.mkdirs();
		org.mkdirs();
		cacheDirPath = cache.getAbsolutePath();
		orgDir = org.getAbsolutePath();
	}

	/**
	 * Saves the bitmap as a JPEG in the album cache; its path, or null when it can't be written.
	 */
	public static String saveBitmap(Context context, Bitmap bmp)
	{
		if(bmp == null || bmp.isRecycled())
		{
			return null;
		}
		initPaths(context);
		File out = new File(cacheDirPath, System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(out);
			if(bmp.compress(Bitmap.CompressFormat.JPEG, 100, os))
			{
				return out.getAbsolutePath();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(os);
		}
		out.delete();
		return null;
	}

	/**
	 * Copies src into dir under name (its extension replaced by ext); with unique, a name already
	 * taken gets a number. Returns the new path, or null when the copy fails.
	 */
	public static String createFile(String dir, File src, String name, String ext, boolean unique)
	{
		if(dir == null || src == null || !src.exists())
		{
			return null;
		}
		new File(dir).mkdirs();
		String base = name;
		int dot = base.lastIndexOf('.');
		if(dot > 0)
		{
			base = base.substring(0, dot);
		}
		File out = new File(dir, base + "." + ext);
		for(int i = 1; unique && out.exists(); i++)
		{
			out = new File(dir, base + "_" + i + "." + ext);
		}
		return copyFile(src.getAbsolutePath(), out.getAbsolutePath()) ? out.getAbsolutePath() : null;
	}

	public static boolean copyFile(String src, String dst)
	{
		if(src == null || dst == null || !new File(src).isFile())
		{
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try
		{
			File parent = new File(dst).getParentFile();
			if(parent != null)
			{
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(in);
			closeQuietly(out);
		}
		return false;
	}

	/**
	 * Renames src to dst, or copies it and deletes src when a rename can't be done.
	 */
	public static boolean moveFile(String src, String dst)
	{
		if(src == null || dst == null)
		{
			return false;
		}
		if(new File(src).renameTo(new File(dst)))
		{
			return true;
		}
		if(copyFile(src, dst))
		{
			new File(src).delete();
			return true;
		}
		return false;
	}

	public static boolean deleteFile(String path)
	{
		return path != null && new File(path).delete();
	}

	/**
	 * Empties the folder (recursively), keeping the folder itself.
	 */
	public static void resetDir(String path)
	{
		if(path == null)
		{
			return;
		}
		File[] files = new File(path).listFiles();
		if(files != null)
		{
			for(File f : files)
			{
				if(f.isDirectory())
				{
					resetDir(f.getAbsolutePath());
				}
				f.delete();
			}
		}
	}

	/**
	 * Drops the stored thumbnails of the photos, so that they are made again from the new images.
	 */
	public static void updatePhotos(Context context, List<ThumbTask> tasks)
	{
		if(tasks == null)
		{
			return;
		}
		for(ThumbTask task : tasks)
		{
			String thumb = ThumbnailCache.getThumbPath(task);
			if(thumb != null)
			{
				new File(thumb).delete();
			}
		}
		ThumbnailCache.clearMemoryThumbs();
	}

	public static void closeQuietly(Closeable closeable)
	{
		IoUtils.closeQuietly(closeable);
	}
}
