/*
 * Hands the params to the activity site's openProcessVideo when the context is a PocoCamera that
 * has a site; otherwise nothing happens.
 */
package cn.garmevio.record.site;

import android.content.Context;

import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.site.activity.MainActivitySite;

import java.util.HashMap;

public class RecordSite101 extends RecordSite {
    @Override
    public void prepareVideos(Context context, HashMap<String, Object> params) {
        if(context instanceof PocoCamera) {
            MainActivitySite site = ((PocoCamera) context).getActivitySite();
            if(site != null) {
                site.openProcessVideo(context, params);
            }
        }
    }
}
