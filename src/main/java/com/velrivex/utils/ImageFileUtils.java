/*
 * Forwards to ImageUtils.getImageRect, as ImageRectUtils does.
 */
package com.velrivex.utils;

import com.velrivex.common.serverapi.PageDataInfo;

/**
 * 发布时图片的宽高
 */
public class ImageFileUtils {

	/** 图片文件的宽高（按EXIF旋转后的方向） */
	public static PageDataInfo.ImageRect getImageRect(String path) {
		return ImageUtils.getImageRect(path);
	}
}
