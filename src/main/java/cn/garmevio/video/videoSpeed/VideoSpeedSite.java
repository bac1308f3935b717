/*
 * Site for the speed page that creates it with a null controller; finishPage has an empty body
 * here, so finishing does nothing at this level.
 */
package cn.garmevio.video.videoSpeed;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class VideoSpeedSite extends BaseSite {
    public VideoSpeedSite() {
        super(-1);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new VideoSpeedPage(context, this, null);
    }

    public void finishPage(Context context, boolean isSpeedChanged) {

    }
}
