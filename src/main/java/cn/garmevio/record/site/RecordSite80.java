/*
 * Goes back with a new map whose "videoPath" is the string form of the "data" param; no other
 * params are passed on.
 */
package cn.garmevio.record.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;

import java.util.HashMap;

public class RecordSite80 extends RecordSite {

    @Override
    public void prepareVideos(Context context, HashMap<String, Object> params) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoPath", params.get("data").toString());
        MyFramework.SITE_Back(context, map, 1);
    }
}
