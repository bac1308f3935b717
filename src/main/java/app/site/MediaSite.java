/*
 * Site that passes 11 to BaseSite, serves a SitePage bound to itself, and lets initFramework start
 * SiteLauncher with a null argument and 1.
 */
package app.site;

import android.content.Context;

import app.gallery.page.SitePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

public class MediaSite extends BaseSite {
    public MediaSite() {
        super(11);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new SitePage(context, this);
    }

    public void initFramework(Context context) {
        SiteLauncher.launch(context, null, 1);
    }
}
