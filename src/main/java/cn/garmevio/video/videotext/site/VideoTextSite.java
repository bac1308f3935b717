/*
 * A site that gives the framework a VideoTextEditor page linked back to this site. It also
 * declares methods for timing, editability, range splitting and starting.
 */
package cn.garmevio.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.video.videotext.VideoTextEditor;
import cn.garmevio.video.videotext.VideoTextInfo;

public class VideoTextSite extends BaseSite
{


	public VideoTextSite()
	{
		super(39);
	}

	public VideoTextInfo applyTiming(VideoTextInfo info, long[] timing)
	{
		throw null;
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// The editor gets this site instance, so it can call back into the methods below.
		return new VideoTextEditor(context, this);
	}

	public void setEditable(VideoTextInfo info, boolean editable)
	{
		throw null;
	}


    public long[] splitRanges(long t)
    {
    	throw null;
    }

	public void start(Context context)
	{
		throw null;
	}
}
