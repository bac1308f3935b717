/*
 * Starts the publish screens through ActivityLoader with a parameter map built from the picked
 * media. openPublishByType picks a page by type: 1 for an image list, 2 for a video URL, and 3 for
 * the page built by openPublishWithImages. openPublishWithImages adds topic, channel, activity and
 * location, plus either the image list or a video path with an extracted cover. Both methods do
 * nothing when imageList is null or empty.
 */
package com.velrivex.utils;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.loader.ActivityLoader;

import java.util.HashMap;

public class PublishLauncher {
    /**
     * 打开发布界面
     */
    public static void openPublishWithImages(Object source, String[] imageList, String videoPath, int type,
                                             String topic, String channel, ActivityInfo activity, ArticleDetailInfo.LocationInfoBean locationInfo, int requestCode) {
        // For type 2 the first array element is the video path. Types other than 1, 2 and 3 add no
        // media keys but still start the page.
        if (imageList != null && imageList.length > 0) {
            HashMap<String, Object> params = new HashMap<>();
            switch (type) {
                case 2:
                    params.put("isVideo",true);
                    params.put("video_path", imageList[0]);
                    String fileName = imageList[0];
                    String coverPath = "";
                    // Time of the frame the cover is taken from: 1760 normally, 4000 for a
                    // business activity.
                    int maxEdge = 1760;
                    if(activity != null && activity.isBusiness == true){
                        maxEdge = 4000;
                    }
                    // The extracted cover frame is stored under image_path beside video_path.
                    coverPath = CommonUtils.extractVideoCover(fileName, maxEdge);
                    params.put("image_path", coverPath);
                    break;
                case 3:
                case 1:
                    params.put("isVideo",false);
                    params.put("image_list", imageList);
                    break;
            }
            params.put("topic", topic);
            params.put("channel", channel);
            // videoPath goes under extra; the video itself comes from imageList[0].
            params.put("extra", videoPath);
            params.put("activity", activity);
            params.put("location_key", locationInfo);
            params.put("IS_CLIP", true);
            ActivityLoader.startActivityFrom(source, "1280185", params, requestCode);
        }
    }

    /**
     * 打开发布界面
     */
    public static void openPublishByType(Object source, String[] imageList, String videoPath, int type,
                                         String topic, String channel, ActivityInfo activity, ArticleDetailInfo.LocationInfoBean locationInfo, int requestCode) {
        if (imageList != null && imageList.length > 0) {
            // The two dedicated pages use upper-case keys, unlike openPublishWithImages. Only type
            // 2 also passes location and extra.
            if (type == 1) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("IMAGE_LIST", imageList);
                params.put("TOPIC", topic);
                params.put("CHANNEL", channel);
                params.put("ACTIVITY", activity);
                ActivityLoader.startActivityFrom(source, "1280310", params, requestCode);
            } else if (type == 2) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("VIDEO_URL", imageList[0]);
                params.put("TOPIC", topic);
                params.put("CHANNEL", channel);
                params.put("ACTIVITY", activity);
                params.put("LOCATION", locationInfo);
                params.put("EXTRA", videoPath);
                ActivityLoader.startActivityFrom(source, "1280010003", params, requestCode);
            } else if (type == 3) {
                // Type 3 reuses openPublishWithImages and lands in its image-list branch; any
                // other type opens nothing.
                openPublishWithImages(source, imageList, videoPath, type, topic, channel, activity, locationInfo, requestCode);
            }
        }
    }
}
