/*
 * Provides the page site for the video clip screen; its createPage builds a VideoClipPage bound to
 * this site, and onBack does nothing.
 */
package cn.garmevio.video.videoClip;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

public class VideoClipPageSite extends BaseSite {

    public VideoClipPageSite() {
        super(-1);
    }

    @Override
    public IPage createPage(Context context) {
        return new VideoClipPage(context, this, null);
    }

    public void onBack() {
    }
}
