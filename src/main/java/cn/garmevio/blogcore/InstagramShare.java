/*
 * Sends a video file to the Instagram app through an ACTION_SEND intent aimed at a share activity
 * found in Instagram's package. Read access goes through a FileProvider content URI. shareVideo
 * returns true once the activity has been started; otherwise it returns false with a code left in
 * errorCode.
 */
package cn.garmevio.blogcore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstagramShare
{
	/**
	 * Written only on failure and never cleared, so a later success leaves the old code in place.
	 */
	public int errorCode;

	private Context context;

	public InstagramShare(Context ctx)
	{
		context = ctx;
	}

	/**
	 * 分享视频
	 *
	 * @param videoUri 视频文件
	 *
	 * @return 操作是否成功，出错错误码在{@link #errorCode}中
	 */
	public boolean shareVideo(String videoUri)
	{
		int code;

		// The checks run in order: package installed, then file present, then activity found. The
		// first one that fails decides the code.
		if(!ShareUtils.isPackageInstalled(context, "com.instagram.android"))
		{
			code = 20496;
		}
		else if(videoUri == null || videoUri.length() <= 0 || !new File(videoUri).exists())
		{
			code = 20502;
		}
		else
		{
			Intent intent = new Intent();
			// ShareUtils picks a class name from the activities listed for the package. A null
			// result records 16386 without trying to start anything.
			String clsName = ShareUtils.findFirstContaining(ShareUtils.listShareActivities(context, "com.instagram.android"), "com.instagram");
			if(clsName == null)
			{
				code = 16386;
			}
			else
			{
				intent.setComponent(new ComponentName("com.instagram.android", clsName));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("video/*");
				try
				{
					// a file link may not leave the app from N on: Instagram gets a content link it may read (the share provider's)
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".wechatShare", new File(videoUri)));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(intent);
					return true;
				}
				catch(RuntimeException e)
				{
					e.printStackTrace();
					code = 16386;
				}
			}
		}
		errorCode = code;
		return false;
	}
}
