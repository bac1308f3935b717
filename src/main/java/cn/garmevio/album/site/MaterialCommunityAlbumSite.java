/*
 * Opens CommunityOpacitySaveSite with the picked photo, carrying material_type and material_id
 * over as def_page and def_uri and marking the call with other_call. Those two keys are removed
 * from the site's extras once copied. Leaving the album is passed to the hosting community
 * activity's site through onExit, checked separately for each of the two community activity types.
 * It does nothing when the context is neither type or the site is null.
 */
package cn.garmevio.album.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.beautify.site.CommunityOpacitySaveSite;
import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * 社区饰品进入
 */
public class MaterialCommunityAlbumSite extends AlbumSite {
    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        params.put("def_page", this.params.get("material_type"));
        params.put("def_uri", this.params.get("material_id"));

        this.extras.remove("material_type");
        this.extras.remove("material_id");

        params.put("other_call", true);

        SiteLauncher.openSite(context,CommunityOpacitySaveSite.class, params, 1);
    }

    @Override
    public void openAnimated(Context context) {
        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getSite();
            if (site != null) {
                site.onExit((Activity) context);
            }
        }
        if (context instanceof CommunityOpacityActivity){
            CommunityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getSite();
            if (site!=null){
                site.onExit((Activity) context);
            }
        }
    }
}
