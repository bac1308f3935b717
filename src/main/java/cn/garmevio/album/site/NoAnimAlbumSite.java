/*
 * Hands the picked photo to the launcher's next site through openNext, passing 0 where
 * PlainAlbumSite passes 1.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class NoAnimAlbumSite extends AlbumSite {

    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        SiteLauncher.openNext(context, params, 0);
    }
}
