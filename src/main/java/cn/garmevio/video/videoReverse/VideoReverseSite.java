/*
 * Builds the reverse-video page from createPage, handing it this site and no extra parameters; its
 * back handler has an empty body.
 */
package cn.garmevio.video.videoReverse;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

public class VideoReverseSite extends BaseSite {

	public VideoReverseSite() {
		super(-1);
	}

	@Override
	public IPage createPage(Context context) {
		return new VideoReversePage(context, this, null);
	}


	public void onBack(Context context) {

	}
}
