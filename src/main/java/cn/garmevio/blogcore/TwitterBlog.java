/*
 * Wraps the Twitter share of its superclass for callers that check failures afterwards. A failed
 * send copies the inherited errorCode into LAST_ERROR, and a success leaves it untouched, so after
 * a success it can still hold an older failure. A video goes through the same send as a picture.
 */
package cn.garmevio.blogcore;

import android.content.Context;

/**
 * Twitter as ShareTools calls it: the composer of TwitterShare, its error in LAST_ERROR.
 */
public class TwitterBlog extends TwitterShare
{
	public int LAST_ERROR = 0;

	public TwitterBlog(Context context)
	{
		super(context);
	}

	public boolean sendToTwitter(String pic, String text)
	{
		boolean ok = shareToTwitter(pic, text);
		if(!ok)
		{
			LAST_ERROR = errorCode;
		}
		return ok;
	}

	public boolean sendVideoToTwitter(String video, String text)
	{
		return sendToTwitter(video, text);
	}

	public void showErrorMessageToast(Context context, int errorCode)
	{
		Tools.showErrorToast(context, errorCode);
	}

	public void clear()
	{
		release();
	}
}
