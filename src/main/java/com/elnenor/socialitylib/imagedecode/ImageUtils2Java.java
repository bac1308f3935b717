/*
 * Java-side wrappers around the native JPEG calls: WriteJpgAndCount validates the path, creates
 * parent folders and converts to ARGB_8888 before writing, and ReadJpgAndCount reads only files
 * whose header reports image/jpeg.
 */
package com.elnenor.socialitylib.imagedecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.imagecore.ImageUtils;

import java.io.File;

public class ImageUtils2Java
{
	public static int WriteJpgAndCount(Bitmap bmp, int quality, String path)
	{
		//Java端把图片保存到本地
		if (bmp == null || path == null || path.equals("") || path.endsWith(File.separator)) {
			// -1 marks invalid input before any native call; otherwise the native result is
			// returned unchanged.
			return -1;
		}
		File file = new File(path);
		File file_handleImg = file.getParentFile();
		if (file_handleImg != null) {
			file_handleImg.mkdirs();
		}
		//当bmp不为ARGB_8888格式时，将bmp copy为ARGB_8888格式
		if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		int ok = ImageUtils.WriteJpg(bmp, quality, path);
		return ok;
	}

	public static Bitmap ReadJpgAndCount(String filePath, int rate)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();//解析位图的附加条件
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outMimeType != null &&!opts.outMimeType.equals("") && opts.outMimeType.equals("image/jpeg")) {
			// A rate below 1 is raised to 1, e.g. 0 or -3 both read as 1.
			if (rate < 1) {
				rate = 1;
			}
			return ImageUtils.ReadJpg(filePath, rate);
		}
		return null;
	}
}
