package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.system.SettingsStorage;

import java.util.ArrayList;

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

	/**
	 * The themes whose materials are not free to use: VIP themes (sold with VIP goods) and
	 * share-to-unlock themes still locked.
	 */
	public static ArrayList<ThemeRes> getThemeList(Context context)
	{
		ArrayList<ThemeRes> out = new ArrayList<>();
		for(ThemeRes res : ThemeResManager.getInstance().getResList(context))
		{
			if(res.m_vipGoodsInfo != null || !isAvailable(context, res))
			{
				out.add(res);
			}
		}
		return out;
	}

	/** The ids of the materials of a type that the themes hold. */
	public static ArrayList<Integer> getThemeResIds(Context context, ArrayList<ThemeRes> themes, ResType type)
	{
		ArrayList<Integer> out = new ArrayList<>();
		if(themes == null) return out;
		for(ThemeRes res : themes)
		{
			int[] ids;
			switch(type)
			{
				case FILTER:
				case FILTER_MASTER:
					ids = res.m_filterIDArr;
					break;
				case FILTER_INTERPLUS:
					ids = res.m_interPlusIDArr;
					break;
				case LIGHT_EFFECT:
					ids = res.m_lightEffectIDArr;
					break;
				case TEXT:
				case AUDIO_TEXT:
					ids = res.m_textIDArr;
					break;
				case TEXT_WATERMARK:
					ids = res.m_watermarkIDArr;
					break;
				case VIDEO_HEAD:
					ids = res.m_videoTitle;
					break;
				case VIDEO_TAIL:
					ids = res.m_videoTail;
					break;
				default:
					ids = null;
					break;
			}
			if(ids != null)
			{
				for(int id : ids)
				{
					out.add(id);
				}
			}
		}
		return out;
	}
}
