/*
 * Site for the video album screen: it names VideoAlbumActivity as the activity to open, and onBack
 * finishes that activity through SiteLauncher with result code 0 and no data.
 */
package cn.garmevio.video.activity_site;

import android.app.Activity;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.video.VideoAlbumActivity;

/**
 * 视频相册Site
 */

public class VideoAlbumActivitySite extends BaseActivitySite
{
	public static final int REQUEST_CODE = 8;

	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return VideoAlbumActivity.class;
	}

	public void onBack(Activity activity)
	{
		SiteLauncher.finishWithResult(activity, 0, null);
	}
}
