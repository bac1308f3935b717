package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.exifinterface.media.ExifInterface;

import cn.garmevio.camera2.save.Payload;
import cn.garmevio.resource.FilterRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Image work of the beautify pages: decoding any image source the pages pass (a file path, a
 * drawable id, a content Uri, a bitmap, a payload holding one of these) to a bitmap that fits a
 * size, upright by its EXIF orientation; copying EXIF data; and, as a Handler on a worker thread,
 * writing out the finished image of the filter page.
 */
public class ImageUtils2 extends Handler
{
	/**
	 * What the filter page has chosen for the photo, and what comes back from the worker.
	 */
	public static class FilterState
	{
		public FilterRes filterRes;
		/** Strength of the filter, 0..100. */
		public int alpha = 100;
		public ArrayList<BeautifyChecker.AdjustState> adjustList = new ArrayList<>();
		public ArrayList<CurveView2.CurvePoint> curvePoints;
		/** The source the photo was opened from. */
		public Object image;
		/** The photo as filtered, at output size. */
		public Bitmap bitmap;
		/** The worker's answer: the saved image's path (final save) or a bitmap (preview). */
		public Object result;
	}

	/** Save the filtered photo (obj: FilterState, arg1: largest side); the answer has the same what. */
	public static final int MSG_SAVE = 13;

	private final Context context;
	private final Handler uiHandler;

	public ImageUtils2(Looper looper, Context context, Handler uiHandler)
	{
		super(looper);
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.uiHandler = uiHandler;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == MSG_SAVE && msg.obj instanceof FilterState)
		{
			FilterState state = (FilterState)msg.obj;
			Bitmap out = state.bitmap;
			if(out != null && msg.arg1 > 0 && Math.max(out.getWidth(), out.getHeight()) > msg.arg1)
			{
				float scale = (float)msg.arg1 / Math.max(out.getWidth(), out.getHeight());
				out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(out.getWidth() * scale)), Math.max(1, Math.round(out.getHeight() * scale)), true);
			}
			state.result = out != null ? saveTemp(context, out) : null;
			if(uiHandler != null)
			{
				Message answer = uiHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, state);
				uiHandler.sendMessage(answer);
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG into the app's cache; its path, or null when it can't be written.
	 */
	private static String saveTemp(Context context, Bitmap bitmap)
	{
		File dir = new File(context.getCacheDir(), "beautify");
		dir.mkdirs();
		File file = new File(dir, "filter_" + System.currentTimeMillis() + ".jpg");
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(file);
			if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os))
			{
				return file.getAbsolutePath();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(Exception ignored)
				{
				}
			}
		}
		return null;
	}

	/**
	 * The image, scaled down (never up) to fit maxWidth x maxHeight and turned upright; a size of
	 * -1 or 0 sets no limit. Null when the source can't be decoded.
	 */
	public static Bitmap decodeBitmap(Context context, Object data, int maxWidth, int maxHeight)
	{
		if(data instanceof Payload)
		{
			return decodeBitmap(context, ((Payload)data).value, maxWidth, maxHeight);
		}
		if(data instanceof Object[] && ((Object[])data).length > 0)
		{
			return decodeBitmap(context, ((Object[])data)[0], maxWidth, maxHeight);
		}
		if(data instanceof Bitmap)
		{
			return fit((Bitmap)data, maxWidth, maxHeight, 0);
		}
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(context, data, opts);
			if(opts.outWidth <= 0 || opts.outHeight <= 0)
			{
				return null;
			}
			int sample = 1;
			while((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth) || (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight))
			{
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = decode(context, data, opts);
			return bitmap == null ? null : fit(bitmap, maxWidth, maxHeight, rotationOf(context, data));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static Bitmap decode(Context context, Object data, BitmapFactory.Options opts) throws Exception
	{
		if(data instanceof Integer)
		{
			return BitmapFactory.decodeResource(context.getResources(), (Integer)data, opts);
		}
		if(data instanceof Uri || (data instanceof String && ((String)data).startsWith("content:")))
		{
			Uri uri = data instanceof Uri ? (Uri)data : Uri.parse((String)data);
			InputStream in = context.getContentResolver().openInputStream(uri);
			try
			{
				return BitmapFactory.decodeStream(in, null, opts);
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}
		}
		if(data instanceof String)
		{
			return BitmapFactory.decodeFile((String)data, opts);
		}
		return null;
	}

	private static int rotationOf(Context context, Object data)
	{
		if(!(data instanceof String) && !(data instanceof Uri))
		{
			return 0;
		}
		InputStream in = null;
		try
		{
			ExifInterface exif;
			if(data instanceof Uri || ((String)data).startsWith("content:"))
			{
				Uri uri = data instanceof Uri ? (Uri)data : Uri.parse((String)data);
				in = context.getContentResolver().openInputStream(uri);
				if(in == null)
				{
					return 0;
				}
				exif = new ExifInterface(in);
			}
			else
			{
				exif = new ExifInterface((String)data);
			}
			switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		}
		catch(Exception e)
		{
			return 0;
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(Exception ignored)
				{
				}
			}
		}
	}

	private static Bitmap fit(Bitmap src, int maxWidth, int maxHeight, int rotation)
	{
		int w = src.getWidth(), h = src.getHeight();
		if(rotation == 90 || rotation == 270)
		{
			int t = w;
			w = h;
			h = t;
		}
		float scale = 1f;
		if(maxWidth > 0 && w > maxWidth)
		{
			scale = Math.min(scale, (float)maxWidth / w);
		}
		if(maxHeight > 0 && h > maxHeight)
		{
			scale = Math.min(scale, (float)maxHeight / h);
		}
		if(scale == 1f && rotation == 0)
		{
			return src;
		}
		Matrix m = new Matrix();
		m.postRotate(rotation);
		m.postScale(scale, scale);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}

	/**
	 * The image for the final render: as decodeBitmap, fitted to the output size.
	 */
	public static Bitmap decodeOutputBitmap(Context context, Object data, int width, int height)
	{
		return decodeBitmap(context, data, width, height);
	}

	public static Bitmap loadBitmap(Context context, String path, int maxWidth, int maxHeight)
	{
		return decodeBitmap(context, path, maxWidth, maxHeight);
	}

	/**
	 * Copies the EXIF data of src onto the image file dst (its orientation excepted, as dst is
	 * stored upright).
	 */
	public static void copyImageInfo(String src, String dst)
	{
		if(src == null || dst == null || !new File(src).exists() || !new File(dst).exists())
		{
			return;
		}
		try
		{
			ExifInterface in = new ExifInterface(src);
			ExifInterface out = new ExifInterface(dst);
			String[] tags = {ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE,
					ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
					ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
					ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
					ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_WHITE_BALANCE};
			boolean changed = false;
			for(String tag : tags)
			{
				String value = in.getAttribute(tag);
				if(value != null)
				{
					out.setAttribute(tag, value);
					changed = true;
				}
			}
			if(changed)
			{
				out.saveAttributes();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
