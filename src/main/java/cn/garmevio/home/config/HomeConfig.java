package cn.garmevio.home.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which page is the home: the default (camera) home or the circle (community) home. Kept in the
 * app's preferences.
 */
public class HomeConfig
{
	private static final String PREFS_NAME = "home_config";
	private static final String KEY_HOME = "home_type";
	private static final String HOME_DEFAULT = "default";
	private static final String HOME_CIRCLE = "circle";

	private static HomeConfig instance;

	public static synchronized HomeConfig getInstance()
	{
		if(instance == null)
		{
			instance = new HomeConfig();
		}
		return instance;
	}

	protected SharedPreferences prefs(Context context)
	{
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setDefaultHome(Context context)
	{
		prefs(context).edit().putString(KEY_HOME, HOME_DEFAULT).apply();
	}

	public void setCircleHome(Context context)
	{
		prefs(context).edit().putString(KEY_HOME, HOME_CIRCLE).apply();
	}

	/**
	 * True until the circle home has been chosen.
	 */
	public boolean isDefaultHome(Context context)
	{
		return !HOME_CIRCLE.equals(prefs(context).getString(KEY_HOME, HOME_DEFAULT));
	}
}
