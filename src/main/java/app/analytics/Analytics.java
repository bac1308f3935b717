/*
 * Static reporting hooks for pages, events and the app lifecycle. initialize registers one set of
 * lifecycle callbacks, and their only work is to set a flag on the first activity creation. The
 * id-taking overloads look up a string resource and pass the text to the matching name-taking
 * method, whose body is empty.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class Analytics
{
	/**
	 * Set by the first initialize call; later calls return before registering, so the callbacks
	 * are added to the Application at most once.
	 */
	private static boolean initialized;
	/**
	 * Becomes true at the first onActivityCreated after initialize and stays true, so later
	 * activity creations return at once.
	 */
	private static boolean activityCreated;

	public static void initialize(@NonNull Application application)
	{
		if(initialized)
		{
			return;
		}
		initialized = true;

		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle)
			{
				if(activityCreated)
				{
					return;
				}
				activityCreated = true;
			}

			@Override
			public void onActivityStarted(@NonNull Activity activity)
			{
			}

			@Override
			public void onActivityResumed(@NonNull Activity activity)
			{
			}

			@Override
			public void onActivityPaused(@NonNull Activity activity)
			{
			}

			@Override
			public void onActivityStopped(@NonNull Activity activity)
			{
			}

			@Override
			public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle)
			{
			}

			@Override
			public void onActivityDestroyed(@NonNull Activity activity)
			{
			}
		});

	}

	public static void onResume(@NonNull Context context)
	{

	}

	public static void startPageById(@NonNull Context context, int pageId)
	{
		// The @NonNull annotation is not enforced at runtime, so a null context is skipped here
		// instead of failing in getResources. pageId must name a string resource, or getString
		// throws Resources.NotFoundException.
		if(context != null)
		{
			startPageByName(context, context.getResources().getString(pageId));
		}
	}

	public static void startPageByName(@NonNull Context context, String pageName)
	{

	}

	public static void onEvent(@NonNull Context context, @NonNull String eventId, @NonNull Map<String, String> map)
	{

	}

	public static void onEventWithParams(@NonNull Context context, @NonNull String eventId, @NonNull Map<String, String> attributes, @NonNull Map<String, String> params)
	{

	}

	public static void onPause(@NonNull Context context)
	{

	}

	public static void endPageById(@NonNull Context context, int pageId)
	{
		if(context != null)
		{
			// Same null check and resource lookup as startPageById, forwarding to endPageByName.
			endPageByName(context, context.getResources().getString(pageId));
		}
	}

	public static void endPageByName(@NonNull Context context, @NonNull String pageName)
	{

	}

	public static void onEventById(@NonNull Context context,  int eventId)
	{
		if(context != null)
		{
			onEventByName(context, context.getResources().getString(eventId));
		}
	}

	public static void onEventByName(@NonNull Context context,  @NonNull String eventId)
	{

	}

}
