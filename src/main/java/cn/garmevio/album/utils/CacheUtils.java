package cn.garmevio.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.PhotoPicker.model.PhotoItem;
import cn.garmevio.album.database.AlbumDbUtils;
import cn.garmevio.album.model.PhotoInfo;

import java.io.File;
import java.util.List;

/**
 * The album's cache of edited photos, as the album and cache pages use it: its size and state,
 * clearing it, and adding, changing, deleting and saving its photos (AlbumHelper does the work).
 */
public class CacheUtils
{
	public interface OnCompleteListener
	{
		void onCompleted();
	}

	public static long getCacheSize(Context context)
	{
		return AlbumHelper.getCacheSize(context);
	}

	public static boolean isEmpty(Context context)
	{
		return AlbumHelper.isPhotoListEmpty(context);
	}

	/**
	 * Some edited photo's image is gone from the cache.
	 */
	public static boolean hasLostFiles(Context context)
	{
		return AlbumHelper.needsReset(context);
	}

	public static boolean isCacheDirty(Context context)
	{
		return hasLostFiles(context);
	}

	/**
	 * Trims the edit histories on a background thread (AlbumHelper.cleanupStorage), then tells
	 * the listener on that thread.
	 */
	public static void clearCache(final Context context, final boolean deleteOriginImg, final boolean oldversionPageCache, final boolean now, final OnCompleteListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				AlbumHelper.cleanupStorage(context, deleteOriginImg, oldversionPageCache, now);
				if(listener != null)
				{
					listener.onCompleted();
				}
			}
		}.start();
	}

	/**
	 * Takes the photos back to their originals, dropping their edits.
	 */
	public static void deleteItems(Context context, List<PhotoItem> items)
	{
		if(items != null)
		{
			for(PhotoItem item : items)
			{
				AlbumHelper.deleteById(context, item.id);
			}
		}
	}

	/**
	 * The photo with this id shows the bitmap from now on: made from srcPath by the effect.
	 */
	public static void applyEffect(Context context, int id, Bitmap bitmap, String srcPath, String effect)
	{
		AlbumHelper.replacePhoto(context, id, bitmap, srcPath, effect);
	}

	/**
	 * A new album photo showing the bitmap, made from srcPath by the effect; null when it could not
	 * be stored.
	 */
	public static PhotoItem addEffectItem(Context context, Bitmap bitmap, String srcPath, String effect)
	{
		ThumbTask task = AlbumHelper.addPhoto(context, bitmap, srcPath, effect);
		if(task == null)
		{
			return null;
		}
		PhotoItem item = new PhotoItem(task.flags, task.path);
		item.edited = true;
		item.effectPath = effect;
		return item;
	}

	/**
	 * Copies the photo's image into the device's Pictures folder and adds it to the media store.
	 */
	public static String saveToAlbum(Context context, int id)
	{
		AlbumDbUtils.openPhotoDb(context);
		PhotoInfo info = AlbumDbUtils.getPhotoById(context, id);
		AlbumDbUtils.closePhotos(context);
		if(info == null || info.getPath() == null || !new File(info.getPath()).exists())
		{
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InterPhoto");
		dir.mkdirs();
		String out = FileUtils2.createFile(dir.getAbsolutePath(), new File(info.getPath()), "IMG_" + System.currentTimeMillis(), "jpg", true);
		if(out != null)
		{
			MediaScannerConnection.scanFile(context, new String[]{out}, new String[]{"image/jpeg"}, null);
		}
		return out;
	}
}
