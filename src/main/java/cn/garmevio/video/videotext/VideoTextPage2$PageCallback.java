/*
 * Connects the caption edit sub page to its owning text page. Copies, saves and time-range queries
 * go straight to the page's text manager, and copies are also added to the track layout. A back
 * press posts a delayed result that carries no data.
 */
package cn.garmevio.video.videotext;

import android.content.Context;

import cn.garmevio.video.videotext.SaveCallback;

import java.util.HashMap;

class VideoTextPage2$PageCallback extends SaveCallback
{
	final VideoTextPage2 page;
	
	VideoTextPage2$PageCallback(VideoTextPage2 page)
	{
		this.page = page;
	}

	/**
	 * The result runs 100 ms later on the page's message queue rather than inside the caller's
	 * stack; when this is called from onBack the map is always null.
	 */
	private void postResult(HashMap<String, Object> params) {
		page.postDelayed(new VideoTextPage2$PageCallback$DelayedPageResult(this, params), 100L);
	}

	@Override
	public VideoTextInfo copyText(VideoTextInfo info, long[] range) {
		VideoTextInfo newInfo = this.page.textManager.copy(info, range);
		this.page.trackLayout.add(newInfo);
		return newInfo;
	}
	
	@Override
	public void onSave(VideoTextInfo info, boolean saved) {
		this.page.textManager.update(info);
	}
	
	@Override
	public long[] getTimeRange(long time) {
		return this.page.textManager.getEditRange(time);
	}
	
	@Override
	public void onBack(Context context) {
		postResult(null);
	}
}
