/*
 * Supplies the page for this site by building an AppSharePage tied to this site, and handles back
 * navigation by forwarding the caller's params to MyFramework.SITE_Back unchanged.
 */
package cn.garmevio.home.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.AppSharePage;

import java.util.HashMap;

public class AppSharePageSite extends BaseSite {

    public AppSharePageSite() {
        super(55);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new AppSharePage(context, this);
    }


    public void OnBack(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Back(context, params, 0);
    }

}
