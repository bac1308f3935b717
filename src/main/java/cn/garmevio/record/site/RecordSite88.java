/*
 * Goes back with a new map holding "videoPath" taken from the "data" param, after marking the
 * incoming params with "other_call".
 */
package cn.garmevio.record.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class RecordSite88 extends RecordSite {

    @Override
    public void prepareVideos(Context context, HashMap<String, Object> params) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoPath", params.get("data").toString());
        params.put("other_call", true);
        MyFramework.SITE_Back(context, map, 1);
    }
}
