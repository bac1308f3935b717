/*
 * Hands the picked photo's parameter map to the launcher's next site through openNext with
 * argument 1.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class PlainAlbumSite extends AlbumSite {

    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        SiteLauncher.openNext(context, params, 1);
    }
}
