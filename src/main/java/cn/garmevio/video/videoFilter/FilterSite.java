/*
 * A site with no page of its own (createPage returns null) that only launches material screens:
 * openMaterialDetail starts MaterialAltSite and openMaterialList starts MaterialRecordSite, both
 * with the caller's params. release does nothing.
 */
package cn.garmevio.video.videoFilter;

import android.content.Context;

import cn.garmevio.MaterialMgr2.site.MaterialAltSite;
import cn.garmevio.MaterialMgr2.site.MaterialRecordSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class FilterSite extends BaseSite {

    public FilterSite() {
        super(-1);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return null;
    }

    public void release() {}

    public void openMaterialDetail(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSite(context, MaterialAltSite.class, params,1);
    }

    public void openMaterialList(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSite(context, MaterialRecordSite.class, params,1);
    }


}
