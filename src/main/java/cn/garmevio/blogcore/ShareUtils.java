/*
 * Static helpers for the platform share classes. They parse numeric strings for expiry and limit
 * checks, and ask the package manager whether an app is installed and which of its activities
 * accept ACTION_SEND. They also tag strings with the current millisecond time and read an image's
 * MIME type without decoding pixels. No method keeps state. TwitterShare chains
 * listShareActivities into findFirstContaining to pick a composer activity, and WeiboShare uses
 * isGifFile to skip recompression.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;

import cn.garmevio.tianutils.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些工具方法
 */
public class ShareUtils
{
	/**
	 * Decodes the payload bytes with the platform default charset; returns null when either the
	 * wrapper or its data array is null.
	 */
	public static String bytesToString(HttpClient.ImageBytes b)
	{
		if(b != null && b.data != null)
		{
			return new String(b.data);
		}
		return null;
	}

	/**
	 * Returns true when the remaining lifetime is at most expireDelta, and also when either string
	 * is missing or not a number. Example: time 1000, expire 7200, now 6000 gives elapsed 5000 and
	 * timeLeft 2200, so an expireDelta of 3600 yields true and 2000 yields false.
	 */
	public static boolean isTimestampValid(String expireString, String timeString, long expireDelta)
	{
		// 单位是秒

		if(timeString == null || timeString.length() <= 0 || expireString == null || expireString.length() <= 0)
		{
			return true;
		}
		Long time, expire;
		try
		{
			time = Long.valueOf(timeString);
			expire = Long.valueOf(expireString);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return true;
		}
		long now = System.currentTimeMillis() / 1000;
		long timeLeft = expire - (now - time);
		return timeLeft <= expireDelta;
	}

	/**
	 * True when limit minus now is at most delta, or when limitString is missing or unparseable.
	 * Example: limit 500, now 400, delta 60 gives 100 > 60, so false; with delta 100 it is true.
	 * now must be in the same unit as the parsed limit.
	 */
	public static boolean isWithinLimit(String limitString, long now, long delta)
	{
		if(limitString == null || limitString.length() <= 0)
		{
			return true;
		}
		Long limit;
		try
		{
			limit = Long.valueOf(limitString);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return true;
		}
		return (limit - now) <= delta;
	}

	/**
	 * True once at least interval has passed from start to now; all three in one unit.
	 */
	public static boolean isIntervalPassed(long start, long now, long interval)
	{
		return now - start >= interval;
	}

	/**
	 * Null or empty names give false at once. Otherwise a successful lookup means installed,
	 * NameNotFoundException means absent, and any runtime failure also reports false; a null ctx
	 * fails at the synchronized block and is caught that way.
	 */
	public static boolean isPackageInstalled(Context ctx, String pkgName)
	{
		if(pkgName == null || "".equals(pkgName))
		{
			return false;
		}
		try
		{
			synchronized(ctx)
			{
				PackageManager pm = ctx.getPackageManager();
				// GET_UNINSTALLED_PACKAGES also lets the lookup find packages that were removed
				// but kept their data; the returned info is discarded because only the absence of
				// an exception matters.
				pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
		catch(RuntimeException e) // prevent NullPointerException, etc.
		{
			return false;
		}
	}

	/**
	 * Appends System.currentTimeMillis() in decimal to the prefix, so "img" becomes "img" followed
	 * by the millisecond count; a null prefix yields the number alone.
	 */
	public static String appendTimestamp(String append)
	{
		long timeStamp = System.currentTimeMillis();
		if(append == null)
		{
			return String.valueOf(timeStamp);
		}
		else
		{
			return append + timeStamp;
		}
	}

	/**
	 * Returns the first element, in list order, that contains target as a substring; null when
	 * nothing matches or when the list is null or empty, or target is null.
	 */
	public static String findFirstContaining(ArrayList<String> strings, String target)
	{
		if(strings != null && strings.size() > 0 && target != null)
		{
			for(String s : strings)
			{
				if(s.indexOf(target) != -1)
				{
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the activity class names, inside the package named by intentUri, that accept
	 * ACTION_SEND for image/jpeg. The list is empty when that package has none; null is returned
	 * only when ctx or intentUri is null.
	 */
	public static ArrayList<String> listShareActivities(Context ctx, String intentUri)
	{
		if(ctx != null && intentUri != null)
		{
			ArrayList<String> ret = new ArrayList<String>();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			// MATCH_DEFAULT_ONLY keeps only activities that declare the default category.
			List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for(int i = 0; i < resInfo.size(); i++)
			{
				ResolveInfo info = resInfo.get(i);
				String pkgName = info.activityInfo.packageName.toString();
				if(pkgName != null && pkgName.equals(intentUri))
				{
					ret.add(info.activityInfo.name.toString());
				}
			}

			return ret;
		}
		return null;
	}

	/**
	 * Reads only the image header: inJustDecodeBounds makes decodeFile fill outMimeType without
	 * allocating pixels. Unreadable or non-image files leave outMimeType null and return false.
	 */
	public static boolean isGifFile(String filepath)
	{
		if(filepath != null && filepath.length() > 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(filepath, options);

			return options.outMimeType != null && options.outMimeType.length() > 0 && options.outMimeType.equals("image/gif");
		}
		return false;
	}
}
