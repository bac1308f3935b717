/*
 * Shows the materials manage page and, on open, steps back through SiteLauncher.back with the
 * caller's params and flag 1.
 */
package cn.garmevio.MaterialMgr2.site;

import android.content.Context;

import cn.garmevio.albumCache.MaterialCachePage;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * Behaves like MaterialSite: same MaterialCachePage and the same SiteLauncher.open call with 1.
 */
public class MaterialAltSite extends MaterialSite {

    @Override
    public KeyHandlingPage createPage(Context context) {
        // Builds a new page on every call and binds it to this site.
        return new MaterialCachePage(context, this);
    }
    @Override
    public void open(HashMap<String, Object> params, Context context) {
        SiteLauncher.back(context, params, 1);

    }
}
