/*
 * Opens CameraSaveSite with the picked photo after setting other_call in the outgoing map and then
 * merging this site's stored parameters with it.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.beautify.site.CameraSaveSite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class OtherCallAlbumSite extends AlbumSite {
    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        params.put("other_call", true);
        SiteLauncher.mergeParams(this.params,params);
        SiteLauncher.openSite(context, CameraSaveSite.class, params, 1);

    }
}
