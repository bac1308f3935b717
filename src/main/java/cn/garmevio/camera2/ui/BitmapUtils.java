/*
 * Image helpers. decodeScaled turns JPEG bytes into a bitmap that is downsampled, rotated or
 * mirrored, cropped toward a target aspect ratio and, when asked, reduced to a 96x96 thumbnail.
 * copyExifAttributes copies selected EXIF tags from a source file to a destination file and adds
 * the current location from LocationProvider as GPS tags. distance is a plain Euclidean helper.
 */
package cn.garmevio.camera2.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import cn.garmevio.camera2.save.LocationProvider;
import cn.garmevio.imagecore.ImageUtils;

public class BitmapUtils
{
	/**
	 * Straight-line distance between two points; for example, (0,0) to (3,4) gives 5.
	 */
	public static double distance(float x1, float y1, float x2, float y2)
	{
		float deltaX = x2 - x1;
		float deltaY = y2 - y1;
		return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	public static Bitmap decodeScaled(byte[] data, boolean mirrored, int rotation, float aspectRatio, float crop, int maxSize, boolean isThumb)
	{
		if (data == null)
		{
			return null;
		}

		// The first decode only reads the bounds, so outWidth and outHeight are known without
		// allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inJustDecodeBounds = false;

		// 獲取圖片新的圖片尺寸
		int newImageSize = (options.outWidth > options.outHeight) ? options.outWidth : options.outHeight;
		// This is the long side divided by the short side, so it is always at least 1; for
		// example, 4000x3000 gives 1.333.
		float aspectRatio2 = (1.0f * options.outHeight) / options.outWidth;
		if(aspectRatio2 < 1) aspectRatio2 = 1 / aspectRatio2;
		if(aspectRatio > aspectRatio2) {
			newImageSize = (options.outWidth > options.outHeight) ? options.outWidth : options.outHeight;
			if (maxSize == -1)
			{
				maxSize = newImageSize;
			}
			int sampleSize = newImageSize/maxSize;
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			if ((options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > 0.25f * Runtime.getRuntime().maxMemory()) {
				newImageSize = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
			}
		}

		// A maxSize of -1 means no limit: it becomes the long side, so no downsampling is
		// computed.
		if (maxSize == -1)
		{
			maxSize = newImageSize;
		}

		if (newImageSize > maxSize)
		{
			// Integer division rounds down: a long side of 4000 with a maxSize of 1500 gives 2.
			options.inSampleSize = newImageSize / maxSize;
		}
		// inSampleSize starts at 0 in BitmapFactory.Options, so this sets it to at least 1 when
		// the image already fits.
		if (options.inSampleSize < 1)
		{
			options.inSampleSize = 1;
		}

		if (isThumb)
		{
			options.inPreferredConfig = Bitmap.Config.RGB_565; // 縮略圖節約內存
			// Thumbnails always decode at 1/8 scale, whatever was computed above, because they are
			// shrunk to 96x96 later.
			options.inSampleSize = 8;
		}
		else
		{
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}
		Bitmap bitmap = ImageUtils.DecodeJpg(data, options.inSampleSize);
		// 判斷解析出來的Bitmap是不是異常，如果是抓到了異常，後面就不需要 處理圖片
		if (bitmap == null || bitmap.isRecycled())
		{
			return null;
		}

		// 按照輸入的條件旋轉或鏡像圖片
		if (rotation != 0 || mirrored)
		{
			// With mirroring, the horizontal flip plus the extra 180 degree turn equals a vertical
			// flip applied before the requested rotation.
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);
			if (mirrored)
			{
				matrix.preScale(-1, 1);
				matrix.postRotate(180);
			}

			try
			{
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				bitmap = null;
			}

			if (bitmap == null || bitmap.isRecycled())
			{
				return null;
			}
		}

		// crop is a fraction of the long side used as the start offset, and the kept length along
		// that side is the short side times aspectRatio. For example, a 3000x4000 image with
		// aspectRatio 1 and crop 0.1 gives y=400 and height=3000.
		int x = 0, y = 0, width = bitmap.getWidth(), height = bitmap.getHeight();
		float aspect = 1f;
		if (bitmap.getHeight() > bitmap.getWidth())
		{
			aspect = (1.0f * bitmap.getHeight()) / bitmap.getWidth();
			y = (int) (bitmap.getHeight() * crop);
			height = (int) (bitmap.getWidth() * aspectRatio);
		}
		else if (bitmap.getHeight() < bitmap.getWidth())
		{
			aspect = (1.0f * bitmap.getWidth()) / bitmap.getHeight();
			x = (int) (bitmap.getWidth() * crop);
			width = (int) (bitmap.getHeight() * aspectRatio);
		}

		// Exact float comparison: an image that already has the target ratio is not cropped.
		// Out-of-range offsets reset to 0 and lengths are trimmed to fit; for example, y=1200 with
		// height 4000 on a 4000-tall image becomes height 2800.
		if (aspect != aspectRatio)
		{
			if (x > bitmap.getWidth()) { x = 0; }
			if (y > bitmap.getHeight()) { y = 0; }

			if (x + width > bitmap.getWidth())
			{
				width = bitmap.getWidth() - x;
			}

			if (y + height > bitmap.getHeight())
			{
				height = bitmap.getHeight() - y;
			}

			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);// 執行裁剪方法生成圖片
			// createBitmap can return the same instance when the region covers the whole bitmap,
			// so the source is recycled only if a new bitmap was made.
			if (cropped != bitmap && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
			bitmap = cropped;
		}

		if (isThumb)
		{
			if (bitmap != null && !bitmap.isRecycled())
			{
				// extractThumbnail center-crops to 96x96 and, with this option, recycles the
				// cropped input.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
		}

		return bitmap;
	}

	/**
	 * 將GPS數據按照統一格式轉換成字串
	 * @param coordinate 緯度或經度
	 * @return 返回經緯度字串
	 */
	private static String formatGpsCoordinate(double coordinate) {
		// The absolute value is used because the hemisphere goes into the separate REF tags.
		// Fractional seconds are dropped; for example, "113:15:30.75" becomes "113/1,15/1,30/1".
		String str = Location.convert(Math.abs(coordinate), Location.FORMAT_SECONDS);
		String[] fields = str.split(":");// 緯度或經度
		String[] secondsParts = fields[2].split("\\.");// 紀錄秒數
		String gps = "";
		if (secondsParts.length != 0) gps = fields[0] + "/1," + fields[1] + "/1," + secondsParts[0] + "/1";
		else gps = fields[0] + "/1," + fields[1] + "/1," + fields[2] + "/1";
		return gps;
	}

	public static  void  copyExifAttributes(String oPath, String dstPath) {
		// A tag is copied only when the source has a non-empty value, so the destination's
		// existing values are never blanked. Any exception is printed, and in that case nothing is
		// saved.
		try {
			ExifInterface oldInf = new ExifInterface(oPath);
			ExifInterface newInf = new ExifInterface(dstPath);
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_DATETIME))) newInf.setAttribute(ExifInterface.TAG_DATETIME, oldInf.getAttribute(ExifInterface.TAG_DATETIME));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_ORIENTATION)))newInf.setAttribute(ExifInterface.TAG_ORIENTATION, oldInf.getAttribute(ExifInterface.TAG_ORIENTATION));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_MODEL))) newInf.setAttribute(ExifInterface.TAG_MODEL, oldInf.getAttribute(ExifInterface.TAG_MODEL));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_MAKE))) newInf.setAttribute(ExifInterface.TAG_MAKE, oldInf.getAttribute(ExifInterface.TAG_MAKE));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_FLASH))) newInf.setAttribute(ExifInterface.TAG_FLASH, oldInf.getAttribute(ExifInterface.TAG_FLASH));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_EXIF_VERSION))) newInf.setAttribute(ExifInterface.TAG_EXIF_VERSION, oldInf.getAttribute(ExifInterface.TAG_EXIF_VERSION));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_EXPOSURE_TIME))) newInf.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, oldInf.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_APERTURE_VALUE))) newInf.setAttribute(ExifInterface.TAG_APERTURE_VALUE, oldInf.getAttribute(ExifInterface.TAG_APERTURE_VALUE));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_FOCAL_LENGTH))) newInf.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, oldInf.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY))) newInf.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, oldInf.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY));
			if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS))) newInf.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, oldInf.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));

			// On API 24 and above, the software tag is set to a fixed name.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				if(!TextUtils.isEmpty(oldInf.getAttribute(ExifInterface.TAG_EXIF_VERSION))) newInf.setAttribute(ExifInterface.TAG_EXIF_VERSION, oldInf.getAttribute(ExifInterface.TAG_EXIF_VERSION));
				newInf.setAttribute(ExifInterface.TAG_SOFTWARE, "InterPhoto");
			}
			// If there is no location, no GPS tags are written.
			Location location = LocationProvider.getInstance().getLocation();
			if (location != null)
			{
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				newInf.setAttribute(ExifInterface.TAG_GPS_LATITUDE, formatGpsCoordinate(latitude));
				// The tests are strictly greater than zero, so a latitude of exactly 0 gets "S"
				// and a longitude of exactly 0 gets "W".
				newInf.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
				newInf.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, formatGpsCoordinate(longitude));
				newInf.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
			}
			newInf.saveAttributes();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
