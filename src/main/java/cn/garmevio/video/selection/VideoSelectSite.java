/*
 * Provides a site whose page is a SplitPage built with this site and a null third argument. Its
 * setSelectedVideos and clearSelection methods have empty bodies, so calls to them leave the site
 * unchanged.
 */
package cn.garmevio.video.selection;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.util.List;

public class VideoSelectSite extends BaseSite {

    public VideoSelectSite() {
        super(-1);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new SplitPage(context, this, null);
    }

    public void setSelectedVideos(List<VideoInfo> videoInfoList, boolean mIsFromVideoTemplate) {
    }

    public void clearSelection() {
    }
}
