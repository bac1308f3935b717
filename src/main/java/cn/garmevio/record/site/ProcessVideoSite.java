/*
 * Record-site variant that hands the parameters unchanged to the main camera activity's site to
 * open video processing, and does nothing when the context is a different activity.
 */
package cn.garmevio.record.site;

import android.content.Context;

import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.site.activity.MainActivitySite;

import java.util.HashMap;

public class ProcessVideoSite extends RecordSite {
    @Override
    public void prepareVideos(Context context, HashMap<String, Object> params) {
        if (context instanceof PocoCamera) {
            MainActivitySite site = ((PocoCamera) context).getActivitySite();
            if (site != null) {
                site.openProcessVideo(context, params);
            }
        }
    }
}
