/*
 * Provides the page site for the transition screen; createPage builds a TransitionPage bound to
 * this site, while onBack and backToPreView do nothing.
 */
package cn.garmevio.video.videoFeature;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class TransitionPageSite extends BaseSite {
    public TransitionPageSite() {
        super(-1);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new TransitionPage(context, this, null);
    }

    public void onBack() {
    }

    public void backToPreView() {
    }
}
