/*
 * Hands a photo, link or video to the Facebook app: each send method checks its input, builds an
 * ACTION_SEND intent and passes it to send, which targets the app's share activity and starts it
 * for a result under REQUEST_SHARE. The callback waits in mCallback until onActivityResult
 * delivers it once and drops it, so only the latest send's callback is answered. Failures return
 * false with their code in LAST_ERROR.
 */
package cn.garmevio.blogcore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Facebook as ShareTools calls it: the picture, link or video is handed to the Facebook app's
 * share activity; its answer comes back through onActivityResult.
 */
public class FacebookBlog
{
	/**
	 * The request code onActivityResult matches; results under any other code are ignored.
	 */
	public static final int REQUEST_SHARE = 0xface;

	public int LAST_ERROR = 0;

	private Context mContext;
	private FaceBookSendCompleteCallback mCallback;

	/**
	 * code: 0 sent, 1 cancelled, 2 failed; faceBookInfo is a text to show, or null.
	 */
	public interface FaceBookSendCompleteCallback
	{
		void sendComplete(int code, String faceBookInfo);
	}

	public FacebookBlog(Context context)
	{
		mContext = context;
	}

	public boolean sendPhotoToFacebookBySDK(Bitmap bitmap, FaceBookSendCompleteCallback callback)
	{
		if(bitmap == null)
		{
			LAST_ERROR = 20500;
			return false;
		}
		// The bitmap is written as JPEG at quality 95 to one fixed cache file, so each photo share
		// overwrites the previous one.
		File file = new File(mContext.getCacheDir(), "facebook_share.jpg");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			LAST_ERROR = 20500;
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return send(intent, callback);
	}

	public boolean sendUrlToFacebookBySDK(String title, String description, String url, FaceBookSendCompleteCallback callback)
	{
		if(url == null || url.length() <= 0)
		{
			LAST_ERROR = 20483;
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// With a description the text is "description url", without one just the url; the title
		// goes in EXTRA_SUBJECT even when null.
		intent.putExtra(Intent.EXTRA_TEXT, description != null ? description + " " + url : url);
		return send(intent, callback);
	}

	public boolean sendVideoToFacebookBySDK(String video, FaceBookSendCompleteCallback callback)
	{
		if(video == null || !new File(video).exists())
		{
			LAST_ERROR = 20502;
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/*");
		// a file link may not leave the app from N on: Facebook gets a content link it may read (the share provider's)
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".wechatShare", new File(video)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return send(intent, callback);
	}

	private boolean send(Intent intent, FaceBookSendCompleteCallback callback)
	{
		if(!ShareUtils.isPackageInstalled(mContext, "com.facebook.katana"))
		{
			LAST_ERROR = 20496;
			return false;
		}
		// The first share activity whose class name contains "com.facebook" is targeted
		// explicitly; startActivityForResult needs an Activity, so any other context fails with
		// 16386.
		String clsName = ShareUtils.findFirstContaining(ShareUtils.listShareActivities(mContext, "com.facebook.katana"), "com.facebook");
		if(clsName == null || !(mContext instanceof Activity))
		{
			LAST_ERROR = 16386;
			return false;
		}
		intent.setComponent(new ComponentName("com.facebook.katana", clsName));
		mCallback = callback;
		try
		{
			((Activity)mContext).startActivityForResult(intent, REQUEST_SHARE);
			return true;
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
			// The callback is dropped when the start fails, so a stray later result cannot reach
			// it.
			mCallback = null;
			LAST_ERROR = 16386;
			return false;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, int platform)
	{
		if(requestCode != REQUEST_SHARE || mCallback == null)
		{
			return;
		}
		FaceBookSendCompleteCallback callback = mCallback;
		mCallback = null;
		// RESULT_OK maps to 0 and anything else to 1; mCallback is cleared before the call so it
		// fires at most once per send.
		callback.sendComplete(resultCode == Activity.RESULT_OK ? 0 : 1, null);
	}

	public void clear()
	{
		mCallback = null;
		mContext = null;
	}
}
