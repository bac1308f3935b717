/*
 * Opens SimpleSite with the picked photo, copying material_type and material_id from this site's
 * parameters into def_page and def_uri, then removing those two keys from the site's extras.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.beautify.site.SimpleSite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class MaterialAlbumSite extends AlbumSite {

    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        params.put("def_page", this.params.get("material_type"));
        params.put("def_uri", this.params.get("material_id"));

        this.extras.remove("material_type");
        this.extras.remove("material_id");

        SiteLauncher.openSite(context, SimpleSite.class, params, 1);
    }
}
