/*
 * Sends a picked photo to SimpleSite after copying this site's own parameters into the outgoing
 * map and flagging the site's parameters with is_back.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.beautify.site.SimpleSite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class BackAlbumSite extends AlbumSite {

    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        params.putAll(this.params);
        if (this.params != null) {
            this.params.put("is_back", true);
        }

        SiteLauncher.openSite(context, SimpleSite.class, params, 1);
    }
}
