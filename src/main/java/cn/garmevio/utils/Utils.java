package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saving of the edited photos: their file names, the save, the media scan, the date stamp.
 */
public class Utils
{
	public static Bitmap DecodeFile(String path, BitmapFactory.Options opts)
	{
		return BitmapUtils2.decodeFile(path, opts);
	}

	public static Bitmap DecodeImage(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight)
	{
		return BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
	}

	/** a new file name for a photo in the camera folder */
	public static String MakeSavePhotoPath(Context context, float ratio)
	{
		return BitmapUtils2.createImagePath(context);
	}

	/** saves the photo (to a new file when path is null); answers its path, null on failure */
	public static String SaveImg(Context context, Bitmap bmp, String path, int quality, boolean scan)
	{
		String p = path != null ? path : BitmapUtils2.createImagePath(context);
		return BitmapUtils2.saveBitmap(context, bmp, p, quality, scan);
	}

	public static void FileScan(Context context, String path)
	{
		BitmapUtils2.scanFile(context, path);
	}

	/** sends the tracking links (comma separated) */
	public static void SendTj(Context context, String tjs)
	{
		if(tjs != null && tjs.length() > 0)
		{
			BitmapUtils2.reportTjs(context, tjs.split(","));
		}
	}

	/** prints today's date in the lower right corner of a mutable bitmap */
	public static void attachDate(Bitmap bmp)
	{
		if(bmp == null || !bmp.isMutable())
		{
			return;
		}
		String date = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(255, 150, 40));
		paint.setTextSize(Math.max(12, bmp.getWidth() / 25f));
		float margin = paint.getTextSize();
		new Canvas(bmp).drawText(date, bmp.getWidth() - paint.measureText(date) - margin, bmp.getHeight() - margin, paint);
	}
}
