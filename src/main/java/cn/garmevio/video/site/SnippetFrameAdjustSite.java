/*
 * Navigation for a frame adjust step; back and save both use the framework's back navigation with
 * code 0.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;

/**
 * createPage returns null. Back and save differ only in whether params are passed.
 */
public class SnippetFrameAdjustSite extends BaseSite {
    public SnippetFrameAdjustSite() {
        super(-1);
    }

    @Override
    public IPage createPage(Context context) {
        return null;
    }

    public void onBack(Context context) {
        MyFramework.SITE_Back(context, null, 0);
    }

    /**
     * The caller's map goes to the previous site unchanged.
     */
    public void onSave(Context context, java.util.HashMap<String, Object> params) {
        MyFramework.SITE_Back(context, params, 0);
    }
}
