/*
 * Delivers an edit sub page's result back to the text page when the callback posts it: it
 * refreshes DurationFormatter with the page's context, closes the sub page, then hands the
 * callback's result code and map to onPageResult.
 */
package cn.garmevio.video.videotext;

import cn.garmevio.video.videoAlbum.DurationFormatter;

import java.util.HashMap;

class VideoTextPage2$PageCallback$DelayedPageResult implements Runnable
{
	final VideoTextPage2$PageCallback PageCallback;
	
	final HashMap map;
	
	VideoTextPage2$PageCallback$DelayedPageResult(VideoTextPage2$PageCallback callback, HashMap map)
	{
		this.PageCallback = callback;
		this.map = map;
	}

	@Override
	public void run() {
		DurationFormatter.refresh(this.PageCallback.page.getContext());
		this.PageCallback.page.closeSubPage();
		VideoTextPage2$PageCallback pageCallback = this.PageCallback;
		pageCallback.page.onPageResult(pageCallback.resultCode, map);
	}
}
