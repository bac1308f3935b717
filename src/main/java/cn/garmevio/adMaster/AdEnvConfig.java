/*
 * Lazily creates one shared ad context. Every call with a non-null context refreshes the static
 * system info and device id, reported through AdRequestConfig, and initializes ThemeColors, even
 * when the instance already exists.
 */
package cn.garmevio.adMaster;

import android.content.Context;
import android.webkit.WebView;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;

public class AdEnvConfig extends AdRequestConfig
{
	protected static AdEnvConfig instance;

	public static synchronized AdEnvConfig getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AdEnvConfig();
		}

		if(context != null)
		{
			sysInfo = ThemeColors.getSysInfo(context);
			ThemeColors.init(context);
			deviceId = FileUtils2.getDeviceId(context);
			// Any Throwable from creating the WebView is printed and swallowed, so the instance is
			// still returned.
			try
			{
				new WebView(context).getSettings().getUserAgentString();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		return instance;
	}
}
