package cn.garmevio.MaterialMgr2;

import android.content.Context;

import cn.garmevio.resource.ResType;

public class MaterialRepository
{
	/**
	 * The theme with this id as the material pages show it (ThemeMaterialHelper.getThemeById).
	 */
	public static ThemeItem getMaterial(Context context, int themeId, ResType type)
	{
		return ThemeMaterialHelper.getThemeById(context, themeId, type);
	}
}
