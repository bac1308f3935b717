/*
 * Decodes an image from a file path, a resource id or a byte array into a Bitmap sized for a
 * requested area. loadBitmap first reads only the bounds, plus the EXIF rotation for a file path
 * of JPEG or unknown type. It then picks a power-of-two sample size and raises it if the result
 * would exceed maxMemoryRatio of the heap. It decodes, retrying with a larger sample on
 * OutOfMemoryError, and a final matrix pass rotates and shrinks the bitmap to the requested area.
 * The one-line methods after process forward to BitmapUtils2.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图像读取 减少内存使用并确保图像方向正确
 */
public class BitmapLoader
{
	//按面积计算缩放比例，不超过1
	public static float calculateScale(int width, int height, int maxWidth, int maxHeight)
	{
		// The scale comes from area: sqrt(maxW*maxH / (w*h)), so a 2000x1500 image with limits
		// 1000x750 gets sqrt(0.25) = 0.5. Images already within the area keep 1, and with positive
		// limits a zero width or height divides to infinity and also gives 1.
		float MAX_SCALE = 1.0f;
		return (float)Math.min(Math.sqrt((float)maxWidth * (float)maxHeight / width / height), MAX_SCALE);
	}

	//计算2的幂次采样率
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Doubles the sample while the half-size image still meets both limits, so the result
		// never drops below the requested size. Example: 4000x3000 with 1000x750 goes to 2, then
		// 4, then stops because 500 < 1000, giving 4. It reads outWidth and outHeight, so the
		// bounds must be decoded first.
		if(height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap loadBitmap(Context context, Object source, int reqWidth, int reqHeight)
	{
		Bitmap bitmap = null;
		if(source != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			int degree = 0;
			if(source instanceof String)
			{
				String file = (String)source;
				com.velrivex.utils.CommonUtils.decodeBitmapWithOrientation(file, options, false);
				//读取图像方向
				if(options.outMimeType == null || options.outMimeType.equals("image/jpeg"))
				{
					degree = com.velrivex.utils.CommonUtils.readExifRotation(file);
				}
			}
			else if(source instanceof Integer)
			{
				BitmapFactory.decodeResource(context.getResources(), (Integer)source, options);
			}
			else if(source instanceof byte[])
			{
				byte[] data = (byte[])source;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			int w = options.outWidth;
			int h = options.outHeight;
			// Rounds the rotation down to a multiple of 90. For 90 or 270 the width and height are
			// swapped so the checks below use the upright size, e.g. 4000x3000 becomes 3000x4000
			// via tmp = 7000.
			int r = degree / 90 * 90;
			if(r % 180 != 0)
			{
				int tmp = w + h;
				w = tmp - w;
				h = tmp - h;
			}
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			//限制解码后占用的内存不超过最大内存的一定比例
			final long maxMemory = Runtime.getRuntime().maxMemory();
			long inSampleWidth = (long)(maxMemory * maxMemoryRatio);
			// The budget is in bytes, at 4 bytes per ARGB_8888 pixel. If the sampled size still
			// exceeds it, the sample is taken from the full area instead: a 4000x3000 image
			// (48,000,000 bytes) with a 12,000,000-byte budget gets ceil(sqrt(4)) = 2.
			if(w / options.inSampleSize * h / options.inSampleSize * 4 > inSampleWidth)
			{
				double scale = Math.sqrt((double)((long)w * h * 4) / inSampleWidth);
				options.inSampleSize = (int)Math.ceil(scale);
			}

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			boolean decoded = false;
			// Any result, including null, ends the loop; only OutOfMemoryError retries, each time
			// with a sample one larger. An unrecognised source type leaves bitmap null.
			while(!decoded)
			{
				try
				{
					if(source instanceof String)
					{
						bitmap = com.velrivex.utils.CommonUtils.decodeBitmapWithOrientation((String)source, options, false);
					}
					else if(source instanceof Integer)
					{
						bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer)source, options);
					}
					else if(source instanceof byte[])
					{
						byte[] data = (byte[])source;
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					}
					decoded = true;
				}
				catch(OutOfMemoryError e)
				{
					decoded = false;
					options.inSampleSize++;
				}
			}
			//处理方向
			if(bitmap != null && (r != 0 || bitmap.getWidth() * bitmap.getHeight() > reqWidth * reqHeight))
			{
				// Up to three attempts are made. Each OutOfMemoryError halves the requested size,
				// which halves the area scale on the next try; after the third failure the decoded
				// bitmap is returned unrotated.
				int index = 0;
				while(true)
				{
					try
					{
						float scale = calculateScale(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight);
						Matrix matrix = new Matrix();

						//旋转
						matrix.postRotate(r);
						matrix.postScale(scale, scale);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
						break;
					}
					catch(OutOfMemoryError e)
					{
						//缩小2倍
						index++;
						reqWidth /= 2;
						reqHeight /= 2;
					}
					if(index > 2)
					{
						break;
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Fraction of Runtime.maxMemory() that one decoded bitmap may take in loadBitmap; it is public
	 * and mutable, so a change applies to later calls.
	 */
	public static float maxMemoryRatio = 0.2F;

	/**
	 * Readies a decoded bitmap for re-encoding as JPEG, which keeps no alpha: the transparent parts
	 * of a mutable bitmap with alpha are laid on white (they would turn black). Others are left.
	 */
	public static void process(Bitmap bitmap)
	{
		if(bitmap != null && bitmap.isMutable() && bitmap.hasAlpha())
		{
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			// DST_OVER paints white only beneath the existing pixels, so opaque pixels stay and
			// partly transparent ones are blended onto white.
			canvas.drawColor(android.graphics.Color.WHITE, android.graphics.PorterDuff.Mode.DST_OVER);
			bitmap.setHasAlpha(false);
		}
	}

	// The pages also reach the shared picture and view helpers of BitmapUtils2 through this class.

	public static Bitmap load(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight)
	{
		return BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
	}

	public static Bitmap decodeBitmap(Context context, Object src, int rotation, int ratio, int maxWidth, int maxHeight)
	{
		return BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
	}

	public static Bitmap load(String path, BitmapFactory.Options opts)
	{
		return BitmapUtils2.decodeFile(path, opts);
	}

	/**
	 * Unlike the four-argument loadBitmap above, this overload does not use this class's decoder;
	 * it goes through load to BitmapUtils2.decodeFile.
	 */
	public static Bitmap loadBitmap(String path, BitmapFactory.Options opts)
	{
		return load(path, opts);
	}

	public static boolean saveBitmap(Bitmap bmp, String path)
	{
		return BitmapUtils2.saveBitmap(bmp, path);
	}

	public static void hideSoftInput(android.view.View view)
	{
		BitmapUtils2.hideKeyboard(view);
	}

	public static void updateWindowState(Context context, boolean resize)
	{
		BitmapUtils2.attach(context, resize);
	}

	public static void animateVisibility(android.view.View view, boolean visible, int duration)
	{
		BitmapUtils2.animateVisibility(view, visible, duration);
	}

	public static void recycleBitmaps(android.view.View view)
	{
		BitmapUtils2.recycleViewBitmaps(view);
	}

	public static String processUrl(Context context, String url)
	{
		return BitmapUtils2.resolvePath(context, url);
	}

	public static void sendTjs(Context context, String[] urls)
	{
		BitmapUtils2.reportTjs(context, urls);
	}

	public static void sendClickTjs(Context context, String[] urls, int[] points)
	{
		BitmapUtils2.reportClickTjs(context, urls, points);
	}
}
