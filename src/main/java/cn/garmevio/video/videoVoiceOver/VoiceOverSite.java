/*
 * Registers a site under the numeric code passed to BaseSite. createPage() returns null, and the
 * show and hide hooks have empty bodies.
 */
package cn.garmevio.video.videoVoiceOver;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class VoiceOverSite extends BaseSite {
    public VoiceOverSite() {
        super(62);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return null;
    }

    public void onShow() {

    }

    public void onHide() {

    }
}
