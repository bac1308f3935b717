package cn.garmevio.video.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import cn.garmevio.video.save.VideoSaveParams;

/**
 * Hands the saved video to a platform's own share screen (WeChat moments or chat, Weibo,
 * Instagram) through an explicit ACTION_SEND of the file. A missing file or an app that is not
 * installed shares nothing.
 */
public class VideoShareHelper
{
	private Context mContext;
	private VideoSaveParams mSaveParams;

	public VideoShareHelper(Context context)
	{
		mContext = context;
	}

	public void setSaveParams(VideoSaveParams saveParams)
	{
		mSaveParams = saveParams;
	}

	// 朋友圈
	public void shareToFriends(String path)
	{
		share(path, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
	}

	// 微信好友
	public void shareToWeixin(String path)
	{
		share(path, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
	}

	public void shareToSina(String path)
	{
		share(path, "com.sina.weibo");
	}

	public void shareToInstagram(String path)
	{
		share(path, "com.instagram.android");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// the platforms' share screens report nothing back
	}

	public void release()
	{
		mContext = null;
		mSaveParams = null;
	}

	private void share(String path, Object target)
	{
		if(mContext == null || TextUtils.isEmpty(path) || !new File(path).exists())
		{
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		if(target instanceof ComponentName)
		{
			intent.setComponent((ComponentName)target);
		}
		else
		{
			intent.setPackage((String)target);
		}
		intent.setType("video/*");
		// a file link may not leave the app from N on: the platform gets a content link it may read (the share provider's)
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".wechatShare", new File(path)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			mContext.startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
