package common.app.locale.util;

import android.content.Context;

import app.util.AppUtils;

/**
 * Word order of the UI language.
 */
public class LocaleHelper
{
	/**
	 * Whether a value goes before its label ("00:15  Duration"): in every UI language but Chinese,
	 * which puts the label first.
	 */
	public static boolean isValueFirst(Context context)
	{
		return !AppUtils.isChinese(context);
	}
}
