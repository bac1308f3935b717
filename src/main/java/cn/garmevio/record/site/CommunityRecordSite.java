/*
 * Record-site variant for community screens. Both exit and finished-video handling are handed to
 * the hosting community activity's site instead of opening the editor. A context that is neither
 * community activity makes either method do nothing.
 */
package cn.garmevio.record.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityActivity;
import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.community.site.CommunityOpacityActivitySite;

import java.util.HashMap;

public class CommunityRecordSite extends RecordSite {

    @Override
    public void exitRecord(Context context) {
        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getActivitySite();
            if (site != null) {
                site.onExit((Activity) context);
            }
        }
        if (context instanceof CommunityOpacityActivity) {
            CommunityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getActivitySite();
            if (site != null) {
                site.onExit((Activity) context);
            }
        }
    }

    @Override
    public void prepareVideos(Context context, HashMap<String, Object> params) {
        // Only the video path is passed on. It is taken as the string form of params "data", so a
        // missing "data" entry throws a NullPointerException here.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("videoPath", params.get("data").toString());
        if (context instanceof CommunityActivity) {
            CommunityActivitySite site = ((CommunityActivity) context).getActivitySite();
            if (site != null) {
                site.onSaveVideo(context, hashMap);
            }
        }
        if (context instanceof CommunityOpacityActivity) {
            CommunityActivitySite site = (CommunityOpacityActivitySite) ((CommunityOpacityActivity) context).getActivitySite();
            if (site != null) {
                site.onSaveVideo((Activity) context, hashMap);
            }
        }
    }
}
