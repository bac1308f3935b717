package cn.garmevio.framework;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.framework2.AppRunTracker;

/**
 * The app's run tracker: MyApplication registers it, and it knows the application and the
 * activity in front.
 */
public class MyFramework2App extends StatsPage
{
	public static MyFramework2App getInstance()
	{
		return (MyFramework2App)AppRunTracker.getInstance(MyFramework2App.class);
	}

	public Context getApplicationContext()
	{
		return getAppContext();
	}

	/**
	 * The last resumed activity that is not destroyed yet, or null.
	 */
	public Activity getActivity()
	{
		return currentActivity;
	}
}
