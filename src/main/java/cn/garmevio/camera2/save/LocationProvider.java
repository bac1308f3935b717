/*
 * Finds where the device is for a saved photo's GPS tags, through one shared instance made on
 * first use. getLocation returns the newest last-known fix among the enabled providers, or null
 * when there is no app context, no location service, no fix, or neither fine nor coarse location
 * permission.
 */
package cn.garmevio.camera2.save;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import cn.garmevio.framework.StatsPage;

/**
 * Where the device is, for the GPS tags of a saved photo: the newest last-known fix of the
 * system's providers. Null without a location permission or a fix.
 */
public class LocationProvider
{
	private static LocationProvider sInstance;

	/**
	 * Synchronized so that two threads asking for the first time still get the same instance.
	 */
	public static synchronized LocationProvider getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new LocationProvider();
		}
		return sInstance;
	}

	private LocationProvider()
	{
	}

	public Location getLocation()
	{
		Context context = StatsPage.create().getAppContext();
		if(context == null)
		{
			return null;
		}
		// Either permission is enough; it gives up only when both are missing.
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			return null;
		}
		LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(manager == null)
		{
			return null;
		}
		Location best = null;
		try
		{
			// Only enabled providers are asked, and the fix with the latest timestamp wins; a
			// SecurityException ends the search but keeps the best fix found so far.
			for(String provider : manager.getProviders(true))
			{
				Location location = manager.getLastKnownLocation(provider);
				if(location != null && (best == null || location.getTime() > best.getTime()))
				{
					best = location;
				}
			}
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
		}
		return best;
	}
}
