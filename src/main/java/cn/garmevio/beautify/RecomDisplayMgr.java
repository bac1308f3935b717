package cn.garmevio.beautify;

import android.graphics.Bitmap;

import cn.garmevio.interphoto2.PocoCamera;

/**
 * Pictures of the recommended (locked) materials as their share needs them.
 */
public class RecomDisplayMgr
{
	/** WeChat takes a share thumbnail of at most 150 x 150. */
	public static final int WX_LOGO_SIZE = 150;

	/**
	 * The share picture (a path, a drawable id, a Uri or a bitmap) as a WeChat thumbnail; null
	 * when there is none or it can't be decoded.
	 */
	public static Bitmap MakeWXLogo(Object img)
	{
		if(img == null)
		{
			return null;
		}
		return ImageUtils2.decodeBitmap(PocoCamera.main, img, WX_LOGO_SIZE, WX_LOGO_SIZE);
	}
}
