/*
 * Routes album results back to the community screen that hosts the album instead of opening a new
 * site. Each override checks whether the context is a CommunityActivity or a
 * CommunityOpacityActivity, fetches that activity's site, and calls onChooseImgs or onExit on it
 * when the site is non-null. The two checks are independent ifs, so with a context of neither type
 * every method does nothing.
 */
package cn.garmevio.album.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

/**
 * 社区进入
 *
 */
public class CommunityAlbumSite extends AlbumSite {

    @Override
    protected void openWithParams(Context context, HashMap<String, Object> params) {
        // Combines this site's stored parameters with the outgoing map through SiteLauncher before
        // handing them on.
        SiteLauncher.mergeParams(this.params,params);

        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getSite();
            if (site != null) {
                site.onChooseImgs(context, params);
            }
        }
        if (context instanceof CommunityOpacityActivity){
            CommunityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity)context).getSite();
            if (site!=null){
                site.onChooseImgs((Activity) context,params);
            }
        }
    }

    /**
     * 把选中的图片路径交给社区页面处理
     */
    @Override
    public void onChooseImages(Context context, String[] imagePaths) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // Unlike openWithParams, this path sends only the raw path array under imgPath, with no
        // payload copies or stored site parameters.
        params.put("imgPath", imagePaths);

        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getSite();
            if (site != null) {
                site.onChooseImgs(context, params);
            }
        }
        if (context instanceof CommunityOpacityActivity){
            CommunityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity)context).getSite();
            if (site!=null){
                site.onChooseImgs((Activity) context,params);
            }
        }
    }

    @Override
    public void openAnimated(Context context) {
        // Leaving the album is handed to the host site's onExit rather than a transition played
        // here.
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
