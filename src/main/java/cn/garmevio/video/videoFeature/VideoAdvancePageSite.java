/*
 * Provides a page site for the advanced video screen that builds no page itself. It offers
 * BACK_FROM_* codes that name how a return happened, and opens the video album as a popup through
 * the framework.
 */
package cn.garmevio.video.videoFeature;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.video.site.VideoAlbumSite3;

import java.util.HashMap;

public class VideoAdvancePageSite extends BaseSite {
    /**
     * Return codes for the ways back from this screen: a normal exit, or one after a delete, copy
     * or split finishes.
     */
    static public int BACK_FROM_NORMAL = 0;
    static public int BACK_FROM_DELETE_FINISH = 1;
    static public int BACK_FROM_COPY_FINISH = 2;
    static public int BACK_FROM_SPLIT_FINISH = 3;

    public VideoAdvancePageSite() {
        super(-1);
    }

    @Override
    public IPage createPage(Context context) {
        return null;
    }

    public void onBack() {
    }

    /**
     * Passes params unchanged to MyFramework.SITE_Popup, which shows VideoAlbumSite3 as a popup
     * over the current site.
     */
    public void onVideoAlbum(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Popup(context, VideoAlbumSite3.class, params, 1);
    }
}
