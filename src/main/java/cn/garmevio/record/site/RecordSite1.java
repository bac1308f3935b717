/*
 * Turns a recorded snippet into a one-item video list and closes the popup with it. The snippet is
 * taken out of params, its filter id and scaled alpha go into a VideoInfo, and the list is put
 * back under "videos".
 */
package cn.garmevio.record.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.record.model.Snippet;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordSite1 extends RecordSite {

    @Override
    public void prepareVideos(Context context, HashMap<String, Object> params) {
        Snippet snippet = (Snippet) params.get("snippet");
        params.remove("snippet");
        int id = -1;
        int alpha = 1;
        if (snippet.filterUri > -1) {
            id = snippet.filterUri;
            // Alpha is scaled by 12 and truncated, so 0.5 becomes 6; without a filter, the id
            // stays -1 and alpha stays 1.
            alpha = (int) (snippet.alpha * 12);
        }
        VideoUtils.getDurationFromVideo(snippet.path);
        VideoInfo video = new VideoInfo(snippet.path, id, alpha);
        List<VideoInfo> videos = new ArrayList<>();
        videos.add(video);
        params.put("videos", videos);
        MyFramework.SITE_ClosePopup(context, params, 1);
    }
}
