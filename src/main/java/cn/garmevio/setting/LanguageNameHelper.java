/*
 * Picks the string resource naming the chosen language by checking a fixed list of setting keys in
 * order.
 */
package cn.garmevio.setting;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.SettingsStorage;

public class LanguageNameHelper
{
	/**
	 * Returns the resource for the first key that SettingsStorage.isAbsent reports as not absent,
	 * so if several keys qualify, the earliest test wins.
	 */
	public static int getLanguageNameRes(Context context)
	{
		if(!SettingsStorage.isAbsent(context, (Object)"about_EnglishLanguage"))
		{
			return R.string.englishLanguage;
		}
		else if(!SettingsStorage.isAbsent(context, (Object)"about_ChinaLanguage"))
		{
			return R.string.chinaLanguage;
		}
		else if(!SettingsStorage.isAbsent(context, (Object)"about_Russian"))
		{
			return R.string.russianLanguage;
		}
		else if(!SettingsStorage.isAbsent(context, (Object)"about_Japanaese"))
		{
			return R.string.japaneseLanguage;
		}
		else if(!SettingsStorage.isAbsent(context, (Object)"about_Korean"))
		{
			return R.string.koreanLanguage;
		}
		else if(!SettingsStorage.isAbsent(context, (Object)"about_Thailand"))
		{
			return R.string.thailandLanguage;
		}
		else if(!SettingsStorage.isAbsent(context, (Object)"about_chinaTradional"))
		{
			return R.string.chinaTraLanguage;
		}
		else
		{
			// This is also the result when none of the seven keys qualifies.
			return R.string.autoLanguage;
		}
	}
}
