/*
 * Site for the video filter page; its only action is opening the login page as a popup.
 */
package cn.garmevio.video.videoFilter;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.site.LoginPageSite;

public class VideoFilterSite extends BaseSite{
    public VideoFilterSite() {
        // Passes -1 to the base site.
        super(-1);
    }

    public void onBack() {

    }

    public void onLogin(Context context) {
        MyFramework.SITE_Popup(context, LoginPageSite.class, null, 0);
    }

    @Override
    public IPage createPage(Context context) {
        // No page is created here; this returns null.
        return null;
    }
}
