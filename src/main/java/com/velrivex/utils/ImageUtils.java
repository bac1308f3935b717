/*
 * Thumbnail decoding and scaling forward to Utils. getImageRect reads only the file header and
 * swaps width and height for a 90 or 270 degree JPEG rotation.
 */
package com.velrivex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrivex.common.serverapi.PageDataInfo;

/**
 * 发布用的图片小工具：缩略图、尺寸
 */
public class ImageUtils {

	/** 按长边不超过 size 解码缩略图 */
	public static Bitmap decodeThumbnail(String path, int size) {
		return Utils.decodeFile(path, size);
	}

	/** 等比缩放到长边为 size */
	public static Bitmap scale(Bitmap bitmap, int size) {
		return Utils.scaleBitmap(bitmap, size);
	}

	/** 图片文件的宽高（按EXIF旋转后的方向） */
	public static PageDataInfo.ImageRect getImageRect(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Fills outWidth and outHeight without allocating pixels; an unreadable file leaves them
		// at -1.
		BitmapFactory.decodeFile(path, opts);
		PageDataInfo.ImageRect rect = new PageDataInfo.ImageRect();
		int rotation = Utils.getJpgRotation(path);
		// Example: a 4000x3000 file rotated 90 gives width 3000, height 4000; at 180 it stays
		// 4000x3000.
		boolean swap = rotation == 90 || rotation == 270;
		rect.width = swap ? opts.outHeight : opts.outWidth;
		rect.height = swap ? opts.outWidth : opts.outHeight;
		return rect;
	}
}
