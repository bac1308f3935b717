/*
 * Shares text and/or an image to the Twitter app by launching its composer activity directly.
 * shareToTwitter checks that the app is installed and validates its inputs. It then finds a
 * composer activity through ShareUtils and sends an explicit ACTION_SEND intent. Failures return
 * false and leave a code in errorCode.
 */
package cn.garmevio.blogcore;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * 推特分享类
 */
public class TwitterShare extends BlogShareBase
{
	private ProgressDialog progressDialog;

	public TwitterShare(Context context)
	{
		super(context);
		
		String key = BlogConfig.twitterKey;
		String secret = BlogConfig.twitterSecret;
		String callback = BlogConfig.qzoneRedirectUrl;

		platformId = 64;
	}
	
	public void release()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		System.gc();
	}

	/**
	 * Returns true once the composer activity is launched, not when a tweet is posted. Checks run
	 * in order: app installed, then at least one of an existing image file or non-empty text, then
	 * a composer found. A path to a file that does not exist counts as no image.
	 */
	public boolean shareToTwitter(String imagePath, String text)
	{
		if(!ShareUtils.isPackageInstalled(context, "com.twitter.android"))
		{
			errorCode = 20496;
			return false;
		}

		boolean imageGood = false;
		if(imagePath != null && imagePath.length() > 0)
		{
			File imageFile = new File(imagePath);
			if(imageFile.exists())
			{
				imageGood = true;
			}
		}
		boolean textGood = (text != null && text.length() > 0);

		if(!imageGood && !textGood)
		{
			errorCode = 20483;
			return false;
		}

		Intent intent = new Intent();

		ArrayList<String> activities = ShareUtils.listShareActivities(context, "com.twitter.android");
		// The composer is the first image ACTION_SEND activity in the Twitter package whose class
		// name contains "composer"; a null list from listShareActivities also ends up here as
		// null.
		String composerActivity = ShareUtils.findFirstContaining(activities, "composer");
		if(composerActivity == null)
		{
			errorCode = 16386;
			return false;
		}
		ComponentName comp = new ComponentName("com.twitter.android", composerActivity);

		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");

		if(textGood)
		{
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}

		if(imageGood)
		{
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		}

		// startActivity throws a RuntimeException such as ActivityNotFoundException if the
		// component cannot be started; this is reported with the same code as a missing composer.
		try
		{
			context.startActivity(intent);
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
			errorCode = 16386;
			return false;
		}

		return true;
	}
}
