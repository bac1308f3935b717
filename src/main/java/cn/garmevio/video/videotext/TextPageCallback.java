/*
 * Lets the text page serve as the site for its editor sub-page. Timing, editability and free-range
 * requests go straight to the page's text manager and timeline. start posts a PageResultTask with
 * a null map on the page's queue 100 ms later, which closes the sub-page and reports back through
 * onPageResult.
 */
package cn.garmevio.video.videotext;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.video.videotext.site.VideoTextSite;

class TextPageCallback extends VideoTextSite {
    final VideoTextPage page;

    TextPageCallback(VideoTextPage page) {
        this.page = page;
    }

    private void postResult(HashMap<String, Object> params) {
        page.postDelayed(new PageResultTask(this, params), 100L);
    }

    @Override
    public void start(Context context) {
        postResult(null);
    }

    @Override
    public VideoTextInfo applyTiming(VideoTextInfo info, long[] timeRange) {
        VideoTextInfo videoTextInfo = page.textManager.copyTextInfo(info, timeRange);
        page.timelineView.addTextInfo(videoTextInfo);
        return videoTextInfo;
    }

    @Override
    public void setEditable(VideoTextInfo info, boolean editable) {
        // Only re-adds info to the overlay view; the editable flag is not read.
        page.textManager.addToView(info);
    }

    @Override
    public long[] splitRanges(long startTime) {
        return page.textManager.getNextFreeRange(startTime);
    }
}
