/*
 * Site whose page is a VideoClipPage built with this site and no controller; close does nothing.
 */
package cn.garmevio.video.clip2;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class ClipSite extends BaseSite {
    public ClipSite() {
        super(-1);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new VideoClipPage(context, this, null);
    }

    public void close() {
    }
}
