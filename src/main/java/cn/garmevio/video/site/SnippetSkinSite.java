/*
 * Same shape as the frame adjust site but constructed with 0: no page, back returns without
 * params, and save returns the given params.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;

public class SnippetSkinSite extends BaseSite {
    public SnippetSkinSite() {
        super(0);
    }

    @Override
    public IPage createPage(Context context) {
        return null;
    }

    public void onBack(Context context) {
        MyFramework.SITE_Back(context, null, 0);
    }

    public void onSave(Context context, java.util.HashMap<String, Object> params) {
        MyFramework.SITE_Back(context, params, 0);
    }
}
