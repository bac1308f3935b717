/*
 * Builds one plain-text share aimed at the Facebook app from a title, description and link, then
 * reports the outcome once through the callback. errorCode is reset first, so each call reports
 * only its own checks, and the callback runs on failure too.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;

/**
 * Link share to Facebook through its app's share activity; results through ShareCallback
 * (0 started, 20496 Facebook not installed, 20483 nothing to share, 16386 could not start).
 */
public class BlogShare extends BlogShareBase
{
	public interface ShareCallback
	{
		void onResult(int code, String msg);
	}

	public BlogShare(Context context)
	{
		super(context);
		platformId = 128;
	}

	public void shareLinkToFacebook(String title, String desc, String url, ShareCallback callback)
	{
		errorCode = 0;
		if(!ShareUtils.isPackageInstalled(context, "com.facebook.katana"))
		{
			errorCode = 20496;
		}
		else if((title == null || title.length() <= 0) && (url == null || url.length() <= 0))
		{
			errorCode = 20483;
		}
		else
		{
			// Parts are joined with single spaces and trimmed, so a null title with a link gives
			// just the link; title "A", no desc and url "u" give "A u".
			StringBuilder text = new StringBuilder();
			if(title != null) text.append(title);
			if(desc != null && desc.length() > 0) text.append(' ').append(desc);
			if(url != null && url.length() > 0) text.append(' ').append(url);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.facebook.katana");
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try
			{
				context.startActivity(intent);
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
				errorCode = 16386;
			}
		}
		if(callback != null)
		{
			callback.onResult(errorCode, null);
		}
	}
}
