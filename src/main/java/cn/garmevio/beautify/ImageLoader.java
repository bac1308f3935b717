package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

/**
 * Images as the album and the filter views load them: decoded upright to fit a size (ImageUtils2),
 * EXIF data carried from one file to another, and an effect pasted from one photo onto others.
 * An effect is a colour table picture (as a filter's table picture): 8 x 8 tiles of n x n, the
 * tile of a blue level holding red across and green down; each pixel takes the table's colour
 * for its own.
 */
public class ImageLoader
{
	private static String cachedEffectPath;
	private static Bitmap cachedEffect;

	/**
	 * The image at path, scaled down to fit width x height (-1: no limit), upright and mutable;
	 * null when it can't be decoded.
	 */
	public static Bitmap decode(Context context, String path, int width, int height)
	{
		Bitmap bitmap = ImageUtils2.decodeBitmap(context, path, width, height);
		if(bitmap != null && !bitmap.isMutable())
		{
			Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			if(copy != null)
			{
				bitmap.recycle();
				bitmap = copy;
			}
		}
		return bitmap;
	}

	/**
	 * The image source (a path, a drawable id, a Uri, a bitmap...) fitted to width x height.
	 */
	public static Bitmap loadBitmap(Context context, Object source, int width, int height)
	{
		return ImageUtils2.decodeBitmap(context, source, width, height);
	}

	/**
	 * Writes the EXIF tags of from onto to (its orientation excepted: the re-encoded file is stored
	 * upright). Nothing when either is missing.
	 */
	public static void copyExif(ExifInterface from, ExifInterface to)
	{
		if(from == null || to == null)
		{
			return;
		}
		String[] tags = {ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE,
				ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
				ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
				ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
				ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_WHITE_BALANCE,
				ExifInterface.TAG_ISO_SPEED_RATINGS};
		boolean changed = false;
		for(String tag : tags)
		{
			String value = from.getAttribute(tag);
			if(value != null)
			{
				to.setAttribute(tag, value);
				changed = true;
			}
		}
		if(changed)
		{
			try
			{
				to.saveAttributes();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes the effect's table once, so that pasting it onto many photos reads it once.
	 */
	public static synchronized Bitmap preloadEffect(Context context, String effectPath)
	{
		if(effectPath == null)
		{
			return null;
		}
		if(!effectPath.equals(cachedEffectPath) || cachedEffect == null || cachedEffect.isRecycled())
		{
			Bitmap table = ImageUtils2.decodeBitmap(context, effectPath, -1, -1);
			if(table == null || table.getWidth() < 8 || table.getWidth() % 8 != 0 || table.getHeight() != table.getWidth())
			{
				return null;
			}
			cachedEffect = table;
			cachedEffectPath = effectPath;
		}
		return cachedEffect;
	}

	/**
	 * The photo at imagePath with the effect at effectPath applied; null when either can't be read.
	 */
	public static Bitmap applyEffect(Context context, String effectPath, String imagePath)
	{
		Bitmap table = preloadEffect(context, effectPath);
		if(table == null)
		{
			return null;
		}
		Bitmap bitmap = decode(context, imagePath, -1, -1);
		if(bitmap == null)
		{
			return null;
		}
		applyTable(table, bitmap);
		return bitmap;
	}

	/**
	 * Maps each pixel of the mutable bitmap through the colour table (8 x 8 tiles).
	 */
	public static void applyTable(Bitmap table, Bitmap bitmap)
	{
		int tile = table.getWidth() / 8;
		int[] lut = new int[table.getWidth() * table.getHeight()];
		table.getPixels(lut, 0, table.getWidth(), 0, 0, table.getWidth(), table.getHeight());
		int levels = Math.min(tile, 64);

		int w = bitmap.getWidth();
		int[] row = new int[w];
		for(int y = 0; y < bitmap.getHeight(); y++)
		{
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			for(int x = 0; x < w; x++)
			{
				int c = row[x];
				int r = ((c >> 16) & 0xff) * (levels - 1) / 255;
				int g = ((c >> 8) & 0xff) * (levels - 1) / 255;
				int b = (c & 0xff) * 63 / 255;
				int tx = (b % 8) * tile + r * tile / levels;
				int ty = (b / 8) * tile + g * tile / levels;
				row[x] = (c & 0xff000000) | (lut[ty * table.getWidth() + tx] & 0x00ffffff);
			}
			bitmap.setPixels(row, 0, w, 0, y, w, 1);
		}
	}
}
