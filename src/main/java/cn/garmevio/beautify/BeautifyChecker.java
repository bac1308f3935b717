package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.resource.ThemeRes;
import cn.garmevio.system.SettingsStorage;

/**
 * What the beautify pages check and build around a photo's look: the state of an adjustment,
 * and the frosted backgrounds made from a photo.
 */
public class BeautifyChecker
{
	/**
	 * One adjustment as chosen: its type, its value (signed adjustments -1..1, the others 0..1)
	 * and the name statistics record it under.
	 */
	public static class AdjustState
	{
		public BeautyAdjustType type;
		public float value;
		public String name;

		public AdjustState(BeautyAdjustType type, float value)
		{
			this.type = type;
			this.value = value;
			this.name = type != null ? type.name().toLowerCase() : null;
		}
	}

	/**
	 * The photo scaled to cover width x height, blurred and shaded from topColor down to
	 * bottomColor.
	 */
	public static Bitmap blur(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return BitmapUtils.makeBackground(src, width, height, topColor, bottomColor);
	}

	public static Bitmap makeBackground(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return BitmapUtils.makeBackground(src, width, height, topColor, bottomColor);
	}

	public static Bitmap makeMaskBitmap(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return BitmapUtils.makeBackground(src, width, height, topColor, bottomColor);
	}

	/**
	 * Whether a theme may be used: a share-to-unlock theme (m_shareType != 0) is not, while its
	 * lock flag "theme_lock_id_" + id is still set.
	 */
	public static boolean isAvailable(Context context, ThemeRes res)
	{
		return res.m_shareType == 0 || !SettingsStorage.getBoolean(context, (Object) ("theme_lock_id_" + res.m_id));
	}
}
