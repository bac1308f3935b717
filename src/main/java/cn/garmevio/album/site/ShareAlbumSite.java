/*
 * Opens CommunityOpacitySaveSite with the picked photo and the material keys, adding other_call
 * unless the site's SHARE_TYPE parameter is true.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.beautify.site.CommunityOpacitySaveSite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * 分享进入
 *
 */
public class ShareAlbumSite extends AlbumSite {

    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        params.put("def_page", this.params.get("material_type"));
        params.put("def_uri", this.params.get("material_id"));

        this.extras.remove("material_type");
        this.extras.remove("material_id");

        // A missing SHARE_TYPE counts as false: absent or false adds other_call true, while
        // Boolean.TRUE leaves it out.
        boolean flag = this.params.get("SHARE_TYPE") == null ? false : ((Boolean) this.params.get("SHARE_TYPE")).booleanValue();

        if (!flag) {
            params.put("other_call", true);
        }

        SiteLauncher.openSite(context, CommunityOpacitySaveSite.class, params, 1);
    }

    @Override
    public void openAnimated(Context context) {
        // Keeps the base animated go-back unchanged.
        super.openAnimated(context);
    }
}
