/*
 * Keeps a local queue of video play records as a serialized ArrayList under one preferences key,
 * and uploads it in batches. addVideoView and addVideoUpload append a record holding the article
 * id, the time in seconds, the user id and a status code. uploadCachedVideoStats sends a snapshot
 * of the queue on a low-priority thread. After a successful reply it drops the records it sent
 * from the front of the queue. The append methods and the trimming step both lock on
 * VideoStat.class, so records added while a request is in flight are kept.
 */
package com.velrivex.utils.statistics.VideoStat;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.utils.SharedPrefsUtils;
import com.garnefen.circle.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoStat {

    /**
     * Serializable because whole lists of these are stored through SharedPrefsUtils.putSerialized;
     * status is 1 for a view and 2 for an upload.
     */
    public static class VideoStatInfo implements Serializable{
        String art_id;
        long add_time;
        String user_id;
        int status;

        public VideoStatInfo(String art_id, long add_time, String user_id, int status) {
            this.art_id = art_id;
            this.add_time = add_time;
            this.user_id = user_id;
            this.status = status;
        }
    }


    /**
     * Returns at once, since the read, the request and the cleanup all run on the new thread. A
     * missing or empty queue sends nothing.
     */
    public static void uploadCachedVideoStats(final Context context){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Object object = SharedPrefsUtils.getSerialized(context, "video_stat_file", "video_list");
                if(object != null){
                    // A snapshot of the queue at this moment; its size later tells how many
                    // leading records were sent.
                    ArrayList<VideoStatInfo> videoStatInfos = (ArrayList<VideoStatInfo>)object;
                    if(videoStatInfos.size() > 0){
                        JSONObject json = new JSONObject();
                        JSONArray arrayList = new JSONArray();
                        try {
                            for(VideoStatInfo info : videoStatInfos){
                                JSONObject obj = new JSONObject();
                                obj.put("art_id", info.art_id);
                                obj.put("add_time", info.add_time);
                                obj.put("user_id", info.user_id);
                                obj.put("status", info.status);
                                arrayList.put(obj);
                            }
                            // Records go out as an array under "import_data", one object per
                            // record with the same four fields.
                            json.put("import_data", arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Call<BaseModel<Object>> result = ApiClient.getInstance().getApiService()
                                .finishArticlePlay(RequestBuilder2.buildRequestBodyMap(context, json));


                        try {
                            // execute() is a blocking Retrofit call, which is why this work runs
                            // off the caller's thread.
                            Response<BaseModel<Object>> response = result.execute();
                            // The sent records are removed from the cache only when the body code is 200 and
                            // the inner status code is 0. Any other result or any exception keeps
                            // them for the next call.
                            if(response != null && response.body() != null && response.body().getCode() == 200) {
                                if(response.body().getData().getStatus().getCode() == 0){
                                    synchronized (VideoStat.class) {
                                        // The queue is read again under the lock because append
                                        // calls may have grown it since the snapshot. Example: 3
                                        // records were sent and the queue now holds 5, so the last
                                        // 2 are written back; if it holds 3 or fewer, the whole
                                        // file is cleared.
                                        Object current = SharedPrefsUtils.getSerialized(context, "video_stat_file", "video_list");
                                        ArrayList<VideoStatInfo> remaining = current == null ? new ArrayList<VideoStatInfo>() : (ArrayList<VideoStatInfo>) current;
                                        if(remaining.size() <= videoStatInfos.size()){
                                            SharedPrefsUtils.clearPrefs(context, "video_stat_file");
                                        } else {
                                            SharedPrefsUtils.putSerialized(context, "video_stat_file", new ArrayList<VideoStatInfo>(remaining.subList(videoStatInfos.size(), remaining.size())), "video_list");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        });
        // Minimum priority keeps this background upload from competing with foreground work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }


    public static synchronized void addVideoUpload(Context context, String artId){
        // Null or empty ids are not recorded.
        if(TextUtils.isEmpty(artId)){
            return;
        }
        Object object = SharedPrefsUtils.getSerialized(context, "video_stat_file", "video_list");
        ArrayList<VideoStatInfo> videoStatInfos;
        if(object == null) {
            videoStatInfos = new ArrayList<>();
        }
        else{
            videoStatInfos = (ArrayList<VideoStatInfo>)object;
        }

        String userId = UserPrefs.getUserId(context);
        // Time is stored in whole seconds, and a missing user id is saved as "0".
        VideoStatInfo data = new VideoStatInfo(artId, System.currentTimeMillis()/1000
        , TextUtils.isEmpty(userId) ? "0" : userId, 2);
        videoStatInfos.add(data);
        // The full list is rewritten each time. Holding the class lock keeps this write and the
        // trim in uploadCachedVideoStats from overwriting each other.
        SharedPrefsUtils.putSerialized(context, "video_stat_file", videoStatInfos, "video_list");

    }


    /**
     * Same as addVideoUpload, except the record's status is 1.
     */
    public static synchronized void addVideoView(Context context, String artId){
        if(TextUtils.isEmpty(artId)){
            return;
        }
        Object object = SharedPrefsUtils.getSerialized(context, "video_stat_file", "video_list");
        ArrayList<VideoStatInfo> videoStatInfos;
        if(object == null) {
            videoStatInfos = new ArrayList<>();
        }
        else{
            videoStatInfos = (ArrayList<VideoStatInfo>)object;
        }

        String userId = UserPrefs.getUserId(context);
        VideoStatInfo data = new VideoStatInfo(artId, System.currentTimeMillis()/1000
                , TextUtils.isEmpty(userId) ? "0" : userId, 1);
        videoStatInfos.add(data);
        SharedPrefsUtils.putSerialized(context, "video_stat_file", videoStatInfos, "video_list");

    }

}
