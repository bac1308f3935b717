/*
 * Creates the split page with this site and no extra parameters; onSplitOk, which receives the
 * resulting list of VideoInfo, and onBack have empty bodies here.
 */
package cn.garmevio.video.videoSplit;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.util.List;

public class VideoSplitSite extends BaseSite {

	public VideoSplitSite() {
		super(-1);
	}

	@Override
	public IPage createPage(Context context) {
		return new VideoSplitPage(context, this, null);
	}

	public void onSplitOk(List<VideoInfo> listInfo){

	}

	public void onBack() {

	}
}
