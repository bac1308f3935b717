/*
 * Sends a picture or video to Instagram: pictures go through an explicit ACTION_SEND to the app's
 * first matching share activity, videos through the inherited shareVideo. Either way a failure
 * leaves its code in LAST_ERROR for showErrorMessageToast to show.
 */
package cn.garmevio.blogcore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Instagram as ShareTools calls it: a picture or video handed to Instagram's share activity.
 */
public class InstagramBlog extends InstagramShare
{
	public int LAST_ERROR = 0;

	private Context mContext;

	public InstagramBlog(Context context)
	{
		super(context);
		mContext = context;
	}

	public boolean sendToInstagram(String pic)
	{
		int code;
		// Checks run in order, app installed (20496), file present (20500), share activity found
		// (16386), and the first that fails sets the code.
		if(!ShareUtils.isPackageInstalled(mContext, "com.instagram.android"))
		{
			code = 20496;
		}
		else if(pic == null || pic.length() <= 0 || !new File(pic).exists())
		{
			code = 20500;
		}
		else
		{
			String clsName = ShareUtils.findFirstContaining(ShareUtils.listShareActivities(mContext, "com.instagram.android"), "com.instagram");
			if(clsName == null)
			{
				code = 16386;
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setComponent(new ComponentName("com.instagram.android", clsName));
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pic)));
				try
				{
					mContext.startActivity(intent);
					return true;
				}
				catch(RuntimeException e)
				{
					e.printStackTrace();
					code = 16386;
				}
			}
		}
		LAST_ERROR = code;
		return false;
	}

	public boolean sendVideoToInstagram(String video)
	{
		boolean ok = shareVideo(video);
		if(!ok)
		{
			// LAST_ERROR copies the inherited errorCode only on failure, so after a success it
			// still holds the previous code.
			LAST_ERROR = errorCode;
		}
		return ok;
	}

	public void showErrorMessageToast(Context context, int errorCode)
	{
		Tools.showErrorToast(context, errorCode);
	}
}
