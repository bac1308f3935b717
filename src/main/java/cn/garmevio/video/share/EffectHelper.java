package cn.garmevio.video.share;

import android.content.Context;

import cn.garmevio.video.export.ProjectConfig;

/**
 * The share view's sharer: {@link VideoShareHelper}'s platforms, under the names the share view calls,
 * keeping the exported project's config.
 */
public class EffectHelper extends VideoShareHelper
{
	public EffectHelper(Context context)
	{
		super(context);
	}

	private ProjectConfig mConfig;

	public void setConfig(ProjectConfig config)
	{
		mConfig = config;
	}

	@Override
	public void release()
	{
		super.release();
		mConfig = null;
	}

	public void shareToFriend(String path)
	{
		shareToFriends(path);
	}
}
